/*
 * Defines counter key names and limits, plus pure helpers that derive streak, weekly session and
 * duration figures from per-day usage records.
 */
package com.gallavo.app.data.stats

import java.time.LocalDate

/**
 * Keys and helpers for local usage counters.
 */
object UsageStats {
    const val TIME_MS = "time_ms"
    const val SESSIONS = "sessions"
    const val IMPORTS = "imports"
    const val EXPORTS = "exports"
    const val EXPORT_FORMAT = "export_format_"   // prefix, followed by the format name
    const val SHOPPING_CHECKED = "shopping_checked"
    const val DRILL_ANSWERED = "drill_answered"
    const val DRILL_CORRECT = "drill_correct"
    const val EXPIRY_ALERTS = "expiry_alerts"
    const val ROTATION_ALERTS = "rotation_alerts"
    const val NOTIFICATIONS_SENT = "notifications_sent"
    const val NOTIFICATIONS_OPENED = "notifications_opened"
    const val SEARCHES = "searches"

    const val SESSION_GAP_MS = 30 * 60 * 1000L   // 30 minutes
    const val KEEP_DAYS = 90L

    /** Current streak: consecutive days present in [days], counted back from today, or from yesterday if today is missing. */
    fun streak(days: List<String>, today: LocalDate): Int {
        val set = days.toSet()
        // Starting at yesterday when today is absent keeps a streak alive before today's visit:
        // with days the 3rd and 4th and today the 5th, the result is 2.
        var d = if (today.toString() in set) today else today.minusDays(1)
        var n = 0
        while (d.toString() in set) { n++; d = d.minusDays(1) }
        return n
    }

    /** Sessions in the last 7 days (including today). */
    fun week(days: List<UsageDayEntity>, today: LocalDate): Int {
        val start = today.minusDays(6).toString()
        // ISO date strings sort in date order, so these bounds give an inclusive seven-day window,
        // for example the 4th through the 10th.
        return days.filter { it.date >= start && it.date <= today.toString() }.sumOf { it.sessions }
    }

    fun duration(ms: Long): String {
        val s = ms / 1000
        // Seconds are truncated, and dropped past an hour: 3,725,000 ms gives "1h 2m", and 125,000
        // ms gives "2m 5s".
        return if (s >= 3600) "${s / 3600}h ${(s % 3600) / 60}m" else "${s / 60}m ${s % 60}s"
    }
}
