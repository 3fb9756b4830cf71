/*
 * One row of the nutrition panel: its label, unit (null for a plain count), the tier it shows at
 * and an alternative label found on packs. It is stored under key, "nutr_" plus the label's slug.
 */
package com.gallavo.app.domain.model

data class Nutrient(val label: String, val unit: String?, val tier: Int, val alias: String? = null) {
    val key: String get() = "nutr_" + Categories.keyOf(label)
}
