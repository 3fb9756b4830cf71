/*
 * A product found by a barcode lookup: its name, brand, size as printed and as a number with a
 * unit (g, kg, ml or L), the category key (sml) and subcategory key it belongs under, origin text
 * and country code, the source's label, extra detail fields (books) and https image links.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Product(
    val code: String,
    val name: String,
    val brand: String?,
    val quantity: String?,
    val quantityValue: Double?,
    val quantityUnit: String?,
    val sml: String?,
    val category: String?,
    val origin: String?,
    val countryCode: String?,
    val source: String,
    val fields: Map<String, String> = emptyMap(),
    val images: List<String> = emptyList(),
)

/** The product databases a code can be looked up in. */
enum class ProductSource(val label: String) {
    Food("Open Food Facts"),
    Beauty("Open Beauty Facts"),
    Products("Open Products Facts"),
    Books("Open Library"),
}
