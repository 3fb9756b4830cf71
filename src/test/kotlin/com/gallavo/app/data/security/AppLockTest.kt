/*
 * The app lock as LockScreen and the lock settings use it: wrong PINs count down to a lockout that
 * refuses even the right PIN until it runs out, then the right PIN unlocks; a PIN must be four
 * digits; the chosen timing locks after the delay away and not before, a suppressed stop does not
 * lock, and the settings (method, timing, screenshot blocking) are kept.
 */
package com.gallavo.app.data.security

import com.gallavo.stubs.AndroidKeyStoreProvider
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var lock: AppLock

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        lock = AppLock(context, KeystoreVault(context))
        runBlocking {
            lock.clear()
            lock.setPin("1234")
            lock.setMethod("pin")
            lock.settings.first { it.enabled }
        }
    }

    @Test
    fun locksOutAfterWrongPinsAndUnlocksWithTheRightOne() {
        lock.lockNow()
        assertTrue(lock.locked.value)
        for (left in 4 downTo 1) assertEquals(AppLock.Attempt.Wrong(left), lock.tryUnlock("0000"))
        assertEquals(AppLock.Attempt.LockedOut(30_000), lock.tryUnlock("0000"))
        assertTrue(lock.tryUnlock("1234") is AppLock.Attempt.LockedOut)
        assertTrue(lock.locked.value)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31))
        assertEquals(AppLock.Attempt.Ok, lock.tryUnlock("1234"))
        assertFalse(lock.locked.value)
    }

    @Test(expected = IllegalArgumentException::class)
    fun pinMustBeFourDigits() {
        lock.setPin("12a4")
    }

    @Test
    fun timingLocksAfterTheDelayAndSettingsAreKept() = runBlocking {
        lock.setTiming("After 5 minutes")
        lock.setPreventScreenshots(true)
        assertEquals(LockSettings("pin", "After 5 minutes", true), lock.settings.first { it.preventScreenshots })
        lock.onStop()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4))
        lock.onStart()
        assertFalse(lock.locked.value)
        lock.suppressNextStop()
        lock.onStop()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        lock.onStart()
        assertFalse(lock.locked.value)
        lock.onStop()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6))
        lock.onStart()
        assertTrue(lock.locked.value)
    }
}
