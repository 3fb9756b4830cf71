/*
 * Backup & Sync. The top card makes a backup now, with a note if wanted, and says how the last
 * action went. The settings card sets the automatic backup's frequency (BackupScheduler), whether
 * backups are encrypted and carry photos, and saves a Recovery Key or a passphrase so that an
 * encrypted backup opens on another phone. The next card leads to the copy folder and the damage
 * checks (CopyScreens), and the cloud card shows the cloud backup, not built yet, as off. The
 * last lists the backups on this phone, newest first: tapping one, or picking a backup file,
 * starts a restore (BackupSheets).
 */
package com.gallavo.app.presentation.backup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.LocalRowLabel
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/** The automatic backup's choices, as BackupScheduler.days reads them. */
private val FREQUENCIES = listOf("Off", "Daily", "Every 3 days", "Weekly")

@Composable
fun BackupScreen(onBack: () -> Unit, vm: BackupViewModel = hiltViewModel()) {
    // Each view-model flow is collected only while the screen's lifecycle is at least started; the
    // values below drive both the cards and which sheets are open.
    val backups by vm.backups.collectAsStateWithLifecycle()
    val prefs by vm.prefs.collectAsStateWithLifecycle()
    val busy by vm.busy.collectAsStateWithLifecycle()
    val message by vm.message.collectAsStateWithLifecycle()
    val key by vm.recoveryKey.collectAsStateWithLifecycle()
    val restore by vm.restore.collectAsStateWithLifecycle()
    val copies by vm.copies.collectAsStateWithLifecycle()
    val copying by vm.copying.collectAsStateWithLifecycle()
    val checks by vm.checks.collectAsStateWithLifecycle()
    val checking by vm.checking.collectAsStateWithLifecycle()
    // Which bottom sheet is open, as one of "copy", "check", "choose" or "pass"; null means none.
    // Only one of these can be open at a time, while the key and restore sheets are driven by the
    // view model.
    var sheet by remember { mutableStateOf<String?>(null) }
    var note by remember { mutableStateOf("") }
    // The number of listed backups whose file is in the checks' bad set. For example, 5 backups
    // with 2 in the bad set gives 2; it feeds the check row's wording and the check sheet.
    val bad = backups.count { it.file in checks.bad }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle is pluralised by hand: 1 gives "1 backup", while 0 or 3 give "0 backups" or
        // "3 backups".
        PvAppBar("Backup & Sync", "${backups.size} backup${if (backups.size == 1) "" else "s"} on this phone", onBack)
        // The weight keeps the app bar fixed and gives only the remaining height to the scrolling
        // cards.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            PvCard {
                CardTitle("Back up now", "💾")
                PvInput(note, { note = it }, Modifier.fillMaxWidth().padding(horizontal = 14.dp), "Note (optional)")
                // While a job runs, the button shows the view model's busy text, such as "Backing
                // up…", and ignores taps. The note is cleared only after a backup has actually
                // been started.
                Primary(busy ?: "Back up now", Modifier.fillMaxWidth().padding(14.dp)) {
                    if (busy == null) { vm.backUpNow(note); note = "" }
                }
                message?.let {
                    // Success messages from the view model begin with "✓". Anything else,
                    // including "⚠" warnings and exception messages, is shown in red.
                    PvText(it, 11.5f, if (it.startsWith("✓")) Pv.sage else RED,
                        Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp), lineHeight = 16.sp)
                }
            }
            PvCard {
                CardTitle("Settings", "⚙️")
                // The right slot is empty: this row is only the heading for the frequency chips
                // below.
                Setting("Automatic backup", "While charging. Old ones go by the keeping rules; pinned ones stay.") {}
                FlowRow(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp), Arrangement.spacedBy(6.dp), Arrangement.spacedBy(6.dp)) {
                    // A stored frequency that isn't one of the four choices is shown as "Off", so
                    // exactly one chip is always selected.
                    val chosen = prefs.frequency.takeIf { it in FREQUENCIES } ?: "Off"
                    // Each chip saves its own label as the frequency string, so the stored value
                    // is always one of FREQUENCIES.
                    FREQUENCIES.forEach { f -> PvChip(f, Pv.copper, f == chosen) { vm.setPrefs { it.copy(frequency = f) } } }
                }
                RowDivider()
                Setting("Encrypt backups", "Only this phone, a Recovery Key or a passphrase opens them.") {
                    PvToggle(prefs.encrypt) { on -> vm.setPrefs { it.copy(encrypt = on) } }
                }
                Setting("Include photos", "Photos and attachments go in each backup.") {
                    PvToggle(prefs.includePhotos) { on -> vm.setPrefs { it.copy(includePhotos = on) } }
                }
                // Tapping makes a new key through makeRecoveryKey. Once the view model fills
                // recoveryKey, the KeySheet below shows it.
                Setting("🔑 Save a Recovery Key",
                    if (prefs.restorableElsewhere) "Saved. A new one opens the backups made from now on."
                    else "Not saved: an encrypted backup opens on this phone only.",
                    onClick = vm::makeRecoveryKey) { PvText("›", 16f, Pv.sage) }
                Setting("Set a passphrase", "Another way to open your backups on a new phone.", last = true,
                    onClick = { sheet = "pass" }) { PvText("›", 16f, Pv.sage) }
            }
            PvCard {
                CardTitle("Keep them safe", "🛡️")
                // copyLine and checkLine word the subtitles from the copy folder, checks and
                // progress states collected above.
                Setting("📁 Copy to a folder", copyLine(copies, copying), onClick = { sheet = "copy" }) { PvText("›", 16f, Pv.sage) }
                Setting("🩺 Checked for damage", checkLine(checks, checking, bad), last = true, onClick = { sheet = "check" }) {
                    PvText("›", 16f, Pv.sage)
                }
            }
            PvCard {
                CardTitle("Cloud", "☁️")
                ComposableSingletonsBackupScreens.cloudBackupRows(this)
            }
            PvCard {
                CardTitle("Backups on this phone", "🗂️")
                Column(Modifier.padding(horizontal = 14.dp)) {
                    backups.forEach { b ->
                        val damaged = b.file in checks.bad
                        // A row found damaged by the checks ignores taps. Otherwise choose starts
                        // opening it, and the restore sheets appear once the restore step changes.
                        BackupRow(b, damaged) { if (!damaged) vm.choose(b) }
                    }
                    Outline("Restore a backup…", Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 14.dp)) { sheet = "choose" }
                }
            }
        }
    }

    // In onKey, the copy sheet is closed before the key is made, so the key sheet does not open on
    // top of it.
    when (sheet) {
        "copy" -> CopySheet(vm, prefs, onKey = { sheet = null; vm.makeRecoveryKey() }, onClose = { sheet = null })
        "check" -> CheckSheet(vm, bad) { sheet = null }
        "choose" -> ChooseSheet(vm) { sheet = null }
        "pass" -> PassphraseSheet(vm) { sheet = null }
    }
    // Shown for as long as recoveryKey holds a value; dismissKey clears it, and nothing else here
    // can show the key again.
    key?.let { KeySheet(it, vm::dismissKey) }
    // The restore sheets follow the view model's restore step on their own, regardless of the
    // sheet variable above.
    when (val step = restore) {
        is RestoreStep.Locked -> UnlockSheet(vm, step)
        is RestoreStep.Ready -> RestoreSheet(vm, step)
        is RestoreStep.Working -> Sheet({}) {
            Title("Restoring…")
            Sub("Gallavo starts again when the backup is back in place.", Pv.sage)
        }
        null -> Unit
    }
}

/** A settings row: label and explanation on the left, [right] on the right, named for TalkBack by the label. */
@Composable
private fun Setting(
    label: String,
    sub: String,
    last: Boolean = false,
    onClick: (() -> Unit)? = null,
    right: @Composable () -> Unit,
) {
    // The row is tappable only when onClick is given. Because tap comes before padding, the padded
    // area responds too.
    Row(
        (onClick?.let { Modifier.tap(onClick = it) } ?: Modifier).fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Column(Modifier.weight(1f)) {
            PvText(label, 13f, Pv.parch, fontWeight = FontWeight.Medium)
            PvText(sub, 11f, Pv.sage, Modifier.padding(top = 1.dp), lineHeight = 15.sp)
        }
        // Anything in right that reads LocalRowLabel, such as the toggle, gets this row's label.
        CompositionLocalProvider(LocalRowLabel provides label) { right() }
    }
    // Every row except the one marked last is followed by a divider.
    if (!last) RowDivider()
}
