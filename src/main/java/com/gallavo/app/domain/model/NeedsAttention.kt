/*
 * Works out what needs the household's attention, section by section: food past its date, dates
 * coming up within the window, rotations due, stock out or below its levels, inspections due,
 * animal supplies with any of those, items named in a recall, and items in poor condition. Expiry
 * and rotation rows group the records of one name with one date; stock rows group one product
 * (base name and category) across its pack sizes, counted in units. distribution spreads the food
 * stock over how long it has left, for the chart.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

enum class AttnType(val label: String, val colour: Long) {
    Expired("Expired", 0xFFE2727E),
    Expiring("Expiring Soon", 0xFFDC9C40),
    Rotation("Rotation Due", 0xFF5BA3D0),
    LowStock("Low Stock", 0xFFD4AC0D),
    Inspection("Inspection", 0xFF9B7FDB),
    Animals("Animals", 0xFF7A9E74),
    Recalls("Recalls", 0xFFB03A2E),
    Other("Other", 0xFF7A8577),
}

/**
 * One row of a section: the records it covers, the name shown, the category and location of the
 * first record, the quantity (units for stock rows), the date that made it due with the days left,
 * the stock badge ("Out", "Min" or "Low") and a note.
 */
data class AttnRow(
    val type: AttnType,
    val ids: List<String>,
    val name: String,
    val categoryKey: String,
    val locationId: String?,
    val qty: Double,
    val date: Long? = null,
    val daysLeft: Long? = null,
    val homeBadge: String? = null,
    val note: String? = null,
)

object NeedsAttention {
    /** One bar of the food expiry chart: how many items have that long left. */
    data class Bucket(val label: String, val count: Double, val expired: Boolean)

    private val POOR = setOf("Broken", "Damaged", "Degraded", "Poor")
    private val ANIMAL_SUBS = setOf("livestock", "animal_feed")

    private fun live(items: List<ItemEntity>) = items.filter { it.deletedAt == null && !it.donation }

    private fun isAnimal(i: ItemEntity) = i.categoryKey == "homestead" && i.subcategoryKey in ANIMAL_SUBS

    /** Every section with rows, in section order. [window] is in days. */
    fun build(
        items: List<ItemEntity>,
        today: Long,
        window: Int,
        fields: Map<String, Map<String, String>>,
        recalls: List<RecallMatch>,
    ): Map<AttnType, List<AttnRow>> {
        val stock = live(items)
        val out = LinkedHashMap<AttnType, MutableList<AttnRow>>()
        fun put(row: AttnRow) = out.getOrPut(if (row.type != AttnType.Recalls && isAnimalRow(row, stock)) AttnType.Animals else row.type) { mutableListOf() }.add(row)

        val held = stock.filter { it.quantity > 0 }
        dated(held, today, window, { it.expiryDate }) { d -> if (d < today) AttnType.Expired else AttnType.Expiring }.forEach(::put)
        dated(held, today, window, { it.rotationDate }) { AttnType.Rotation }.forEach(::put)
        lowStock(stock).forEach(::put)
        held.mapNotNull { i ->
            ItemExtras.nextInspection(fields[i.id].orEmpty())?.takeIf { it - today <= window }?.let { d ->
                AttnRow(AttnType.Inspection, listOf(i.id), i.name.trim(), i.categoryKey, i.locationId, i.quantity, d, d - today)
            }
        }.forEach(::put)
        val byId = stock.associateBy { it.id }
        recalls.forEach { m ->
            val hit = m.itemIds.mapNotNull { byId[it] }
            if (hit.isNotEmpty()) put(AttnRow(AttnType.Recalls, hit.map { it.id }, m.recall.headline,
                hit.first().categoryKey, hit.first().locationId, hit.sumOf { it.quantity }, m.recall.date, note = m.recall.reason))
        }
        held.filter { it.condition in POOR }.forEach {
            put(AttnRow(AttnType.Other, listOf(it.id), it.name.trim(), it.categoryKey, it.locationId, it.quantity, note = it.condition))
        }
        return AttnType.entries.mapNotNull { t -> out[t]?.let { t to it.toList() } }.toMap()
    }

    private fun isAnimalRow(row: AttnRow, stock: List<ItemEntity>): Boolean =
        row.ids.isNotEmpty() && stock.filter { it.id in row.ids }.let { l -> l.isNotEmpty() && l.all(::isAnimal) }

    /** Rows of one name and one date within [window] days of [today] (overdue included). */
    private fun dated(
        items: List<ItemEntity>, today: Long, window: Int,
        dateOf: (ItemEntity) -> Long?, type: (Long) -> AttnType,
    ): List<AttnRow> = items.mapNotNull { i -> dateOf(i)?.let { i to it } }
        .filter { (_, d) -> d - today <= window }
        .groupBy { (i, d) -> i.name.trim().lowercase() to d }
        .map { (_, members) ->
            val (first, d) = members.first()
            AttnRow(type(d), members.map { it.first.id }, first.name.trim(), first.categoryKey, first.locationId,
                members.sumOf { it.first.quantity }, d, d - today)
        }
        .sortedWith(compareBy({ it.date }, { it.name }))

    /**
     * Products whose units are out (with a minimum set, or essential), below their minimum, or
     * below their target. A product's level is the highest any of its records sets.
     */
    fun lowStock(items: List<ItemEntity>): List<AttnRow> =
        live(items).groupBy { InventoryView.baseName(it.name).lowercase() + "\u0000" + it.categoryKey }
            .mapNotNull { (_, list) ->
                val units = list.sumOf { it.quantity.coerceAtLeast(0.0) * InventoryView.packSize(it) }
                val min = list.mapNotNull { it.minUnits }.maxOrNull()
                val target = list.mapNotNull { it.targetUnits }.maxOrNull()
                val badge = when {
                    units <= 0.0 && (min != null || list.any { it.essential }) -> "Out"
                    min != null && units < min -> "Min"
                    target != null && units < target -> "Low"
                    else -> return@mapNotNull null
                }
                val first = list.minBy { it.createdAt }
                AttnRow(AttnType.LowStock, list.map { it.id }, InventoryView.baseName(first.name), first.categoryKey,
                    first.locationId, units, homeBadge = badge)
            }
            .sortedWith(compareBy({ it.qty > 0 }, { it.name.lowercase() }))

    /**
     * Food stock by time left: expired ([singleExpired] one bar, else within and beyond six
     * months past), then under a month, 1–3, 3–6 and 6–12 months, then a year and more ([far]
     * splits it into 1–2, 2–5 and 5+ years). Counts are quantities; empty bars stay, so the axis
     * is fixed.
     */
    fun distribution(items: List<ItemEntity>, today: Long, singleExpired: Boolean, far: Boolean): List<Bucket> {
        val food = live(items).filter { it.categoryKey == "food" && it.quantity > 0 && it.expiryDate != null }
        val bars = buildList {
            if (singleExpired) add(Triple("Expired", Long.MIN_VALUE, 0L))
            else { add(Triple("Expired 6+ mo", Long.MIN_VALUE, -182L)); add(Triple("Expired", -182L, 0L)) }
            add(Triple("< 1 mo", 0L, 30L)); add(Triple("1–3 mo", 30L, 91L))
            add(Triple("3–6 mo", 91L, 182L)); add(Triple("6–12 mo", 182L, 365L))
            if (far) { add(Triple("1–2 yr", 365L, 730L)); add(Triple("2–5 yr", 730L, 1826L)); add(Triple("5+ yr", 1826L, Long.MAX_VALUE)) }
            else add(Triple("1+ yr", 365L, Long.MAX_VALUE))
        }
        return bars.map { (label, from, to) ->
            Bucket(label, food.filter { (it.expiryDate!! - today).let { d -> d >= from && d < to } }.sumOf { it.quantity }, to <= 0L)
        }
    }
}
