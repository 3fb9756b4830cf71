/*
 * Defines the nutrition columns of the archive CSV and converts values between those columns and
 * an item's single-basis nutriment map. On export, FIELDS lists the columns and write fills each
 * one for an item, giving a value only to the columns under the prefix of the item's stored basis.
 * On import, FieldMapper uses aliases to turn friendlier headers into the same prefixed keys, and
 * resolve then strips the prefixes and keeps one basis.
 */
package com.gallavo.app.domain.model

/**
 * Pure logic for the nutrition CSV round-trip: which columns nutrition exports/imports as,
 * how a header maps to a column, and how the imported values fold back into a single basis.
 */
object NutritionImport {

    // Column key prefixes for the per-100g and per-serving slices of a scalable nutrient.
    private const val PER_100G = "n100:"
    private const val PER_SERVING = "nsrv:"

    /**
     * Gives a suffix such as " (g)" for a nutrient with a unit and an empty string otherwise, so
     * FIELDS labels and alias labels are built the same way.
     */
    private fun unit(nutrient: Nutrient) = nutrient.unit?.let { " ($it)" } ?: ""

    /**
     * The nutrition columns for the archive CSV: every scalable nutrient twice (per 100g
     * and per serving), plus the non-scalable facts once. Scalable columns are prefixed with
     * their basis.
     */
    val FIELDS: List<FieldDef>
        get() = FoodData.NUTRIENTS
            .filter { it.key in FoodData.NON_SCALABLE }
            .map { FieldDef(it.key, "${it.label}${unit(it)}", "number") } +
            FoodData.NUTRIENTS
                .filter { it.key !in FoodData.NON_SCALABLE }
                .flatMap { n -> listOf(
                    FieldDef("$PER_100G${n.key}", "${n.label}${unit(n)} - Per 100g", "number"),
                    FieldDef("$PER_SERVING${n.key}", "${n.label}${unit(n)} - Per Serving", "number"),
                ) }

    /**
     * The header-alias entries for [FieldMapper]: a friendlier header maps to a nutrition
     * column. [norm] is the mapper's own normaliser so matching stays consistent. A bare label
     * or a "per 100g" suffix maps to the per-100g column, "per serving"/"per serve" to the
     * per-serving one.
     */
    fun aliases(norm: (String) -> String): Map<String, String> = buildMap {
        for (n in FoodData.NUTRIENTS) {
            // Non-scalable facts get no alias entries, so their headers are never mapped here.
            if (n.key in FoodData.NON_SCALABLE) continue
            for (label in arrayOf(n.label, "${n.label}${unit(n)}")) {
                // Each scalable nutrient is keyed under its bare label and under its label with
                // the unit, each with four forms. If two labels normalise to the same string, the
                // later put wins.
                put(norm(label), "$PER_100G${n.key}")
                put(norm("$label per 100g"), "$PER_100G${n.key}")
                put(norm("$label per serving"), "$PER_SERVING${n.key}")
                put(norm("$label per serve"), "$PER_SERVING${n.key}")
            }
        }
        // These two are written after the loop, so they override any loop entry that normalises to
        // the same key.
        put(norm("Energy (kJ)"), "${PER_100G}nutr_kilojoules")
        put(norm("Energy (kcal)"), "${PER_100G}nutr_calories")
    }

    /**
     * Read one item's nutrient value for an export column key out of [v] (the item's
     * nutriment rows), or "" when the key doesn't belong to the item's stored basis. The basis
     * comes from the "nutrition_basis" entry (per-serving, else per-100g).
     */
    fun write(key: String, v: Map<String, String>): String {
        // Any basis other than "perServing", including a missing one, selects per-100g. For
        // example, with a per-serving basis, "nsrv:nutr_calories" reads v["nutr_calories"] while
        // "n100:nutr_calories" gives "".
        val prefix = if (v["nutrition_basis"] == "perServing") PER_SERVING else PER_100G
        return if (key.startsWith(prefix)) v[key.removePrefix(prefix)].orEmpty() else ""
    }

    /** True for an exported nutrition column key (per-100g / per-serving). */
    fun isNutrition(key: String): Boolean = key.startsWith(PER_100G) || key.startsWith(PER_SERVING)

    /**
     * Fold an imported CSV's nutrition columns into a single basis: per-100g when any per-100g
     * column is present, otherwise per-serving. A flat, non-nutrition import passes through
     * untouched.
     */
    fun resolve(values: Map<String, String>): Map<String, String> {
        // A map with no prefixed keys comes back as is, without a nutrition_basis entry.
        if (values.keys.none(::isNutrition)) return values
        val per100 = values.filterKeys { it.startsWith(PER_100G) }
            .mapKeys { it.key.removePrefix(PER_100G) }
        val per1 = values.filterKeys { it.startsWith(PER_SERVING) }
            .mapKeys { it.key.removePrefix(PER_SERVING) }
        // Non-prefixed keys, such as the non-scalable facts and nutr_serving_size, are carried
        // into the result unchanged.
        val others = values.filterKeys { !isNutrition(it) }.toMutableMap()

        // The serving size scales per-serving -> per-100g; guard a missing/zero size so it never
        // divides by zero.
        val servingSize = values["nutr_serving_size"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: 100.0

        // The basis depends on whether any per-100g key exists, even if its value is blank or not
        // numeric.
        val hasPer100 = per100.isNotEmpty()
        others["nutrition_basis"] = if (hasPer100) "per100g" else "perServing"

        // With a per-100g basis a missing per-100g value falls back to the per-serving one
        // scaled through the serving size.
        for (key in per100.keys + per1.keys) {
            val derived = if (hasPer100) {
                // With a per-serving value of 12 and a serving size of 30, this gives 12 × 100 /
                // 30 = 40. When the size is missing it defaults to 100, so the per-serving number
                // is copied unchanged.
                per100[key]?.toDoubleOrNull() ?: per1[key]?.toDoubleOrNull()?.let { it * (100.0 / servingSize) }
            } else {
                per1[key]?.toDoubleOrNull()
            }
            // Keep the string the file carried in the shown basis when it is numeric; a derived
            // value we format ourselves.
            val shown = (if (hasPer100) per100[key] else per1[key])
                ?.takeIf { it.toDoubleOrNull() != null }
                ?: derived?.let { Nutrition.fmt(it) }
            // A key with no numeric value in either slice is left out of the result.
            if (shown != null) others[key] = shown
        }
        return others
    }
}
