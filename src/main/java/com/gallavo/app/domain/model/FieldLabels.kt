/*
 * Turns a stored values-map key and its raw string into readable label and value text for the
 * detail screens. label tries, in order, the field definitions found by def, then the nutrient,
 * dietary, allergen and protection families, a fixed list of keys, EXTRAS, and finally the key
 * itself. value returns early for blank input and handles id lists, colours, dates and rating
 * levels. For any other key it asks def whether the field is a date. def merges the subcategory's
 * FieldSet fields with every special-card field, so both public methods depend on FieldSets and
 * SpecialCards.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.util.Fmt

/**
 * Resolves a display label and a readable value for ANY stored [key] in an item's
 * values map — across the per-category categorySpecifics fields (fields.json), the
 * dietary/allergen/protection key families, and the special-card keys — with a
 * readable fallback built from the key itself.
 */
object FieldLabels {
    /**
     * These labels are used only after field definitions, families and the fixed when list all
     * miss, so a key defined in fields.json overrides its entry here.
     */
    private val EXTRAS: Map<String, String> = mapOf(
        "core_loaned_date" to "Loaned date",
        "core_fragile" to "Fragile",
        "core_fragile_types" to "Fragile: damaged by",
        "core_tare_weight" to "Tare weight",
        "core_shape" to "Item shape",
        "core_dim_length" to "Length",
        "core_dim_linear" to "Linear length",
        "core_dim_length_unit" to "Length unit",
        "core_dim_width" to "Width",
        "core_dim_height" to "Height",
        "core_dim_diameter" to "Diameter",
        "core_dim_unit" to "Measurement unit",
        "core_colour" to "Primary colour",
        "core_colour2" to "Secondary colour",
        "core_colour_desc" to "Colour description",
        "core_surface_finish" to "Surface finish",
        "core_condition_notes" to "Condition notes",
        "core_is_container" to "This item is a container",
        "core_container_loc" to "Container place",
        "core_replacement_as_of" to "Replacement cost as of",
        "core_inspect_last" to "Last inspection date",
        "core_inspect_interval" to "Inspection interval (days)",
        "core_storage_reqs" to "Storage requirements",
        "core_hazards" to "Hazards",
        "core_usage" to "Usage instructions",
        "core_safety" to "Safety instructions",
        "core_disposal" to "Disposal instructions",
        "core_doc_link" to "Item Links",
        "core_attachments" to "Attachments",
        "core_dependent_items" to "Dependent items",
        "core_used_with" to "Used with",
        "core_last_retrieval" to "Last retrieval date",
        "book_topic" to "Topic / Subject",
        "book_subtopic" to "Topic subcategory",
    )

    /**
     * Display label for [key]. The category/subcategory are used to find the field;
     * a family key (nutrient/dietary/allergen/protection) resolves without context.
     */
    fun label(categoryKey: String?, subKey: String?, key: String): String {
        // A matching field definition wins over every family lookup below, and the kind returned
        // by def chooses how the label is shaped.
        def(categoryKey, subKey, key)?.let { (f, kind) ->
            return when (kind) {
                2 -> f.label2 ?: f.label                       // bool-date-pair date sub-field
                3 -> "${f.label} unit"                          // _unit companion of a measure
                4 -> {                                          // a multi-chip option checkbox
                    // substringBefore returns the whole label when it has no colon, so "Fragile:
                    // damaged by" gives "Fragile" and a label without a colon is kept whole; if no
                    // option's slug rebuilds the key, the raw key is shown after the colon.
                    val head = f.label.substringBefore(":")
                    val opt = f.opts.firstOrNull { "${f.key}_${Categories.keyOf(it)}" == key }
                    "$head: ${opt ?: key}"
                }
                else -> f.label
            }
        }
        // The families are checked in this order, so a key that matches more than one family gets
        // the label of the first family that matches.
        FoodData.NUTRIENTS.find { it.key == key }?.let { return it.label }
        FoodData.DIETARY.find { FoodData.dietKey(it) == key }?.let { return "Dietary: $it" }
        (FoodData.ALLERGENS + FoodData.JAPAN_ALLERGENS).find { FoodData.allergenKey(it) == key }
            ?.let { return "Allergen: $it" }
        Protection.RATINGS.find { it.key == key }?.let { return it.label }
        // Keys that reach this point match no field definition and no family; any key not listed
        // here falls through without returning.
        when (key) {
            "ingredients" -> return "Ingredients"
            "nutrition_basis" -> return "Nutrition basis"
            "core_in_use" -> return "In-Use"
            "core_active_stock" -> return "Active Stock"
            "core_tolerance_amount" -> return "Expiry tolerance"
            "core_tolerance_unit" -> return "Expiry tolerance unit"
            "core_tolerance_notes" -> return "Expiry tolerance notes"
            "core_in_use_qty" -> return "In-Use amount"
            "core_in_use_per" -> return "In-Use per"
            "core_in_use_every" -> return "In-Use every"
            "core_in_use_first" -> return "First deduction"
            "core_in_use_mode" -> return "In-Use counts"
        }
        EXTRAS[key]?.let { return it }
        // This is the last resort: "core_serial_no" becomes "Core serial no", and only the first
        // character is uppercased.
        return key.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /**
     * A readable rendering of [value] for the detail screens: resolves names for id values
     * (attachments, used-with, dependent items, fragile types, colour), a level label for
     * protection ratings, and a date for a [key] flagged as a date. Unknown/raw values pass
     * through unchanged.
     */
    fun value(categoryKey: String?, subKey: String?, key: String, value: String?): String {
        // Null, empty and whitespace-only values all render as an em dash before any key is looked
        // at.
        if (value.isNullOrBlank()) return "—"
        return when (key) {
            "core_attachments" ->
                ItemExtras.decodeAttachments(value).joinToString(", ") { it.name }.ifEmpty { "—" }
            "core_used_with", "core_dependent_items", "core_fragile_types" ->
                ItemExtras.names(value).joinToString(", ")
            "core_colour", "core_colour2" -> ItemExtras.decodeColour(value)?.name ?: value
            "core_inspect_last", "core_loaned_date", "core_replacement_as_of",
            "core_last_retrieval" ->
                value.toLongOrNull()?.let { Fmt.date(it) } ?: value
            "core_container_loc" -> "Made"
            else -> {
                // A rating stores a 1-based level number, so "2" picks levels[1]; a non-numeric
                // value or an out-of-range level falls back to the raw string.
                val r = Protection.RATINGS.find { it.key == key }
                if (r != null) {
                    value.toIntOrNull()?.let { r.levels.getOrNull(it - 1) } ?: value
                } else if (key == "ingredients") {
                    Ingredients.parse(value).joinToString(", ") { it.name }.ifEmpty { "—" }
                } else if (key == "nutrition_basis") {
                    // Any stored value other than "perServing" renders as per 100g.
                    if (value == "perServing") "Per Serving" else "Per 100g"
                } else {
                    // The value is formatted as a date only when the key is a date-single field's
                    // own key (kind 1) or the key2 of a bool-date-pair (kind 2); it is parsed as a
                    // Long for Fmt.date, and unparseable text passes through unchanged.
                    val dateSingle = def(categoryKey, subKey, key)?.let { (f, kind) ->
                        (kind == 1 && f.type == "date-single") || (kind == 2 && f.type == "bool-date-pair")
                    } == true
                    if (dateSingle) value.toLongOrNull()?.let { Fmt.date(it) } ?: value else value
                }
            }
        }
    }

    /**
     * Returns the first matching field paired with its match kind, or null when nothing matches.
     */
    private fun def(categoryKey: String?, subKey: String?, key: String): Pair<FieldDef, Int>? {
        val all = buildList {
            (categoryKey?.let { FieldSets.forSub(it, subKey)?.fields }).orEmpty().forEach { add(it) }
            SpecialCards.ALL.forEach { c -> c.fields.forEach { add(it) } }
        }
        // kind: 1 = the field's key, 2 = key2 (date sub-field), 3 = key_unit (unit
        // companion), 4 = a multi-chip option checkbox (key_<optionSlug>).
        all.find { it.key == key }?.let { return it to 1 }
        all.find { it.key2 == key }?.let { return it to 2 }
        all.find { "${it.key}_unit" == key }?.let { return it to 3 }
        // Option slugs are checked only on chips-multi fields, each option converted with
        // Categories.keyOf to form key_<slug>.
        all.find { f ->
            f.type == "chips-multi" && f.opts.any { "${f.key}_${Categories.keyOf(it)}" == key }
        }?.let { return it to 4 }
        return null
    }
}
