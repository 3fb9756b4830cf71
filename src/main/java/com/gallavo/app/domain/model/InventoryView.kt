/*
 * Turns item records into the rows the inventory and search lists show. Ungrouped, every record is
 * its own row; by pack, records of one product (base name, category and brand) with the same pack
 * size share a row counted in packs; by unit, every pack size of a product shares one row counted
 * in units. Rows are sorted by the chosen key, name breaking ties. The helpers give a record's
 * pack size, its base name without a pack suffix, whether it is a refillable container and in
 * which unit, and how its capacities break down.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

/**
 * One list row: its stable key, the record that stands for it (the soonest to expire, then the
 * oldest), every record it covers, and its count in packs (by pack) or units (by unit).
 */
data class InvRow(val key: String, val item: ItemEntity, val items: List<ItemEntity>, val count: Double)

/** Refillable containers of one capacity: how many there are and how much they hold now. */
data class CapSize(val capacity: Double, val unit: String, val count: Double, val current: Double)

object InventoryView {
    private val PACK_SUFFIX = Regex("\\s*\\(\\s*\\d+(?:[.,]\\d+)?\\s*[A-Za-z]*\\s*\\)\\s*$")
    private val TIMES_SUFFIX = Regex("\\s+[x×]\\s*\\d+\\s*$", RegexOption.IGNORE_CASE)

    /** Units in one pack; 1 when none is set. */
    fun packSize(item: ItemEntity): Int = item.unitsPerPack?.takeIf { it > 0 } ?: 1

    /** The name without a trailing pack or count suffix: "AA Batteries (24pk) x2" → "AA Batteries". */
    fun baseName(name: String): String {
        var s = name.trim()
        while (true) {
            val t = s.replace(TIMES_SUFFIX, "").replace(PACK_SUFFIX, "").trim()
            if (t == s || t.isEmpty()) return s
            s = t
        }
    }

    /** True for a refillable container (one with a capacity). */
    fun fillable(item: ItemEntity): Boolean = (item.refillCapacity ?: 0.0) > 0.0

    /** The unit a refillable's fill and capacity are in. */
    fun fillUnit(item: ItemEntity): String = item.unitLabel?.takeIf { it != "pk" } ?: "L"

    /** The refillable records by capacity, largest first. */
    fun capBreakdown(items: List<ItemEntity>): List<CapSize> =
        items.filter(::fillable).groupBy { it.refillCapacity!! to fillUnit(it) }
            .map { (k, list) ->
                CapSize(k.first, k.second, list.sumOf { it.quantity }, list.sumOf { (it.refillCurrent ?: 0.0) * it.quantity })
            }
            .sortedByDescending { it.capacity }

    /** [name] with [brand] added as [d] asks, or [name] alone when brands aren't appended or there is none. */
    fun withBrand(name: String, brand: String?, d: DisplaySettings): String {
        val b = brand?.trim()?.takeIf { it.isNotEmpty() && d.appendBrand } ?: return name
        val (first, second) = if (d.brandAt == "start") b to name else name to b
        return when (d.brandStyle) {
            "comma" -> "$first, $second"
            "dash" -> "$first - $second"
            "brackets" -> if (d.brandAt == "start") "($first) $second" else "$first ($second)"
            "pipe" -> "$first | $second"
            else -> "$first $second"
        }
    }

    private fun productKey(i: ItemEntity) =
        listOf(baseName(i.name).lowercase(), i.categoryKey, i.subcategoryKey.orEmpty(), i.brand?.trim()?.lowercase().orEmpty())
            .joinToString("\u0000")

    /** The rows for [items] under [grouping], sorted by [sort]. */
    fun rows(
        items: List<ItemEntity>,
        grouping: Grouping,
        sort: InvSort,
        ascending: Boolean,
        alphabetFirst: Boolean,
    ): List<InvRow> {
        val lead = compareBy<ItemEntity, Long?>(nullsLast()) { it.expiryDate }.thenBy { it.createdAt }
        val rows = when (grouping) {
            Grouping.None -> items.map { InvRow(it.id, it, listOf(it), it.quantity) }
            Grouping.Pack -> items.groupBy { productKey(it) + "\u0000" + packSize(it) }.map { (k, list) ->
                InvRow("p:$k", list.minWith(lead), list.sortedWith(lead), list.sumOf { it.quantity })
            }
            Grouping.Unit -> items.groupBy { productKey(it) }.map { (k, list) ->
                InvRow("u:$k", list.minWith(lead), list.sortedWith(lead), list.sumOf { it.quantity * packSize(it) })
            }
        }
        return rows.sortedWith(comparator(sort, ascending, alphabetFirst))
    }

    private fun comparator(sort: InvSort, ascending: Boolean, alphabetFirst: Boolean): Comparator<InvRow> {
        val byName = compareBy<InvRow>({ if (alphabetFirst && !it.item.name.trim().take(1).any(Char::isLetter)) 1 else 0 },
            { it.item.name.trim().lowercase() })
        fun <T : Comparable<T>> key(f: (InvRow) -> T?): Comparator<InvRow> {
            val c = compareBy<InvRow, T?>(nullsLast()) { f(it) }
            return if (ascending) c else Comparator { a, b ->
                // Rows without a value stay last whichever way the list runs.
                val x = f(a); val y = f(b)
                if (x == null || y == null) c.compare(a, b) else y.compareTo(x)
            }
        }
        val primary: Comparator<InvRow> = when (sort) {
            InvSort.Name -> return if (ascending) byName else compareBy<InvRow> { if (alphabetFirst && !it.item.name.trim().take(1).any(Char::isLetter)) 1 else 0 }.then(byName.reversed())
            InvSort.Category -> key { Categories.all.indexOfFirst { c -> c.key == it.item.categoryKey }.takeIf { i -> i >= 0 } }
            InvSort.Expiry -> key { it.item.expiryDate }
            InvSort.RotationDate -> key { it.item.rotationDate }
            InvSort.DateAdded -> key { it.items.minOf { i -> i.createdAt } }
            InvSort.Quantity -> key { it.items.sumOf { i -> i.quantity } }
            InvSort.Units -> key { it.count }
            InvSort.PackSize -> key { packSize(it.item) }
            InvSort.Weight -> key { it.items.mapNotNull { i -> i.netWeight?.let { w -> Units.toKg(w, i.weightUnit) ?: w }?.times(i.quantity) }.takeIf { l -> l.isNotEmpty() }?.sum() }
        }
        return primary.then(byName)
    }
}
