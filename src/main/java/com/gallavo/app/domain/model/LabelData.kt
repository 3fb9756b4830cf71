/*
 * What one reading of a product label (or the merged votes of several) found: name, brand, the
 * expiry date (epoch day) with the word printed before it ("Best before", "Use by"), net amount
 * and unit, ingredient names with their JSON rows, nutrition values by nutrient key with their
 * basis, dosage notes, the text rows read, country of origin and batch.
 */
package com.gallavo.app.domain.model

data class LabelData(
    val name: String? = null,
    val brand: String? = null,
    val expiry: Long? = null,
    val expiryWord: String? = null,
    val netWeight: String? = null,
    val netUnit: String? = null,
    val ingredients: List<String> = emptyList(),
    val ingredientsJson: String? = null,
    val nutrition: Map<String, String> = emptyMap(),
    val basis: String? = null,
    val dosage: String? = null,
    val rows: List<String> = emptyList(),
    val origin: String? = null,
    val batch: String? = null,
)
