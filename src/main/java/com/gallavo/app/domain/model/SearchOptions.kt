/*
 * What an inventory search looks through: every field, or only the chosen ones (by the names in
 * ALL_FIELDS), and which kinds of record besides live stock may turn up.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class SearchOptions(
    val everything: Boolean = true,
    val fields: Set<String> = setOf("Name", "Brand", "Notes"),
    val includeDeleted: Boolean = false,
    val includeDonation: Boolean = false,
    val includeLoaned: Boolean = false,
) {
    companion object {
        val ALL_FIELDS = listOf(
            "Name", "Brand", "Category", "Subcategory", "Type", "Description", "Use", "Notes", "Label",
            "Barcode", "Serial number", "Model number", "Batch number", "Condition", "Acquired from",
            "Country of origin", "Location", "Loaned to",
        )
    }
}
