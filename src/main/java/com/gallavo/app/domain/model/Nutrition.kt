/*
 * Works a stored nutrient out on all three panel columns. An item stores each nutrient once, in
 * its basis ("nutrition_basis": "perServing", anything else per 100 g); the serving size in grams
 * converts between the two, and servings per package turns a serving into the whole pack.
 */
package com.gallavo.app.domain.model

import java.math.BigDecimal
import java.math.RoundingMode

object Nutrition {
    /** One nutrient per serving, per 100 g and for the whole package; null where it can't be worked out. */
    data class Panel(val perServing: Double?, val per100g: Double?, val total: Double?)

    /** The panel for nutrient [key], or null when the item stores no number for it. */
    fun panel(values: Map<String, String>, key: String): Panel? {
        val v = values[key]?.trim()?.toDoubleOrNull() ?: return null
        val size = values["nutr_serving_size"]?.toDoubleOrNull()?.takeIf { it > 0 }
        val servings = values["nutr_servings"]?.toDoubleOrNull()?.takeIf { it > 0 }
        val perServing = if (values[FoodData.BASIS] == "perServing") v else size?.let { v * it / 100.0 }
        val per100g = if (values[FoodData.BASIS] == "perServing") size?.let { v * 100.0 / it } else v
        return Panel(perServing, per100g, perServing?.let { s -> servings?.let { s * it } })
    }

    /** A computed value as stored text: at most two decimals, no trailing zeros. */
    fun fmt(v: Double): String = trimmed(v, 2)

    /** A panel cell: one decimal below 100, whole numbers from 100 up. */
    fun panelFmt(v: Double): String = trimmed(v, if (kotlin.math.abs(v) >= 100) 0 else 1)

    private fun trimmed(v: Double, places: Int): String =
        BigDecimal.valueOf(v).setScale(places, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            .let { if (it == "-0") "0" else it }
}
