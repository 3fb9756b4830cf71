/*
 * The app lock's settings as AppLock reads them from lock_prefs: the method ("none", "pin" or
 * "biometric", which falls back to the PIN), the timing (one of AppLockRules.TIMINGS) and whether
 * screenshots are blocked. The lock is enabled for any method but "none".
 */
package com.gallavo.app.data.security

data class LockSettings(
    val method: String,
    val timing: String,
    val preventScreenshots: Boolean,
) {
    val enabled: Boolean get() = method != "none"
}
