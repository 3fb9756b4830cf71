/*
 * Holds the app-lock policy as pure functions: the lock timings on offer, the delay each timed
 * choice maps to, the growing lockout after wrong PINs, the PIN format check and the countdown
 * text. Timing strings act as keys, so delayMs only knows the exact spellings in TIMINGS.
 */
package com.gallavo.app.domain.model

object AppLockRules {
    val TIMINGS = listOf(
        "On App Minimise",
        "On App Close",
        "On Screen Lock",
        "After 5 minutes",
        "After 15 minutes",
        "After 30 minutes",
        "After 1 hour",
        "After 3 hours",
        "After 6 hours",
        "After 12 hours",
        "Daily",
    )

    const val DEFAULT_TIMING = "On App Close"

    private const val MIN = 60_000L

    /**
     * Returns milliseconds, e.g. "After 3 hours" is 180 × 60,000 = 10,800,000. Minimise, close,
     * screen-lock and any unknown text give null.
     */
    fun delayMs(timing: String): Long? = when (timing) {
        "After 5 minutes" -> 5 * MIN
        "After 15 minutes" -> 15 * MIN
        "After 30 minutes" -> 30 * MIN
        "After 1 hour" -> 60 * MIN
        "After 3 hours" -> 180 * MIN
        "After 6 hours" -> 360 * MIN
        "After 12 hours" -> 720 * MIN
        "Daily" -> 24 * 60 * MIN
        else -> null // timings without a fixed delay
    }

    // Lockout doubles from the fifth failure, then stays at one hour.
    fun lockoutMs(fails: Int): Long {
        if (fails < 5) return 0L
        val steps = listOf(
            30_000L, 60_000L, 2 * MIN, 4 * MIN, 8 * MIN, 16 * MIN, 32 * MIN,
        )
        // Failures 5 to 11 index the seven steps: 5 gives 30 s and 11 gives 32 min, while 12 or
        // more fall past the end and get 60 min.
        val i = fails - 5
        return steps.getOrElse(i) { 60 * MIN }
    }

    fun isPin(s: String): Boolean = s.length == 4 && s.all { it.isDigit() }

    fun countdown(ms: Long): String {
        // Rounds up to whole seconds, so 1 ms still shows 0:01. For example, 3,661,001 ms becomes
        // 3,662 s and prints as 1:01:02.
        val total = (ms + 999) / 1000
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }
}
