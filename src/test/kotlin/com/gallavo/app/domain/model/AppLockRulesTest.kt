/*
 * Checks the app-lock policy: the lockout that grows after wrong PINs, the timing delays and the
 * countdown text that the lock screen shows.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AppLockRulesTest {
    @Test
    fun lockoutStartsAtTheFifthFailureAndDoublesUpToAnHour() {
        // Four failures cost nothing. From the fifth on, each failure doubles the lockout starting
        // at 30 s.
        assertEquals(0L, AppLockRules.lockoutMs(4))
        assertEquals(30_000L, AppLockRules.lockoutMs(5))
        assertEquals(60_000L, AppLockRules.lockoutMs(6))
        // 11 failures give 30 s × 2⁶ = 1920 s, which is 32 min. Doubling once more gives 64 min,
        // which is capped at 60 min.
        assertEquals(32 * 60_000L, AppLockRules.lockoutMs(11))
        assertEquals(60 * 60_000L, AppLockRules.lockoutMs(12))
        assertEquals(60 * 60_000L, AppLockRules.lockoutMs(40))
    }

    @Test
    fun timingsWithoutAFixedDelayGiveNone() {
        // 3 × 3_600_000 ms. Matching the timing text is case-sensitive, so the lower-case form
        // below gives null.
        assertEquals(10_800_000L, AppLockRules.delayMs("After 3 hours"))
        assertNull(AppLockRules.delayMs(AppLockRules.DEFAULT_TIMING))
        assertNull(AppLockRules.delayMs("after 3 hours"))
    }

    @Test
    fun pinIsFourDigitsAndCountdownRoundsUp() {
        assertTrue(AppLockRules.isPin("0427"))
        assertFalse(AppLockRules.isPin("042a"))
        assertFalse(AppLockRules.isPin("04271"))
        // Milliseconds round up to whole seconds: 1 ms shows as 0:01. 3_661_001 ms becomes 3662 s,
        // which is 1 h 1 min 2 s.
        assertEquals("0:01", AppLockRules.countdown(1))
        assertEquals("1:01:02", AppLockRules.countdown(3_661_001))
    }
}
