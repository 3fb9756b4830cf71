/*
 * One item field as the forms, detail cards and importer describe it, read from fields.json and
 * built by the special cards. type names the input ("text", "number", "select", "chips-multi",
 * "bool-date-pair", "date-single", ...); tier is the experience level it first shows at (0 means
 * always on its card); a "type" or "specific" role marks the taxonomy anchor fields. A
 * bool-date-pair also stores its date under key2, a measure its unit under key_unit and a
 * chips-multi field one key_<optionSlug> flag per option; valueKeys lists them all.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class FieldDef(
    val key: String,
    val label: String,
    val type: String,
    val tier: Int = 1,
    val opts: List<String> = emptyList(),
    val placeholder: String? = null,
    val units: List<String> = emptyList(),
    val showIf: ShowIf? = null,
    val role: String? = null,
    val help: String? = null,
    val label2: String? = null,
    val key2: String? = null,
) {
    /** " g" after a plain number when the field has exactly one unit. */
    val unitSuffix: String get() = units.singleOrNull()?.let { " $it" } ?: ""

    /** Every values-map key this field writes. */
    val valueKeys: List<String>
        get() = listOfNotNull(key, key2) +
            (if (units.isNotEmpty()) listOf(key + "_unit") else emptyList()) +
            (if (type == "chips-multi") opts.map { key + "_" + Categories.keyOf(it) } else emptyList())
}

/** The fields of one subcategory, in form order. */
@Serializable
data class FieldSet(val fields: List<FieldDef> = emptyList())

/**
 * Shows a field while the value under [field] is one of [any], and every condition in [also]
 * holds too.
 */
@Serializable
data class ShowIf(val field: String, val any: List<String>, val also: List<ShowIf> = emptyList())
