/*
 * The hidden Admin Dashboard's gate. AdminGate knows the phrase that, typed into Items search,
 * opens the PIN screen, checks the seven-digit PIN with the same growing lockout as the app lock
 * (five tries, then a wait), and keeps on this phone whether the dashboard is open (until Lock
 * Admin Dashboard) and the tier set by hand there. AdminPinScreen is the gate's keypad.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Backspace
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.content.Context
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.domain.model.AppLockRules
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Full-screen 7-digit PIN-pad gate. [onUnlocked] is invoked once [AdminGate] accepts the PIN; the
 * caller then shows its sensitive content. Back leaves the gate.
 *
 * The screen renders its own number keypad rather than a system keyboard.
 */
@Composable
fun AdminPinScreen(
    onBack: () -> Unit,
    onUnlocked: () -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var pin by remember { mutableStateOf("") }
    var err by remember { mutableStateOf<String?>(null) }
    // Seeded from AdminGate on first composition, so opening the screen while a lockout is still
    // running starts in the locked state. The screen keeps no attempt count of its own, only this
    // remaining time in milliseconds.
    var lockout by remember { mutableLongStateOf(AdminGate.lockoutLeft(ctx)) }
    // True from the seventh digit until the check coroutine finishes. Both press and back return
    // early while it is set, so the pin cannot change during a check.
    var checking by remember { mutableStateOf(false) }

    // Catches system back and routes it to the same onBack as the app bar arrow.
    androidx.activity.compose.BackHandler(onBack = onBack)

    // Tick the lockout countdown.
    LaunchedEffect(lockout > 0L) {
        // The effect is keyed on the boolean, so it restarts only when lockout crosses zero, not
        // on every tick. The loop asks AdminGate again every 250ms instead of counting down
        // locally, so the shown time follows whatever the gate reports.
        while (lockout > 0L) {
            delay(250)
            lockout = AdminGate.lockoutLeft(ctx)
        }
        // Once the lockout has ended, its message no longer applies.
        if (err?.contains("Too many") == true) err = null
    }

    fun press(d: String) {
        // Taps are ignored during a lockout, once seven digits are entered, or while a check is
        // running.
        if (lockout > 0L || pin.length >= 7 || checking) return
        // Any new digit clears the previous message, so the dots return to their normal colors.
        err = null
        pin += d
        if (pin.length == 7) {
            // Let the seventh dot show for a moment before verifying; the dots are cleared
            // once the result is known.
            checking = true
            scope.launch {
                delay(220)
                // There is exactly one tryPin call per seven-digit entry. For Wrong, the
                // remaining-tries wording appears only when r.left is 1 or 2; for example, left =
                // 1 reads "1 try left before a wait". LockedOut copies msLeft into lockout, which
                // starts the countdown effect.
                when (val r = AdminGate.tryPin(ctx, pin)) {
                    AdminGate.Attempt.Ok -> onUnlocked()
                    is AdminGate.Attempt.Wrong -> err =
                        if (r.left in 1..2) "Incorrect PIN — ${r.left} ${if (r.left == 1) "try" else "tries"} left before a wait"
                        else "Incorrect PIN"
                    is AdminGate.Attempt.LockedOut -> { lockout = r.msLeft; err = "Too many attempts" }
                }
                // Cleared after every outcome, including Ok, so the dots are empty if the screen
                // stays composed.
                pin = ""
                checking = false
            }
        }
    }
    // Removes the last digit; on an empty pin, dropLast leaves it empty. The message is kept
    // during a lockout so the lockout text is not wiped.
    fun back() {
        if (checking) return
        pin = pin.dropLast(1); if (lockout == 0L) err = null
    }

    // The app bar sits on top, followed by a centered column holding the prompt, the dots, the
    // message line and the keypad.
    Column(
        Modifier
            .fillMaxSize()
            .background(Pv.deep),
    ) {
        PvAppBar(title = "PIN", onBack = onBack)
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
        PvText(
            if (lockout > 0L) "Locked" else "Enter the PIN",
            13f, Pv.sage,
        )
        Spacer(Modifier.height(20.dp))

        // 7 pin dots.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Dot i is filled when i < pin.length. The claret ring and fill appear only when a
            // message is set and no lockout is running, so a lockout never tints the dots.
            repeat(7) { i ->
                val error = err != null && lockout == 0L
                val ring = if (error) Pv.claretLight else Pv.sage
                val fill = if (i < pin.length) (if (error) Pv.claretLight else Pv.parch) else Color.Transparent
                Box(
                    Modifier
                        .size(13.dp)
                        .clip(CircleShape)
                        .border(1.5.dp, ring, CircleShape)
                        .background(fill),
                )
            }
        }

        // Fixed-height line for the lockout countdown or the last error message.
        Box(Modifier.height(36.dp).padding(top = 8.dp), contentAlignment = Alignment.Center) {
            // Rounds milliseconds up to whole seconds, so the text never reads 0 while lockout is
            // still positive. For example, 61001ms gives 62, shown as "1:02"; 4200ms gives 5,
            // shown as "5 s".
            val total = (lockout + 999) / 1000
            val countdown = if (lockout > 0) (if (total >= 60) "${total / 60}:${"%02d".format(total % 60)}" else "$total s") else ""
            PvText(if (lockout > 0) "Too many attempts. Try again in $countdown" else (err ?: ""), 11f, Pv.claretLight)
        }

        // Keypad: 1–9, then an empty cell, 0 and backspace. Dimmed while locked out.
        Column(
            Modifier.alpha(if (lockout > 0) 0.4f else 1f),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The empty string marks the blank bottom-left cell and "⌫" the backspace. Every other
            // label is passed to press as the digit itself.
            val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "⌫"))
            rows.forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    row.forEach { key ->
                        when (key) {
                            "" -> Spacer(Modifier.size(64.dp))
                            "⌫" -> PadKey(Color.Transparent, onPress = { back() }) {
                                androidx.compose.material3.Icon(
                                    Icons.AutoMirrored.Rounded.Backspace, contentDescription = "Delete",
                                    tint = Pv.parch, modifier = Modifier.size(24.dp),
                                )
                            }
                            else -> PadKey(Pv.white(0.07f), onPress = { press(key) }) {
                                PvText(key, 22f, Pv.parch, fontWeight = FontWeight.Normal, lineHeight = 22.sp)
                            }
                        }
                    }
                }
            }
        }
        }
    }
}

/**
 * A circular 64dp keypad button showing [content] on the [idle] color. While pressed, and for
 * about 160ms after each tap, the key shows a lighter tint instead.
 */
@Composable
private fun PadKey(
    idle: Color,
    onPress: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Each PadKey owns its interaction source, so the pressed state reflects this key alone.
    // Because indication is null, the default ripple is off and the tint is the only touch
    // feedback.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // flash: bumped per tap; the key holds the lighter tint for ~160ms then settles to [idle].
    var flash by remember { mutableStateOf(0) }
    // Keyed on flash, so every tap restarts the effect. A second tap within 160ms bumps flash to 2
    // and the delay starts over; resetting to 0 then relaunches the effect, which does nothing for
    // 0.
    LaunchedEffect(flash) { if (flash > 0) { delay(160); flash = 0 } }
    val bg = if (pressed || flash > 0) Pv.white(0.24f) else idle
    Column(
        Modifier
            .size(64.dp)
            .clip(CircleShape)
            .background(bg)
            .clickable(interactionSource = interaction, indication = null) {
                // Incremented before onPress, so the key flashes even when press ignores the tap,
                // for example during a lockout or while a check runs.
                flash++
                onPress()
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

object AdminGate {
    const val PREFS = "admin_gate"
    const val TIER = "tier"
    internal const val PHRASE = "gallavo admin dashboard"
    internal const val PIN = "4826153"
    private const val OPEN = "open"
    private const val FAILS = "fails"
    private const val UNTIL = "until"

    sealed interface Attempt {
        data object Ok : Attempt
        data class Wrong(val left: Int) : Attempt
        data class LockedOut(val msLeft: Long) : Attempt
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The admin phrase, in any case, with spaces around it. */
    fun isPhrase(text: String): Boolean = text.trim().equals(PHRASE, ignoreCase = true)

    /** The phrase, or enough of its start to give it away, is never kept as a recent search. */
    fun keepOutOfRecents(q: String): Boolean = q.trim().let { it.length >= 7 && PHRASE.startsWith(it, ignoreCase = true) }

    /** Whether the dashboard was unlocked on this phone and not locked since. */
    fun isOpen(context: Context): Boolean = prefs(context).getBoolean(OPEN, false)

    fun lock(context: Context) {
        prefs(context).edit().putBoolean(OPEN, false).apply()
    }

    /** The tier set by hand on the dashboard; null follows the licence. */
    fun tier(context: Context): Plan? = prefs(context).getString(TIER, null)?.let { n -> Plan.entries.firstOrNull { it.name == n } }

    fun lockoutLeft(context: Context): Long =
        (prefs(context).getLong(UNTIL, 0L) - System.currentTimeMillis()).coerceAtLeast(0L)

    fun tryPin(context: Context, pin: String): Attempt {
        val left = lockoutLeft(context)
        if (left > 0) return Attempt.LockedOut(left)
        val p = prefs(context)
        if (pin == PIN) {
            p.edit().putBoolean(OPEN, true).putInt(FAILS, 0).putLong(UNTIL, 0L).apply()
            return Attempt.Ok
        }
        val fails = p.getInt(FAILS, 0) + 1
        val wait = AppLockRules.lockoutMs(fails)
        p.edit().putInt(FAILS, fails).putLong(UNTIL, if (wait > 0) System.currentTimeMillis() + wait else 0L).apply()
        return if (wait > 0) Attempt.LockedOut(wait) else Attempt.Wrong(5 - fails)
    }
}
