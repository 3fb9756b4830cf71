/*
 * The bottom sheets of Backup & Sync and the pieces they share: the sheet itself, its title,
 * paragraphs and three kinds of button (Primary filled, Outline outlined, Ghost quiet), the
 * warning colours and how a time is worded. The restore sheets lead a restore: choose a backup
 * from the list or pick a backup file, type the Recovery Key or passphrase when the backup needs
 * one, then confirm what will come back. The key sheets show a new Recovery Key once and set a
 * passphrase.
 */
package com.gallavo.app.presentation.backup

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.backup.BackupCrypto
import com.gallavo.app.data.backup.BackupEntry
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * Both colours are getters, so Pv is read on every access rather than once.
 */
internal val RED: Color get() = Pv.claretLight
internal val AMBER: Color get() = Pv.amber

/** "today 14:30", "yesterday 09:05", else the date: "3 May 2026". */
internal fun whenText(at: Long): String {
    val t = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault())
    // Zero-padded 24-hour time, so 9:05 becomes "09:05".
    val hm = "%02d:%02d".format(t.hour, t.minute)
    // Only calendar days in the phone's zone count. A backup made yesterday at 23:50, seen today
    // at 00:10, reads "yesterday 23:50". Future times and anything two or more days old fall to
    // the date.
    return when (ChronoUnit.DAYS.between(t.toLocalDate(), LocalDate.now())) {
        0L -> "today $hm"
        1L -> "yesterday $hm"
        else -> DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH).format(t)
    }
}

/** A sheet over the bottom of the screen, at most 85% of its height; a tap outside closes it. */
@Composable
internal fun Sheet(onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // With the platform width turned off, the sheet can span the whole screen width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The full-screen box is the backdrop whose tap closes the sheet. BoxWithConstraints
        // supplies maxHeight for the 85% cap below.
        BoxWithConstraints(Modifier.fillMaxSize().tap(onClick = onClose), contentAlignment = Alignment.BottomCenter) {
            val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            // The height cap comes before verticalScroll, so content taller than 85% of the screen
            // scrolls inside the sheet. navigationBarsPadding keeps the last button above the
            // navigation bar.
            Column(
                Modifier.fillMaxWidth().heightIn(max = maxHeight * 0.85f)
                    .clip(shape).background(Pv.forest).border(1.dp, Pv.white(0.08f), shape)
                    // Swallows taps so they don't reach the closing backdrop.
                    .tap(onClick = {})
                    .verticalScroll(rememberScrollState())
                    .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 24.dp)
                    .navigationBarsPadding(),
                content = content,
            )
        }
    }
}

@Composable
internal fun Title(text: String) = PvText(text, 15f, Pv.parch, Modifier.padding(bottom = 6.dp), FontWeight.Bold)

@Composable
internal fun Sub(text: String, color: Color) = PvText(text, 12f, color, Modifier.padding(bottom = 12.dp), lineHeight = 17.sp)

@Composable
internal fun Primary(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    PvButton(text, onClick, modifier, PvButtonStyle.Primary)

/**
 * When disabled, the button still takes taps but drops them, and is drawn at half opacity.
 */
@Composable
internal fun Outline(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    PvButton(text, { if (enabled) onClick() }, modifier.alpha(if (enabled) 1f else 0.5f), PvButtonStyle.Ghost)

@Composable
internal fun Ghost(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) =
    PvButton(text, onClick, modifier, PvButtonStyle.Muted)

/* ── Restore ───────────────────────────────────────────────────────── */

/** The backups to restore from, newest first, and a file picked elsewhere (such as a copy). */
@Composable
internal fun ChooseSheet(vm: BackupViewModel, onClose: () -> Unit) {
    val backups by vm.backups.collectAsStateWithLifecycle()
    val checks by vm.checks.collectAsStateWithLifecycle()
    val lock = LocalAppLock.current
    // A cancelled picker returns null and leaves the sheet open. After a pick, the sheet closes
    // and the restore sheets take over.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) { vm.pick(uri); onClose() }
    }
    Sheet(onClose) {
        Title("Restore a backup")
        Sub("Everything on this phone is replaced by what the backup holds, and Gallavo starts again.", Pv.sage)
        // An empty list still leaves the file picker and Close buttons below.
        if (backups.isEmpty()) PvText("No backups on this phone yet.", 12f, Pv.sage, Modifier.padding(bottom = 10.dp))
        backups.forEach { b ->
            val bad = b.file in checks.bad
            // A damaged row ignores the tap and the sheet stays open; a good one starts the
            // restore and closes the sheet.
            BackupRow(b, bad) { if (!bad) { vm.choose(b); onClose() } }
        }
        Column(Modifier.padding(top = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Outline("📄 Pick a backup file", Modifier.fillMaxWidth()) {
                // The picker opens another activity, which stops this one; the app lock, when
                // there is one, is told first.
                lock?.suppressNextStop()
                runCatching { pickFile.launch(arrayOf("*/*")) }
            }
            Ghost("Close", Modifier.fillMaxWidth(), onClick = onClose)
        }
    }
}

/** One backup: when, its note, what it holds; a damaged one is marked and can't be chosen. */
@Composable
internal fun BackupRow(b: BackupEntry, bad: Boolean, onClick: () -> Unit) {
    // Clipping and background come before tap, so the touch area is rounded. Padding comes after,
    // so the whole padded row responds.
    Column(
        Modifier.fillMaxWidth().padding(bottom = 6.dp).clip(RoundedCornerShape(9.dp)).background(Pv.white(0.05f))
            .tap(contentDescription = "Backup ${b.file}", onClick = onClick).padding(horizontal = 11.dp, vertical = 9.dp),
    ) {
        // For example, "🔒 today 14:30 · before trip". The lock shows only for encrypted backups,
        // and " · note" only when the note isn't blank.
        PvText((if (b.encrypted) "🔒 " else "") + whenText(b.created) + b.note.takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty(),
            12.5f, if (bad) RED else Pv.parch, fontWeight = FontWeight.SemiBold)
        // The size is in units of 1,048,576 bytes with one decimal, so 5,242,880 bytes shows "5.0
        // MB". periodicLabel is added only when present.
        PvText(
            (if (bad) "⚠ Damaged · " else "") + "${b.itemCount} item${if (b.itemCount == 1) "" else "s"} · " +
                "%.1f MB".format(b.sizeBytes / 1_048_576.0) + (b.periodicLabel?.let { " · $it" } ?: ""),
            11f, Pv.sage, Modifier.padding(top = 2.dp),
        )
    }
}

/** Asks for the Recovery Key or passphrase a backup made elsewhere needs. */
@Composable
internal fun UnlockSheet(vm: BackupViewModel, step: RestoreStep.Locked) {
    var secret by remember { mutableStateOf("") }
    // Closing the sheet in any way cancels the whole restore, which clears the opened and unlocked
    // backup in the view model.
    Sheet(vm::cancelRestore) {
        Title("Unlock the backup")
        Sub("This backup is encrypted. Type its Recovery Key or the passphrase saved when it was made.", Pv.sage)
        // The error is the message of the failed unlock, which the view model stores in the Locked
        // step.
        step.error?.let { PvText("⚠ $it", 11.5f, RED, Modifier.padding(bottom = 10.dp)) }
        PvInput(secret, { secret = it }, Modifier.fillMaxWidth().padding(bottom = 12.dp), "Recovery Key or passphrase", KeyboardType.Password)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Ghost("Cancel", Modifier.weight(1f), onClick = vm::cancelRestore)
            // A blank entry is ignored. The view model trims the secret before trying it.
            Primary("Unlock", Modifier.weight(1f)) { if (secret.isNotBlank()) vm.unlock(secret) }
        }
    }
}

/** What the checked backup brings back, and the last word before the data is replaced. */
@Composable
internal fun RestoreSheet(vm: BackupViewModel, step: RestoreStep.Ready) {
    val m = step.manifest
    Sheet(vm::cancelRestore) {
        Title("Restore this backup?")
        Sub("Made ${whenText(m.created)} on ${m.device}${m.note.takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty()}.\n" +
            "${m.itemCount} items, ${m.locationCount} places, ${m.photoCount} photos. It was checked and reads correctly.", Pv.parch)
        PvText("Everything on this phone now is replaced, and Gallavo starts again.", 11.5f, AMBER, Modifier.padding(bottom = 12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Ghost("Cancel", Modifier.weight(1f), onClick = vm::cancelRestore)
            // confirmRestore switches to the Working sheet at once, then replaces the data and
            // restarts the app.
            Primary("Restore", Modifier.weight(1f), onClick = vm::confirmRestore)
        }
    }
}

/* ── Keys ──────────────────────────────────────────────────────────── */

/** A new Recovery Key, shown this once. */
@Composable
internal fun KeySheet(key: String, onClose: () -> Unit) {
    // Both the button and a tap outside call onClose, which clears the key.
    Sheet(onClose) {
        Title("Your Recovery Key")
        Sub("Write it down and keep it away from the phone. With it, the backups made from now on open on any phone. " +
            "Gallavo can't show it again.", Pv.sage)
        PvText(key, 17f, Pv.copper, Modifier.padding(bottom = 14.dp), FontWeight.Bold)
        Primary("I've saved it", Modifier.fillMaxWidth(), onClick = onClose)
    }
}

/** Sets a passphrase that opens the backups made from now on. */
@Composable
internal fun PassphraseSheet(vm: BackupViewModel, onClose: () -> Unit) {
    var pass by remember { mutableStateOf("") }
    // The strength is worked out again on each recomposition, so the label updates as the user
    // types.
    val strength = BackupCrypto.strength(pass)
    Sheet(onClose) {
        Title("Set a passphrase")
        Sub("The backups made from now on also open with this passphrase, on any phone.", Pv.sage)
        PvInput(pass, { pass = it }, Modifier.fillMaxWidth().padding(bottom = 6.dp), "Passphrase", KeyboardType.Password)
        PvText(
            when (strength) { -1 -> "At least 8 characters"; 0 -> "Weak"; 1 -> "Good"; else -> "Strong" },
            11f, if (strength < 0) RED else if (strength == 0) AMBER else Pv.sage, Modifier.padding(bottom = 12.dp),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Ghost("Cancel", Modifier.weight(1f), onClick = onClose)
            // A weak passphrase (0) can still be saved; only -1 is refused. The sheet closes at
            // once, and the outcome shows in the top card's message.
            Primary("Save", Modifier.weight(1f)) { if (strength >= 0) { vm.setPassphrase(pass); onClose() } }
        }
    }
}
