/*
 * Shows a full-screen PIN gate over the app. Keypad presses build a four-digit entry, which goes
 * to AppLock.tryUnlock on a coroutine, and the result sets the error text, the dot colors and a
 * lockout countdown. While lock.lockoutLeft() is positive it is polled, and the keypad is dimmed
 * and ignores digits. When settings choose biometric and a strong biometric is usable, a system
 * prompt opens once automatically and again from a link, calling lock.unlock on success. Key draws
 * each round button and holds a brief highlight after every tap.
 */
package com.gallavo.app.presentation.lock

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.gallavo.app.data.security.AppLock
import com.gallavo.app.domain.model.AppLockRules
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Red used for error text and for the dots after a wrong PIN.
 */
private val ERR = Color(0xFFE2727E)

/**
 * Hands an AppLock down the composition; without a provider it yields null.
 */
val LocalAppLock = staticCompositionLocalOf<AppLock?> { null }

/**
 * True only when a strong-class biometric is enrolled and usable; weak biometrics and the device
 * credential do not count.
 */
fun biometricReady(context: Context): Boolean =
    BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
        BiometricManager.BIOMETRIC_SUCCESS

/**
 * A new prompt is built on every call, with callbacks on the main thread. Only success is handled,
 * so an error, a cancel or the "Use PIN" button just leaves the keypad showing.
 */
fun showBiometric(activity: FragmentActivity, onSuccess: () -> Unit) {
    BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            onSuccess()
        }
    }).authenticate(
        BiometricPrompt.PromptInfo.Builder()
            .setTitle("Unlock Gallavo")
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .setNegativeButtonText("Use PIN")
            .build()
    )
}

/**
 * Full-screen PIN lock keypad with an optional biometric unlock.
 */
@Composable
fun LockScreen(lock: AppLock, onExit: () -> Unit) {
    val ctx = LocalContext.current
    // If the context is not a FragmentActivity this is null and biometrics are never offered.
    val activity = ctx as? FragmentActivity
    val settings by lock.settings.collectAsState()
    val scope = rememberCoroutineScope()
    var pin by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    // Seeded from lockoutLeft so a lockout that began before this screen appeared is shown at
    // once.
    var wait by remember { mutableLongStateOf(lock.lockoutLeft()) }
    var busy by remember { mutableStateOf(false) }
    // Back runs onExit instead of the default navigation.
    BackHandler(onBack = onExit)

    // Poll the lockout counter while it runs.
    LaunchedEffect(wait > 0) {
        while (wait > 0) {
            delay(250)
            wait = lock.lockoutLeft()
        }
        // Clears only the lockout message; a wrong-PIN message stays.
        if (err?.contains("Too many") == true) err = null
    }

    fun press(s: String) {
        // Input is dropped during a lockout, once four digits are in, or while a check is running.
        if (wait > 0 || pin.length >= 4 || busy) return
        err = null
        pin += s
        if (pin.length < 4) return
        busy = true
        scope.launch {
            // The short pause lets the fourth dot render filled before the result clears it.
            delay(220)
            when (val attempt = lock.tryUnlock(pin)) {
                // Nothing local changes on success.
                AppLock.Attempt.Ok -> Unit
                is AppLock.Attempt.Wrong -> {
                    // Left 2 gives "2 tries left", left 1 gives "1 try left"; any other count,
                    // including 0, gives the generic message.
                    err = if (attempt.left in 1..2)
                        "Incorrect PIN \u2014 ${attempt.left} ${if (attempt.left == 1) "try" else "tries"} left before a lockout"
                    else "Incorrect PIN \u2014 try again"
                    pin = ""
                }
                is AppLock.Attempt.LockedOut -> {
                    // A positive msLeft flips the polling effect's key and starts the countdown.
                    wait = attempt.msLeft
                    err = "Too many attempts"
                    pin = ""
                }
            }
            busy = false
        }
    }

    // Biometric: offer it at the gate and try once automatically.
    val useBio = settings.method == "biometric" && activity != null && biometricReady(ctx)
    // Keyed on useBio, so the prompt opens once when it becomes true, not on every recomposition.
    LaunchedEffect(useBio) {
        if (useBio && activity != null) showBiometric(activity, lock::unlock)
    }

    // Letter groups shown under digits as on a phone keypad; 0 and 1 have none.
    val letters = mapOf("2" to "ABC", "3" to "DEF", "4" to "GHI", "5" to "JKL",
        "6" to "MNO", "7" to "PQRS", "8" to "TUV", "9" to "WXYZ")
    val locked = wait > 0

    Column(
        Modifier.fillMaxSize().background(Pv.deep).tap { /* swallow */ },
        Arrangement.Center, Alignment.CenterHorizontally,
    ) {
        Text("Gallavo", color = Pv.copper, fontSize = 26.sp, fontFamily = FontFamily.Serif)
        PvText(if (locked) "Locked" else "Enter your PIN", 12f, Pv.sage,
            Modifier.padding(top = 6.dp))
        Spacer(Modifier.height(22.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            repeat(4) { i ->
                val bad = err != null && wait == 0L
                Box(Modifier.size(13.dp).clip(CircleShape)
                    .border(1.5.dp, if (bad) ERR else Pv.sage, CircleShape)
                    .background(when {
                        i < pin.length && bad -> ERR
                        i < pin.length -> Pv.parch
                        else -> Color.Transparent
                    }))
            }
        }
        // The fixed height keeps the keypad from shifting when a message appears or disappears.
        Box(Modifier.height(36.dp).padding(top = 8.dp), contentAlignment = Alignment.Center) { // fixed slot -> no layout jump
            PvText(
                if (locked) "Too many attempts. Try again in " + AppLockRules.countdown(wait) else (err ?: ""),
                11f, ERR,
            )
        }

        // Dimming is only visual; press() still refuses digits while locked.
        Column(Modifier.alpha(if (locked) 0.4f else 1f),
            Arrangement.spacedBy(14.dp)) {
            // The empty entry is a blank slot that keeps 0 centered under 8.
            listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"),
                listOf("", "0", "\u232B")).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    row.forEach { k ->
                        when (k) {
                            "" -> Spacer(Modifier.size(64.dp))
                            "\u232B" -> Key(Modifier.size(64.dp), Color.Transparent,
                                onPress = { if (!busy) { pin = pin.dropLast(1); if (wait == 0L) err = null } }) {
                                PvText("\u232B", 22f, Pv.parch)
                            }
                            else -> Key(Modifier.size(64.dp), Pv.white(0.07f),
                                onPress = { press(k) }) {
                                PvText(k, 22f, Pv.parch, fontWeight = FontWeight.Light, lineHeight = 22.sp)
                                letters[k]?.let {
                                    PvText(it, 7f, Pv.sage.copy(alpha = 0.55f), Modifier.padding(top = 2.dp),
                                        letterSpacing = 0.84.sp)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Lets the user reopen the prompt after dismissing it.
        if (useBio && activity != null)
            PvText("Use fingerprint or face", 12f, Pv.copper,
                Modifier.padding(top = 22.dp).tap { showBiometric(activity, lock::unlock) }.padding(8.dp),
                FontWeight.Medium)
    }
}

/**
 * Round keypad button with a ripple-free press highlight.
 */
@Composable
private fun Key(
    modifier: Modifier,
    idle: Color,
    onPress: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same source feeds clickable and the pressed state, so holding a key lights it.
    val src = remember { MutableInteractionSource() }
    val pressed by src.collectIsPressedAsState()
    // Counts taps. Each increment restarts the effect, so the highlight lasts 160 ms after the
    // last of several quick taps.
    var flash by remember { mutableStateOf(0) }
    LaunchedEffect(flash) {
        if (flash > 0) {
            delay(160)
            flash = 0
        }
    }
    // A null indication removes the ripple; the background change is the only feedback.
    Column(
        modifier.clip(CircleShape)
            .background(if (pressed || flash > 0) Pv.white(0.24f) else idle)
            .clickable(src, null) { flash++; onPress() },
        Arrangement.Center, Alignment.CenterHorizontally, content = content,
    )
}
