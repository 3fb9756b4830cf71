/*
 * Two bottom sheets for the backup screen: one sets up copying each backup to a folder the user
 * picks, the other reports on the monthly check for damaged files. Both read state flows from
 * BackupViewModel and send the user's choices back to it as calls (chooseFolder, copyNow,
 * stopCopies, checkNow). copyLine and checkLine turn the same state into a one-line summary,
 * taking the first case that applies. The copy sheet also keeps two flags of its own: whether the
 * stop confirmation is showing, and whether the folder picker failed to open.
 */
package com.gallavo.app.presentation.backup

import android.content.ActivityNotFoundException
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.backup.BackupPrefs
import com.gallavo.app.data.backup.Checks
import com.gallavo.app.data.backup.CopyFolder
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv

/* ── Copies ────────────────────────────────────────────────────────── */

internal fun copyLine(c: CopyFolder, working: Boolean): String =
    if (c.tree == null) "Off"
    else if (working) "Copying now…"
    else if (c.error != null) "⚠ Not working"
    else if (c.lastDone == null) "Waiting to start"
    else "✓ " + whenText(c.lastDone)

/**
 * Shows either the main copy settings or, once "Stop copying" is pressed, a confirmation in the
 * same sheet. The key and close actions belong to the caller, and every other action goes to vm.
 */
@Composable
internal fun CopySheet(
    vm: BackupViewModel,
    p: BackupPrefs,
    onKey: () -> Unit,
    onClose: () -> Unit,
) {
    // These collectors pause while the screen is below the started state, so the sheet shows the
    // latest values again when it comes back.
    val copies by vm.copies.collectAsStateWithLifecycle()
    val copying by vm.copying.collectAsStateWithLifecycle()
    val lock = LocalAppLock.current
    // Held with remember, so it lasts across recompositions but resets when the sheet leaves the
    // composition.
    var confirmStop by remember { mutableStateOf(false) }
    // Only choose() sets this, and nothing in this sheet clears it, so the warning stays for as
    // long as the sheet is open.
    var chooseError by remember { mutableStateOf(false) }

    // The picker returns null when the user backs out, and then chooseFolder is not called, so the
    // current folder stays as it is.
    val pickFolder = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocumentTree()
    ) { uri -> uri?.let(vm::chooseFolder) }

    // Opening the picker hands focus to another window, and without this Gallavo
    // would lock for it too.
    fun choose() {
        // When no app lock is provided, the safe call does nothing and the picker opens as normal.
        lock?.suppressNextStop()
        try {
            // Start in the chosen folder, or in Documents while none is chosen.
            val start = copies.tree?.let(Uri::parse)
                ?: DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", "primary:Documents")
            // OpenDocumentTree takes this URI as the place where the picker starts. Whether that
            // place is honoured is up to the picker app.
            pickFolder.launch(start)
        } catch (_: ActivityNotFoundException) {
            // The phone has no picker, so there is nowhere to choose a folder to.
            chooseError = true
        }
    }

    Sheet(onClose) {
        // The confirmation replaces the whole sheet body rather than opening a second dialog.
        if (confirmStop) {
            Title("Stop copying your backups?")
            Sub("The copies already in ${copies.shown} stay there, and " +
                    "Gallavo no longer removes old ones. New backups are kept on " +
                    "this phone only.", Pv.sage)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Ghost("Cancel", Modifier.weight(1f)) { confirmStop = false }
                Primary("Stop copying", Modifier.weight(1f)) {
                    confirmStop = false
                    // The flag is cleared first, so the sheet goes back to its main view and shows
                    // the stopped state once stopCopies takes effect.
                    vm.stopCopies()
                }
            }
        } else {
            Title("Copy backups to a folder")
            Sub("Gallavo keeps its backups inside the app, so they're deleted " +
                    "if you uninstall it and lost if you lose the phone. Choose a " +
                    "folder, and each backup is copied there as well.", Pv.sage)

            // The status box needs a folder to describe, so it is left out until one is chosen.
            if (copies.tree != null) {
                Column(
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .fillMaxWidth().clip(RoundedCornerShape(9.dp))
                        .background(Pv.white(0.05f))
                        .padding(horizontal = 11.dp, vertical = 9.dp)
                ) {
                    PvText("📁 ${copies.shown}", 12f, Pv.parch,
                        fontWeight = FontWeight.SemiBold, lineHeight = 16.sp)
                    PvText(
                        buildString {
                            // A copy in progress takes priority over the last finish time, and the
                            // time over "Nothing copied yet".
                            append(
                                if (copying) "Copying now…"
                                else copies.lastDone?.let { "Last up to date: ${whenText(it)}" }
                                    ?: "Nothing copied yet"
                            )
                            // The count suffix is left out at zero. One file gives " · 1 copy" and
                            // three give " · 3 copies".
                            if (copies.copies.isNotEmpty())
                                append(" · ${copies.copies.size} ${if (copies.copies.size == 1) "copy" else "copies"}")
                        },
                        11f, Pv.sage, Modifier.padding(top = 3.dp)
                    )
                }
            }

            // Shown whether or not a folder is chosen.
            copies.error?.let { Line("⚠ $it", RED) }
            if (chooseError) Line("⚠ This phone has no app for choosing a folder.", RED)
            // Unlike copies and copying, this is read straight off the view model rather than
            // collected from a flow.
            vm.copyError?.let { Line("⚠ $it", RED) }

            // A restorable key removes the warning. Keeping it on the phone
            // does not: the phone being lost is what puts a copy out of reach.
            if (p.encrypt && !p.restorableElsewhere) {
                // The button under this warning leaves the choice to the caller through onKey.
                // This sheet does not open anything itself.
                Line("⚠ If you lose this phone or uninstall Gallavo, the copies " +
                        "can't be opened without a Recovery Key or passphrase. You " +
                        "haven't saved one yet.", AMBER)
                Outline("🔑 Save a Recovery Key",
                    Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    onClick = onKey)
            }
            // This warning does not depend on a folder being chosen, so it also shows before
            // copying is set up.
            if (!p.encrypt) {
                Line("🔓 Your backups aren't encrypted, so anyone who can open " +
                        "the folder can read them.", RED)
            }

            // The on-phone warning needs a chosen folder, since onPhone describes that folder.
            if (copies.tree != null && copies.onPhone) {
                Line("This folder is on the phone itself. The copies survive " +
                        "uninstalling Gallavo, but not losing the phone. An SD " +
                        "card, a USB drive or a cloud app's folder is safer.", AMBER)
            }
            // Before a folder is chosen, the sheet explains where to choose one. After that, it
            // explains the rules for removing old copies.
            if (copies.tree == null) {
                Line("An SD card, a USB drive or a cloud app's folder also protects " +
                        "you if you lose the phone. Not every cloud app offers one.\n\n" +
                        "Android doesn't allow the Downloads folder itself or the top " +
                        "of the phone's storage, so choose or make a folder such as " +
                        "Documents/Gallavo.", Pv.sage)
            } else {
                Line("Old copies are removed by the same rules as the backups on " +
                        "this phone. Gallavo only ever deletes files it put there " +
                        "itself.", Pv.sage)
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The main button appears when there is no folder or the folder has an error. The
                // label tells the cases apart: no folder gives "Choose a folder", a broken folder
                // gives "Choose the folder again".
                if (copies.tree == null || copies.error != null) {
                    Primary(
                        if (copies.tree == null) "📁 Choose a folder" else "📁 Choose the folder again",
                        Modifier.fillMaxWidth()
                    ) { choose() }
                }
                if (copies.tree != null) {
                    // Disabled while copying, so a second copy can't be started until the copying
                    // flow reports that the first has ended.
                    Outline(if (!copying) "Copy now" else "Copying now…",
                        Modifier.fillMaxWidth(), enabled = !copying) { vm.copyNow() }
                    // When the folder has an error, the primary button above already offers
                    // choosing again, so this one is hidden.
                    if (copies.error == null)
                        Ghost("Choose another folder", Modifier.fillMaxWidth()) { choose() }
                    // Stopping always goes through the confirmation view, never straight to
                    // vm.stopCopies.
                    Ghost("Stop copying", Modifier.fillMaxWidth()) { confirmStop = true }
                }
                Ghost("Close", Modifier.fillMaxWidth(), onClick = onClose)
            }
        }
    }
}

/**
 * The sheets' standard paragraph: small text in the given colour, with a gap below.
 */
@Composable
private fun Line(t: String, col: Color) =
    PvText(t, 11f, col, Modifier.padding(bottom = 10.dp), lineHeight = 15.5.sp)

/* ── Check ─────────────────────────────────────────────────────────── */

internal fun checkLine(c: Checks, working: Boolean, bad: Int): String =
    if (working) "Checking now…"
    else if (bad > 0) "⚠ $bad damaged"
    else if (c.lastDone == null) "Not yet"
    else "✓ " + whenText(c.lastDone)

/**
 * Sums up the check state, then lists recent events and lets the user start a check. bad is the
 * caller's count of damaged backups on the phone, and damaged copies are counted here from the
 * copies flow.
 */
@Composable
internal fun CheckSheet(
    vm: BackupViewModel,
    bad: Int,
    onClose: () -> Unit,
) {
    val checks by vm.checks.collectAsStateWithLifecycle()
    val checking by vm.checking.collectAsStateWithLifecycle()
    val copies by vm.copies.collectAsStateWithLifecycle()

    Sheet(onClose) {
        Title("Backups checked")
        Sub("A phone or card can damage a file without anyone noticing. " +
                "Gallavo reads each backup and each copy again once a month, " +
                "and replaces a damaged one if it has a sound one.", Pv.sage)
        Column(
            modifier = Modifier
                .padding(bottom = 10.dp)
                .fillMaxWidth().clip(RoundedCornerShape(9.dp))
                .background(Pv.white(0.05f))
                .padding(horizontal = 11.dp, vertical = 9.dp)
        ) {
            // One sentence for the whole state — the detail is listed below.
            val damagedCopies = copies.copies.count { it.bad }
            // The cases are tried in order. For example, bad = 2 with one damaged copy in a folder
            // shown as "Backups" gives "⚠ 2 damaged on this phone · 1 damaged in Backups".
            val sentence =
                if (checking) "Checking now…"
                else if (checks.lastDone == null) "Not checked yet"
                else if (bad + damagedCopies == 0) "✓ No damage found"
                else "⚠ " + listOfNotNull(
                    if (bad > 0) "$bad damaged on this phone" else null,
                    if (damagedCopies > 0) "$damagedCopies damaged in ${copies.shown}" else null
                ).joinToString(" · ")
            // Red only when damage was found and no check is running. While checking, the text is
            // the neutral "Checking now…".
            PvText(sentence, 12f, if (!checking && bad + damagedCopies > 0) RED else Pv.parch,
                fontWeight = FontWeight.SemiBold, lineHeight = 16.sp)
            // Copied to a local val so the null test smart-casts it. A property of a class from
            // another module can't be smart-cast directly.
            val lastDone = checks.lastDone
            if (lastDone == null) Unit else PvText(
                "Last check: ${whenText(lastDone)}",
                11f, Pv.sage, Modifier.padding(top = 3.dp)
            )
        }
        // The note about copying is added only when no folder is chosen, since a folder gives
        // Gallavo a sound file to repair from.
        if (bad > 0) {
            Line("A damaged backup can't be restored. Make a new backup, then " +
                    "delete the damaged one if you like." +
                    if (copies.tree == null) " Copying your backups to a folder gives Gallavo " +
                    "something to repair them from." else "", AMBER)
        }
        // The five latest events.
        checks.events.take(5).forEach { Line("${whenText(it.at)}: ${it.text}", Pv.sage) }
        // A folder off the phone may belong to a cloud app, where checking a copy
        // may download it.
        if (copies.tree != null && !copies.onPhone)
            // Shown only for a folder off the phone, because only such a folder can belong to a
            // cloud app.
            Line("If the folder belongs to a cloud app, checking a copy may " +
                    "download it. The monthly check waits for Wi-Fi.", Pv.sage)

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Disabled while a check runs, so checkNow can't be started twice at once.
            Outline(if (!checking) "Check all of them now" else "Checking now…",
                Modifier.fillMaxWidth(), enabled = !checking) { vm.checkNow() }
            Ghost("Close", Modifier.fillMaxWidth(), onClick = onClose)
        }
    }
}
