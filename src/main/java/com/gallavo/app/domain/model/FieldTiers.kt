/*
 * Hint levels for the item fields: 0 shows no hints, 3 every hint. A level outside 0..3 means
 * Auto, which gives more hints at the lower experience tiers.
 */
package com.gallavo.app.domain.model

object FieldTiers {
    val HINT_LABELS = listOf("Off — no hints", "Few hints", "Some hints", "Every hint")

    /** The hint level in force: [level] when it is 0..3, otherwise the Auto level for [tier] (1..3). */
    fun hintLevel(level: Int, tier: Int): Int = if (level in 0..3) level else (4 - tier).coerceIn(1, 3)
}
