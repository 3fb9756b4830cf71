/*
 * The inventory search: which records a search may show (live stock always; deleted, donation
 * and loaned records only when switched on), and whether a record matches every word of the query
 * in the fields the options pick (all of them when Everything is on).
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

object InventorySearch {
    fun included(item: ItemEntity, opts: SearchOptions): Boolean =
        (item.deletedAt == null || opts.includeDeleted) &&
            (!item.donation || opts.includeDonation) &&
            (!item.loaned || opts.includeLoaned)

    /** The text of each searchable field of [item], by its SearchOptions.ALL_FIELDS name. */
    private fun texts(item: ItemEntity, locationNames: List<String>, donation: Boolean): Map<String, String?> = mapOf(
        "Name" to item.name,
        "Brand" to item.brand,
        "Category" to Categories.byKey(item.categoryKey)?.label,
        "Subcategory" to Categories.subcategory(item.categoryKey, item.subcategoryKey)?.label,
        "Type" to listOfNotNull(
            Categories.type(item.categoryKey, item.subcategoryKey, item.typeKey)?.label,
            Categories.specific(item.categoryKey, item.subcategoryKey, item.typeKey, item.specificTypeKey)?.label,
            item.productType,
        ).joinToString(" "),
        "Description" to item.description,
        "Use" to item.useText,
        "Notes" to item.notes,
        "Label" to item.labelText,
        "Barcode" to item.barcode,
        "Serial number" to item.serialNumber,
        "Model number" to item.modelNumber,
        "Batch number" to item.batchNumber,
        "Condition" to item.condition,
        "Acquired from" to listOfNotNull(item.acquiredFrom, if (donation) "donation" else null).joinToString(" "),
        "Country of origin" to item.countryOfOrigin,
        "Location" to locationNames.joinToString(" "),
        "Loaned to" to item.loanedTo,
    )

    /** True when every word of [query] is found, ignoring case, in one of the chosen fields. */
    fun matches(
        item: ItemEntity,
        query: String,
        opts: SearchOptions,
        locationNames: List<String>,
        donation: Boolean,
    ): Boolean {
        val words = query.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return false
        val hay = texts(item, locationNames, donation)
            .filterKeys { opts.everything || it in opts.fields }
            .values.filterNotNull()
        val text = hay.joinToString("\n").lowercase()
        return words.all { it in text }
    }
}
