/*
 * For each row, invoke turns that row's entry in levels into ordered level counts, then builds
 * each entity with rowFor and each field map with fieldsFor before passing them to the
 * repository's update or create.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.util.Fmt
import kotlin.math.abs
import kotlin.math.round

/** Splits each refillable row by its requested fill levels. Levels are rounded to one decimal and
 *  clamped to the capacity (a level matching the current one is kept as is), and equal levels are
 *  grouped. The first group updates the row itself, every further group becomes a new row.
 *  Rows without a capacity, or whose only level equals the current one, are left untouched.
 *  Returns the ids of the updated and created rows. */
internal class ItemRepositorySetFills(
    private val levels: Map<String, List<Double>>,
    private val repository: ItemRepository,
) {
    suspend fun invoke(rows: List<ItemEntity>): List<String> {
        val today = Fmt.today().toString()
        val ids = mutableListOf<String>()
        for (kept in rows) {
            // Rows with no capacity add no id.
            val cap = kept.refillCapacity ?: continue
            // A missing current level counts as 0.0, so any positive level is a raise.
            val current = kept.refillCurrent ?: 0.0
            // getValue throws if the row's id has no entry in levels. Example: current 2.0, cap
            // 5.0 and levels [3.14, 3.1, 9.0] give {3.1: 2, 5.0: 1}.
            val snaps = levels.getValue(kept.id).map { level ->
                if (abs(level - current) < 1e-9) current
                else (round(level * 10) / 10.0).coerceIn(0.0, cap)
            }.groupingBy { it }.eachCount()
            // eachCount keeps first-appearance order, so the group of the first requested level is
            // the one that updates the row.
            val fills = snaps.toList()
            if (fills.isEmpty() || (fills.size == 1 && fills[0].first == current)) continue
            // Read once and reused for every group of this row.
            val fields = repository.fieldMap(kept.id)
            // The first level keeps the original row; every other level is created from a copy
            // with a blank id.
            ids += repository.update(rowFor(fills, kept, fills[0].first, fills[0].second),
                fields = fieldsFor(current, fields, today, fills[0].first))
            for ((value, qty) in fills.drop(1)) {
                val seed = rowFor(fills, kept, value, qty).copy(id = "")
                ids += repository.create(seed, fields = fieldsFor(current, fields, today, value)).id
            }
        }
        return ids
    }

    /** Adds today's date as the fill date when the level is raised above the current one. */
    private fun fieldsFor(current: Double, fields: Map<String, String>, today: String, value: Double):
        Map<String, String> =
        if (value > current) fields + ("rot_date_filled" to today) else fields

    /**
     * A single group keeps the row's quantity; otherwise each row gets its group's count. The pack
     * field holds the rounded level (as Edit Item keeps it); round breaks ties to even, so a level
     * of 2.5 gives unitsPerPack 2.
     */
    private fun rowFor(fills: List<Pair<Double, Int>>, kept: ItemEntity, value: Double, qty: Int):
        ItemEntity = kept.copy(
        refillCurrent = value,
        quantity = if (fills.size == 1) kept.quantity else qty.toDouble(),
        unitsPerPack = round(value).toInt(),
    )
}
