/*
 * Keeps the app-lock state: a locked flag set by lifecycle callbacks, screen-off broadcasts and
 * the chosen timing, plus a salted PIN hash and a growing lockout record, both held in
 * KeystoreVault. Settings come from the lockPrefs DataStore into a StateFlow that is filled
 * synchronously at construction, so every other method reads settings.value without suspending.
 * The host calls onStop and onStart around backgrounding, calls suppressNextStop before a
 * deliberate leave, and calls tryUnlock when a PIN is entered. A successful unlock clears the
 * lockout record.
 */
package com.gallavo.app.data.security

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.domain.model.AppLockRules
import dagger.hilt.android.qualifiers.ApplicationContext
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/*
 * Declares a file-private preferences DataStore named lock_prefs on any Context.
 */
private val Context.lockPrefs by preferencesDataStore(name = "lock_prefs")

@Singleton
class AppLock @Inject constructor(
  @param:ApplicationContext private val context: Context,
  private val vault: KeystoreVault,
) {
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  private val methodKey = stringPreferencesKey("method")
  private val timingKey = stringPreferencesKey("timing")
  private val secureKey = booleanPreferencesKey("prevent_screenshots")

  /**
   * The runBlocking initial value makes the flow hold the stored settings before _locked is
   * computed below; a default placeholder would give the wrong starting lock state.
   */
  val settings: StateFlow<LockSettings> = context.lockPrefs.data
    .map { p -> LockSettings(p[methodKey] ?: "none", p[timingKey] ?: "On App Close", p[secureKey] ?: false) }
    .stateIn(scope, SharingStarted.Eagerly, runBlocking { readSettings() })

  private suspend fun readSettings(): LockSettings {
    val p = context.lockPrefs.data.first()
    return LockSettings(p[methodKey] ?: "none", p[timingKey] ?: "On App Close", p[secureKey] ?: false)
  }

  /**
   * Starts locked only when enabled and at least one of the PIN or db_key vault entries survives.
   * When both are lost, keyless also resets the method to "none" in the background.
   */
  private val _locked = MutableStateFlow(settings.value.enabled && !keyless())
  val locked: StateFlow<Boolean> = _locked

  init {
    // Locks when the screen turns off, for the screen-lock and minimise timings.
    ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
      override fun onReceive(c: Context, i: Intent) {
        val timing = settings.value.timing
        if (settings.value.enabled && (timing == "On Screen Lock" || timing == "On App Minimise")) _locked.value = true
      }
    }, IntentFilter(Intent.ACTION_SCREEN_OFF), ContextCompat.RECEIVER_NOT_EXPORTED)
  }

  /**
   * Zero means the app has never stopped, so onStart skips the delay check on first launch.
   */
  private var backgroundAt = 0L
  private var suppress = false
  private fun keyless() = (vault.lost(PIN) && vault.lost("db_key")).also {
    if (it) scope.launch { context.lockPrefs.edit { p -> p[methodKey] = "none" } }
  }

  suspend fun setMethod(m: String) { context.lockPrefs.edit { it[methodKey] = m }; if (m == "none") _locked.value = false }
  suspend fun setTiming(t: String) { context.lockPrefs.edit { it[timingKey] = t } }
  suspend fun setPreventScreenshots(on: Boolean) { context.lockPrefs.edit { it[secureKey] = on } }
  suspend fun clear() { context.lockPrefs.edit { it.clear() }; vault.remove(PIN); vault.remove(LOCKOUT); _locked.value = false }

  fun suppressNextStop() { suppress = true }

  fun onStop() {
    backgroundAt = SystemClock.elapsedRealtime()
    if (suppress || !settings.value.enabled) return
    if (settings.value.timing == "On App Minimise") _locked.value = true
  }
  fun onStart() {
    // suppress is cleared on every start, so one suppressNextStop covers exactly one stop/start
    // pair.
    val s = settings.value; val sup = suppress; suppress = false
    if (!s.enabled || sup || backgroundAt == 0L) return
    // A null delay means this timing has no delay-based lock. For example, with a 30000 ms delay,
    // an absence of 45000 ms locks the app.
    val d = AppLockRules.delayMs(s.timing) ?: return
    if (SystemClock.elapsedRealtime() - backgroundAt >= d) _locked.value = true
  }

  fun onClosed() { if (settings.value.enabled) _locked.value = true }
  fun lockNow() { if (settings.value.enabled) _locked.value = true }
  fun unlock() { _locked.value = false; scope.launch { writeLockout(0, 0L, 0L) } }

  fun hasPin(): Boolean = vault.getOrNull(PIN) != null
  // Stored as a 16-byte salt followed by the PBKDF2 hash.
  fun setPin(pin: String) {
    require(AppLockRules.isPin(pin))
    val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
    vault.put(PIN, salt + hash(pin, salt))
  }
  fun matches(pin: String): Boolean {
    val blob = vault.getOrNull(PIN) ?: return false
    // The first 16 bytes are the salt and the rest is the hash. MessageDigest.isEqual compares in
    // time that does not depend on where the bytes differ.
    val salt = blob.copyOfRange(0, 16)
    return MessageDigest.isEqual(blob.copyOfRange(16, blob.size), hash(pin, salt))
  }

  sealed interface Attempt {
    data object Ok : Attempt
    data class Wrong(val left: Int) : Attempt
    data class LockedOut(val msLeft: Long) : Attempt
  }

  fun tryUnlock(pin: String): Attempt {
    val left = lockoutLeft()
    if (left > 0) return Attempt.LockedOut(left)
    return if (matches(pin)) { unlock(); Attempt.Ok }
    else {
      // The fail count persists in the vault across calls. For example, a third wrong PIN with no
      // penalty returns Wrong(2).
      val f = readFails() + 1
      val pen = AppLockRules.lockoutMs(f)
      // until is an elapsed-realtime deadline, and 0 means no lockout is running.
      writeLockout(f, if (pen > 0) SystemClock.elapsedRealtime() + pen else 0L, pen)
      if (pen > 0) Attempt.LockedOut(pen) else Attempt.Wrong(5 - f)
    }
  }

  fun lockoutLeft(): Long {
    val blob = vault.getOrNull(LOCKOUT) ?: return 0L
    val b = ByteBuffer.wrap(blob)
    val fails = b.getInt(); val until = b.getLong(); val total = b.getLong(); val boot = b.getInt()
    // A zero deadline means no active lockout, even when fails is nonzero.
    if (until == 0L) return 0L
    // After a reboot the elapsed-realtime deadline is meaningless, so the full lockout restarts.
    if (boot != bootCount()) { writeLockout(fails, SystemClock.elapsedRealtime() + total, total); return total }
    // Once the deadline passes, the result clamps to 0 and the stored fail count stays as it was.
    return (until - SystemClock.elapsedRealtime()).coerceAtLeast(0)
  }
  private fun readFails(): Int {
    val blob = vault.getOrNull(LOCKOUT) ?: return 0
    return ByteBuffer.wrap(blob).getInt()
  }
  // Layout: fail count, lock-until time, lockout length, boot count.
  private fun writeLockout(fails: Int, until: Long, total: Long) {
    val blob = ByteBuffer.allocate(4 + 8 + 8 + 4).putInt(fails).putLong(until).putLong(total).putInt(bootCount()).array()
    vault.put(LOCKOUT, blob)
  }
  /**
   * Falls back to 0 when the setting cannot be read. Both writes and reads then store 0, so the
   * reboot check never fires.
   */
  private fun bootCount(): Int = try {
    Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
  } catch (_: Throwable) { 0 }
  private fun hash(pin: String, salt: ByteArray): ByteArray =
    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
      .generateSecret(PBEKeySpec(pin.toCharArray(), salt, 120_000, 256)).encoded

  private companion object {
    const val PIN = "applock_pin"
    const val LOCKOUT = "applock_lockout"
  }
}
