/*
 * Loads the per-subcategory field definitions from the bundled fields.json, keyed "category/sub",
 * and uses them to pre-fill the taxonomy anchor fields. The map is parsed once, on first access
 * through entries, forSub or withTaxonomy, and a missing resource throws at that moment. forSub is
 * the lookup that withTaxonomy and FieldLabels both rely on.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.json.Json

object FieldSets {
    private val all: Map<String, FieldSet> by lazy {
        val text = FieldSets::class.java.getResourceAsStream("/reference/fields.json")!!
            .bufferedReader().use { it.readText() }
        // Unknown JSON properties are ignored, so extra keys in the resource don't make parsing
        // fail.
        Json { ignoreUnknownKeys = true }.decodeFromString<Map<String, FieldSet>>(text)
    }

    val entries: Map<String, FieldSet>
        get() = all

    /**
     * A null subKey always returns null, so there is no category-only lookup.
     */
    fun forSub(categoryKey: String, subKey: String?): FieldSet? =
        if (subKey == null) null else all["$categoryKey/$subKey"]

    /**
     * Pre-fills the anchor fields (roles "type" and "specific") from the chosen taxonomy
     * **labels**. A label is only written when the anchor role field exists and the
     * taxonomy value resolves. Does NOT clear anchors when an ancestor isn't chosen.
     */
    fun withTaxonomy(
        values: Map<String, String>,
        categoryKey: String,
        subKey: String?,
        typeKey: String?,
        specificKey: String?,
    ): Map<String, String> {
        // When no FieldSet exists, the caller's own map is returned unchanged.
        val fs = forSub(categoryKey, subKey) ?: return values
        // The method works on a copy, so the caller's map is never modified; any existing values
        // in the anchor keys are overwritten.
        val out = values.toMutableMap()
        Categories.type(categoryKey, subKey, typeKey)?.let { parent ->
            fs.fields.firstOrNull { it.role == "type" }?.let { out[it.key] = parent.label }
        }
        Categories.specific(categoryKey, subKey, typeKey, specificKey)?.let { spec ->
            fs.fields.firstOrNull { it.role == "specific" }?.let { out[it.key] = spec.label }
        }
        return out
    }
}
