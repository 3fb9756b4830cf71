/*
 * The local usage statistics as read at one moment: every counter by its key (see UsageStats) and
 * the per-day rows in date order.
 */
package com.gallavo.app.data.stats

data class UsageSnapshot(
    val stats: Map<String, Long>,
    val days: List<UsageDayEntity>,
) {
    /** The counter under [key], 0 when it was never counted. */
    operator fun get(key: String): Long = stats[key] ?: 0L
}
