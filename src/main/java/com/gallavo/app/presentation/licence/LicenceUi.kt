/*
 * The licence pieces Account & Licence and the Pro-only screens draw. ProLockCard stands in for a
 * Pro-only part on Free and says how to unlock it. OfflinePanel shows this phone's device code and
 * takes back a licence or verification code made for it at the website. AdPlacesDialog picks the
 * screens that show ads (Pro only), adPlacesText names them. LicenceResultDialogs shows the outcome
 * of the last licence action; Move it here asks the service to move a key in use on another phone.
 * activity finds the activity a context belongs to, for Google Play and the biometric prompt.
 */
package com.gallavo.app.presentation.licence

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.data.licence.LicenceResult
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.Pv
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The activity [context] belongs to, or null. */
fun activity(context: Context): Activity? = Access.activity(context)

/** A Pro-only part on Free: its name, locked, and where Pro is unlocked. */
@Composable
fun ProLockCard(label: String) {
    val shape = RoundedCornerShape(10.dp)
    Column(
        Modifier.padding(horizontal = 12.dp, vertical = 4.dp).fillMaxWidth().clip(shape)
            .background(Pv.copper.copy(alpha = 0.08f)).border(1.dp, Pv.copper.copy(alpha = 0.3f), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        PvText("\uD83D\uDD12 $label", 12.5f, Pv.parch, fontWeight = FontWeight.SemiBold)
        PvText("Part of Pro. Unlock it with a licence key in Settings › Account & Licence.", 10.5f, Pv.sage, lineHeight = 14.sp)
    }
}

/** The screens in [places], as a list to read. */
fun adPlacesText(places: List<String>): String = places.joinToString(", ")

/** Picks the screens that show ads, starting from [initial]; none picked turns every ad off. */
@Composable
fun AdPlacesDialog(initial: List<String>, onSave: (List<String>) -> Unit, onDismiss: () -> Unit) {
    var picked by remember { mutableStateOf(initial.toSet()) }
    PvDialog(
        "Where ads show",
        AnnotatedString("Pick the screens that show an ad. With none picked, every ad is off."),
        listOf(
            DialogButton("Cancel", onClick = onDismiss),
            DialogButton("Save", Pv.copper) { onSave(HomePrefs.AD_PLACES.filter { it in picked }) },
        ),
        onDismiss,
    ) {
        FlowRow(Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            for (place in HomePrefs.AD_PLACES) {
                PvChip(place, Pv.copper, place in picked) { picked = if (place in picked) picked - place else picked + place }
            }
        }
    }
}

/** This phone's [deviceCode] with [text] on how to use it, and a field for the code made for it. */
@Composable
fun OfflinePanel(
    deviceCode: String,
    text: String,
    busy: Boolean,
    buttonLabel: String,
    placeholder: String,
    onSubmit: (String) -> Unit,
) {
    var code by remember { mutableStateOf("") }
    val shape = RoundedCornerShape(10.dp)
    Column(
        Modifier.fillMaxWidth().clip(shape).background(Pv.forest).border(1.dp, Pv.white(0.08f), shape).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        PvText(text, 11f, Pv.sage, lineHeight = 16.sp)
        PvText("Device code", 10.5f, Pv.sage, fontWeight = FontWeight.SemiBold)
        PvText(deviceCode, 14f, Pv.copper, fontWeight = FontWeight.Bold)
        PvInput(code, { code = it }, Modifier.fillMaxWidth(), placeholder, singleLine = false, lines = 3)
        PvButton(if (busy) "Checking…" else buttonLabel, { if (code.isNotBlank() && !busy) onSubmit(code) }, Modifier.fillMaxWidth())
    }
}

/**
 * The last licence action's outcome as a dialog; closing it clears the result. A licence taken on
 * this phone calls [onAfterActivate] once.
 */
@Composable
fun LicenceResultDialogs(vm: LicenceViewModel, onAfterActivate: () -> Unit) {
    val result = vm.result ?: return
    LaunchedEffect(result) { if (result is LicenceResult.Activated) onAfterActivate() }
    val close = { vm.result = null }
    val ok = DialogButton("OK", Pv.copper, close)
    when (result) {
        is LicenceResult.Activated -> PvDialog(
            "Welcome to ${result.plan.label}",
            AnnotatedString("Your licence is active on this phone. Everything in ${result.plan.label} is unlocked."),
            listOf(ok), close,
        )
        is LicenceResult.InUseElsewhere -> PvDialog(
            "In use on another phone",
            AnnotatedString("This licence is active on another phone. Moving it here uses 1 of your 3 transfers for the year (${result.transfersUsed} used so far)."),
            listOf(DialogButton("Cancel", onClick = close), DialogButton("Move it here", Pv.copper) { close(); vm.moveHere(result.key) }),
            close,
        )
        is LicenceResult.TransferStarted -> PvDialog(
            "Transfer started",
            AnnotatedString("This phone stops using the licence at ${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(result.releaseAt))}. Enter your key on the new phone."),
            listOf(ok), close,
        )
        is LicenceResult.Checked -> PvDialog("Licence checked", AnnotatedString(result.message), listOf(ok), close)
        is LicenceResult.Problem -> PvDialog("Licence", AnnotatedString(result.message), listOf(ok), close)
    }
}
