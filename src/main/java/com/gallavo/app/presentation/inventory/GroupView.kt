/*
 * Builds the display model for one inventory group from its member items and its product items.
 * The companion's of sorts the members into one card per unit and groups both lists by pack size,
 * largest first. It also derives stock levels that every member must share, and formats the
 * product total as either fill over capacity or a unit count. The data class only holds these
 * precomputed values. of reads members.first(), so it expects at least one member.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.CapSize
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.Units
import com.gallavo.app.util.Fmt

data class GroupView(
    val info: GroupInfo,
    val members: List<ItemEntity>,
    /** one card per unit: its id and its pack size, largest pack first, then oldest first */
    val cards: List<Pair<String, Int>>,
    /** how the units break down by pack size: packSize to number of units */
    val sizes: List<Pair<Int, Int>>,
    /** the product items by pack size: packSize, number of items and the id of the oldest one */
    val productSizes: List<Triple<Int, Int, String>>,
    val stock: GroupStock,
    val unitLabel: String,
    /** true when the group's items are refillable */
    val fillable: Boolean = false,
    /** cap size breakdown of the members */
    val capSizes: List<CapSize> = emptyList(),
    /** the same breakdown for the product items */
    val productCapSizes: List<CapSize> = emptyList(),
    /** the product items' total as a display string */
    val productTotal: String = "",
) {
    companion object {
        fun of(info: GroupInfo, members: List<ItemEntity>, product: List<ItemEntity>): GroupView {
            // Each member adds its quantity, truncated to Int with negatives giving zero, as
            // copies of (id, pack size). For example, a quantity of 2.7 with pack size 6 yields
            // two cards (id, 6).
            val cards = members
                .sortedWith(
                    compareByDescending<ItemEntity> { InventoryView.packSize(it) }.thenBy { it.createdAt }
                )
                .flatMap { item ->
                    val count = item.quantity.toInt().coerceAtLeast(0)
                    List(count) { item.id to InventoryView.packSize(item) }
                }

            // Quantities are summed per pack size before truncating. Two items of 1.5 at size 4
            // therefore give (4, 3), not (4, 2).
            fun breakdown(list: List<ItemEntity>): List<Pair<Int, Int>> =
                list.groupBy { InventoryView.packSize(it) }
                    .toSortedMap(compareByDescending { it.toInt() })
                    .map { (size, groupItems) -> size to groupItems.sumOf { it.quantity }.toInt() }
            val sizes = breakdown(members)
            // Same grouping as breakdown, but each size also keeps the id of its product item with
            // the earliest createdAt.
            val productSizes = product
                .groupBy { InventoryView.packSize(it) }
                .toSortedMap(compareByDescending { it.toInt() })
                .map { (size, groupItems) ->
                    Triple(size, groupItems.sumOf { it.quantity }.toInt(), groupItems.minBy { it.createdAt }.id)
                }

            // A level is reported only when every member agrees on it; otherwise
            // it is left out and flagged as mixed.
            fun level(selector: (ItemEntity) -> Double?): Pair<Double?, Boolean> {
                // If the mins are 2, 2 and null, distinct is [2, null], so the level is null and
                // mixed. If all are null, or there are no members, the level is null and not
                // mixed.
                val distinct = members.map(selector).distinct()
                return if (distinct.size <= 1) distinct.singleOrNull() to false else null to true
            }
            val (minLevel, minMixed) = level { it.minUnits }
            val (targetLevel, targetMixed) = level { it.targetUnits }
            val (maxLevel, maxMixed) = level { it.maxUnits }

            // unitsStocked weights quantity by pack size, so 3 packs of 6 plus 2 of 1 give 20.
            val gStock = GroupStock(
                units = members.sumOf { it.quantity },
                unitsStocked = members.sumOf { it.quantity * InventoryView.packSize(it) },
                min = minLevel,
                target = targetLevel,
                max = maxLevel,
                mixedLevels = setOfNotNull(
                    if (minMixed) "Min" else null,
                    if (targetMixed) "Target" else null,
                    if (maxMixed) "Max" else null,
                ),
            )
            // Fillability of the whole group follows the first member only. The product items are
            // then filtered one by one below.
            val fillable = InventoryView.fillable(members.first())
            // Current fill over capacity across the fillable product items,
            // in the fill unit of the group's first member.
            val productTotal = if (fillable) {
                val packs = product.filter { InventoryView.fillable(it) }
                // A missing refillCurrent counts as zero. Each pack's fill and capacity are
                // multiplied by its quantity before conversion into the first member's fill unit.
                val unit = InventoryView.fillUnit(members.first())
                "${Fmt.qty(Units.fill(packs.sumOf { (it.refillCurrent ?: 0.0) * it.quantity }, unit))} / " +
                    "${Fmt.qty(Units.fill(packs.sumOf { it.refillCapacity!! * it.quantity }, unit))} " +
                    Units.fillUnit(unit)
            } else {
                "${Fmt.qty(product.sumOf { it.quantity * InventoryView.packSize(it) })} units"
            }
            // unitLabel falls back to "pk" when the first member has none.
            return GroupView(
                info = info,
                members = members,
                cards = cards,
                sizes = sizes,
                productSizes = productSizes,
                stock = gStock,
                unitLabel = members.first().unitLabel ?: "pk",
                fillable = fillable,
                capSizes = InventoryView.capBreakdown(members),
                productCapSizes = InventoryView.capBreakdown(product),
                productTotal = productTotal,
            )
        }
    }
}

/** The group an item detail shows: the product of [anchor], the record it was opened from. */
data class GroupInfo(val anchor: ItemEntity) {
    val name: String get() = InventoryView.baseName(anchor.name)
}

/**
 * A group's stock: records and units held, and the min, target and max levels its members share
 * (null where they differ, named in [mixedLevels]).
 */
data class GroupStock(
    val units: Double,
    val unitsStocked: Double,
    val min: Double?,
    val target: Double?,
    val max: Double?,
    val mixedLevels: Set<String>,
)
