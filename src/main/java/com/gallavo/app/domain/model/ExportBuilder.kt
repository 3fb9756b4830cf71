/*
 * Builds the rows and table of an inventory export. Options say how records combine (one row per
 * record, per pack size or per product counted in units, as the inventory list groups them), the
 * order, and which columns go out; a preset saves a set of options under a name. Every column is
 * text, numbers written exactly, dates as ISO dates, so the file reads back the same.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.util.Fmt
import kotlinx.serialization.Serializable
import java.time.LocalDate

/** One export row: the record that stands for it and its count (records, packs or units). */
data class ExportRow(val item: ItemEntity, val count: Double)

@Serializable
data class ExportOptions(
    val grouping: Grouping = Grouping.None,
    /** "name", "count", "expiry" or "units". */
    val sort: String = "name",
    val columns: List<String> = ExportBuilder.COLUMNS.map { it.first },
    val includeDeleted: Boolean = false,
)

@Serializable
data class ExportPreset(val id: String, val name: String, val options: ExportOptions = ExportOptions())

object ExportBuilder {
    private fun day(d: Long?) = d?.let { LocalDate.ofEpochDay(it).toString() }.orEmpty()
    private fun num(v: Double?) = Fmt.exact(v)
    private fun money(v: Long?) = v?.let { Fmt.exact(it / 100.0) }.orEmpty()

    /** Column key, header and value. */
    val COLUMNS: List<Triple<String, String, (ExportRow) -> String>> = listOf(
        Triple("name", "Name") { it.item.name },
        Triple("count", "Count") { num(it.count) },
        Triple("category", "Category") { Categories.byKey(it.item.categoryKey)?.label ?: it.item.categoryKey },
        Triple("subcategory", "Subcategory") { Categories.subcategory(it.item.categoryKey, it.item.subcategoryKey)?.label.orEmpty() },
        Triple("type", "Type") { Categories.type(it.item.categoryKey, it.item.subcategoryKey, it.item.typeKey)?.label.orEmpty() },
        Triple("brand", "Brand") { it.item.brand.orEmpty() },
        Triple("quantity", "Quantity") { num(it.item.quantity) },
        Triple("unitsPerPack", "Units per pack") { it.item.unitsPerPack?.toString().orEmpty() },
        Triple("netWeight", "Net weight") { num(it.item.netWeight) },
        Triple("weightUnit", "Weight unit") { if (it.item.netWeight != null) it.item.weightUnit else "" },
        Triple("expiry", "Expiry date") { day(it.item.expiryDate) },
        Triple("rotation", "Rotation date") { day(it.item.rotationDate) },
        Triple("barcode", "Barcode") { it.item.barcode.orEmpty() },
        Triple("price", "Purchase price") { money(it.item.purchasePriceMinor) },
        Triple("currency", "Currency") { it.item.currency.orEmpty() },
        Triple("notes", "Notes") { it.item.notes.orEmpty() },
    )

    /** The rows for [items] under [options], sorted. */
    fun rows(items: List<ItemEntity>, options: ExportOptions): List<ExportRow> {
        val kept = items.filter { options.includeDeleted || it.deletedAt == null }
        val rows = InventoryView.rows(kept, options.grouping, InvSort.Name, true, false)
            .map { ExportRow(it.item, it.count) }
        return when (options.sort) {
            "count" -> rows.sortedWith(CountDescendingComparator())
            "expiry" -> rows.sortedWith(ExpiryDateComparator())
            "units" -> rows.sortedWith(UnitsDescendingComparator(options))
            else -> rows
        }
    }

    /** The units a row holds: its count in units, or packs times the pack size. */
    fun units(row: ExportRow, options: ExportOptions): Double =
        if (options.grouping == Grouping.Unit) row.count else row.count * InventoryView.packSize(row.item)

    /** Header and cells of the chosen columns, in [COLUMNS] order. */
    fun table(rows: List<ExportRow>, options: ExportOptions): Pair<List<String>, List<List<String>>> {
        val cols = COLUMNS.filter { it.first in options.columns }
        return cols.map { it.second } to rows.map { r -> cols.map { it.third(r) } }
    }
}
