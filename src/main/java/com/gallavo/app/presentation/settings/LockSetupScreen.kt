/*
 * Settings › App Lock: the lock's method (none, a four-digit PIN, or fingerprint or face with the
 * PIN to fall back on), when it locks, and whether screenshots are blocked. Choosing a method that
 * needs a PIN when none is set asks for one first (typed twice); Change PIN sets a new one. Every
 * choice goes to AppLock through the apply helpers and shows as soon as the lock's settings flow
 * has it.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.domain.model.AppLockRules
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.lock.biometricReady
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.launch

/** The methods by label, with the stored value of each. */
private val METHODS = listOf("Off" to "none", "PIN" to "pin", "Fingerprint or face" to "biometric")

@Composable
fun LockSetupScreen(onBack: () -> Unit, vm: PrefsViewModel = hiltViewModel()) {
    val s by vm.lock.settings.collectAsState()
    val scope = rememberCoroutineScope()
    val biometric = biometricReady(LocalContext.current)
    var choice by remember { mutableStateOf<SetChoice?>(null) }
    // The method waiting for a new PIN, or "pin" for Change PIN; null while no PIN is asked for.
    var askPin by remember { mutableStateOf<String?>(null) }

    Page("App Lock", onBack = onBack) {
        SectionHeader("Lock")
        RowGroup {
            val label = METHODS.first { it.second == s.method }.first
            SetRow("Lock with", if (s.enabled) "The app asks for your PIN when it opens" else "The app opens without asking", onClick = {
                val options = METHODS.filter { it.second != "biometric" || biometric }.map { it.first }
                choice = SetChoice("Lock with", options, label) { picked ->
                    val method = METHODS.first { it.first == picked }.second
                    if (method != "none" && !vm.lock.hasPin()) askPin = method
                    else scope.launch { applyMethod(vm, method) }
                }
            }) { Value(label); Arrow() }
            if (s.enabled) {
                SetRow("Change PIN", "A new four-digit PIN", onClick = { askPin = s.method }) { Arrow() }
                SetRow("When it locks", null, onClick = {
                    choice = SetChoice("When it locks", AppLockRules.TIMINGS, s.timing) { t -> scope.launch { applyTiming(vm, t) } }
                }) { Value(s.timing); Arrow() }
            }
            SetRow("Block screenshots", "Hides the app from screenshots and the recent-apps view", last = true) {
                PvToggle(s.preventScreenshots) { on -> scope.launch { applyPreventScreenshots(vm, on) } }
            }
        }
    }

    choice?.let { c -> ChoiceSheet(c, onClose = { choice = null }) }
    askPin?.let { method -> PinDialog(onDismiss = { askPin = null }) { pin -> askPin = null; vm.setPin(pin, method) } }
}

/** Asks for a four-digit PIN twice; [onSet] gets it once both match. */
@Composable
private fun PinDialog(onDismiss: () -> Unit, onSet: (String) -> Unit) {
    var pin by remember { mutableStateOf("") }
    var again by remember { mutableStateOf("") }
    val ok = AppLockRules.isPin(pin) && pin == again
    PvDialog(
        "Set a PIN",
        AnnotatedString("Four digits. You need it to open Gallavo while the lock is on."),
        listOf(DialogButton("Cancel", onClick = onDismiss), DialogButton("Set PIN", if (ok) Pv.copper else Pv.sage) { if (ok) onSet(pin) }),
        onDismiss,
    ) {
        PvInput(pin, { pin = it.filter(Char::isDigit).take(4) }, Modifier.padding(top = 10.dp).fillMaxWidth(), "New PIN", KeyboardType.NumberPassword)
        PvInput(again, { again = it.filter(Char::isDigit).take(4) }, Modifier.padding(top = 8.dp).fillMaxWidth(), "The same PIN again", KeyboardType.NumberPassword)
        if (again.length == 4 && pin != again) PvText("The two PINs are different.", 11f, Pv.claretLight, Modifier.padding(top = 6.dp))
    }
}
