/*
 * Compose UI for the sample-data feature: a banner card, confirmation dialogs, a blocking load
 * overlay, a screen shown when adding is off, and a button that offers to load. Every entry point
 * reads StateFlow-style state from SampleViewModel, obtained with hiltViewModel, and sends actions
 * back through it. Loading and exiting always pass through a confirmation dialog before vm.start()
 * or vm.end() is called. Whether a dialog is open is held in local remembered flags (ask, exit),
 * not in the ViewModel. Because remember is not rememberSaveable, those flags reset to closed when
 * the activity is recreated.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.theme.Pv

const val SAMPLE_WARNING =
    "This deletes everything already in Gallavo: every item, location, photo, " +
    "the shopping list, goals and history. A backup of it is made first and kept in " +
    "Backup & Sync, so you can restore it.\n\n" +
    "While sample data is loaded you have Pro, so you can try everything, but you " +
    "can\u2019t add items, rename them or change the layout. When you\u2019re done, exit " +
    "sample data in Settings to start your own inventory."

/**
 * Draws up to two stacked banners: a test-data strip, then either the active sample card or the
 * offer to load. The test strip is in its own if, so it can appear above the active card. The
 * offer is hidden once dismissed or while test data is loaded. The start and exit dialogs are
 * composed last, outside those branches.
 */
@Composable
fun SampleDataCard(vm: SampleViewModel = hiltViewModel()) {
    val active by vm.active.collectAsStateWithLifecycle()
    val dismissed by vm.dismissed.collectAsStateWithLifecycle()
    val testData by vm.testData.collectAsStateWithLifecycle()
    val testDismissed by vm.testDismissed.collectAsStateWithLifecycle()
    // ask opens the start dialog and exit opens the exit dialog; both only toggle visibility, and
    // the ViewModel is called only on confirm.
    var ask by remember { mutableStateOf(false) }
    var exit by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(12.dp)

    // Small dismissible banner while Test Data is loaded.
    if (testData && !testDismissed) {
        // Claret tint with a stronger border marks this strip apart from the copper sample card
        // below.
        Row(
            Modifier
                .padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 4.dp)
                .fillMaxWidth()
                .clip(shape)
                .background(Pv.claret.copy(alpha = 0.14f))
                .border(1.dp, Pv.claret.copy(alpha = 0.35f), shape)
                .padding(start = 12.dp, top = 7.dp, end = 6.dp, bottom = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("🐞", fontSize = 14.sp)
            PvText(
                "Test Data: mistakes put in on purpose",
                11f,
                Pv.claretLight,
                Modifier.weight(1f),
                FontWeight.Bold,
                1,
            )
            // Hides only this strip via vm.dismissTest(); it does not touch the sample card or the
            // offer, which read different flows.
            PvText("✕", 12f, Pv.sage,
                Modifier
                    .tap(contentDescription = "Dismiss") { vm.dismissTest() }
                    .padding(horizontal = 6.dp, vertical = 2.dp))
        }
    }

    // The active state takes precedence, so the load offer never shows while sample data is
    // loaded, whatever dismissed holds.
    if (active) {
        // locked is collected with an initial value, so until its flow first emits it reads true
        // and the card says adding is off. For example, on first composition with no emission yet,
        // the first message is shown.
        val locked by vm.locked.collectAsStateWithLifecycle(initialValue = true)
        Row(
            Modifier
                .padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 4.dp)
                .fillMaxWidth()
                .clip(shape)
                .background(Pv.copper.copy(alpha = 0.1f))
                .border(1.dp, Pv.copper.copy(alpha = 0.3f), shape)
                .padding(start = 12.dp, top = 9.dp, end = 12.dp, bottom = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Text("🧪", fontSize = 16.sp)
            Column(Modifier.weight(1f)) {
                PvText("Sample data", 11.5f,
                    Pv.copper, fontWeight = FontWeight.Bold)
                // Only the second sentence depends on locked; the Pro note is shown in both
                // states.
                PvText(
                    if (locked) {
                        "Pro is on so you can try everything. Adding items is off."
                    } else {
                        "Pro is on so you can try everything. Testing features: adding items is on."
                    },
                    9.5f,
                    Pv.sage.copy(alpha = 0.75f),
                    lineHeight = 13.sp,
                )
            }
            // Tapping only sets exit; the sample ends after the user confirms in SampleExitDialog.
            PvText("Exit", 10f, Pv.copper,
                Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(Pv.copper.copy(alpha = 0.2f))
                    .border(1.dp, Pv.copper.copy(alpha = 0.4f),
                        RoundedCornerShape(8.dp))
                    .tap(contentDescription = "Exit sample data") { exit = true }
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                FontWeight.Bold)
        }
    } else if (!dismissed && !testData) {
        // Offer to load sample data, or dismiss the offer.
        Column(
            Modifier
                .padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 6.dp)
                .fillMaxWidth()
                .clip(shape)
                .background(Pv.forest)
                .border(1.dp, Pv.sage.copy(alpha = 0.15f), shape)
                .padding(14.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top) {
                Text("🏡", fontSize = 20.sp)
                Column(Modifier.weight(1f)) {
                    PvText("See Gallavo in action", 13f,
                        Pv.parch, fontWeight = FontWeight.Bold)
                    PvText("Load a sample household, with a home, a retreat, vehicles " +
                            "and over 500 items, to see what every screen and " +
                            "dashboard does.",
                        10.5f,
                        Pv.sage.copy(alpha = 0.8f),
                        modifier = Modifier.padding(top = 3.dp),
                        lineHeight = 15.sp)
                }
                // Same effect as "No thanks" below: both call vm.dismiss(), which sets the
                // dismissed flag this branch checks.
                PvText("✕", 12f, Pv.sage,
                    Modifier
                        .tap(contentDescription = "Dismiss") { vm.dismiss() }
                        .padding(horizontal = 4.dp, vertical = 2.dp))
            }
            Row(Modifier.fillMaxWidth().padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                verticalAlignment = Alignment.Top) {
                PvText("No thanks", 11f, Pv.sage,
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .tap { vm.dismiss() }
                        .padding(start = 12.dp, top = 7.dp, end = 12.dp, bottom = 7.dp),
                    FontWeight.Bold)
                // Opens the confirmation rather than loading, because loading wipes existing data
                // as SAMPLE_WARNING explains.
                PvText("Load sample data", 11f,
                    Pv.deep,
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(Pv.copper)
                        .tap { ask = true }
                        .padding(start = 12.dp, top = 7.dp, end = 12.dp, bottom = 7.dp),
                    FontWeight.Bold)
            }
        }
    }

    // Checked outside the card branches, so an open dialog stays on screen even if active or
    // dismissed changes underneath it.
    if (ask) {
        // ask is cleared before vm.start() so the confirmation closes and does not sit behind the
        // loading overlay that start triggers.
        SampleStartDialog(onCancel = { ask = false }, onLoad = {
            ask = false
            vm.start()
        })
    }
    if (exit) {
        SampleExitDialog(onCancel = { exit = false }, onExit = {
            exit = false
            vm.end()
        })
    }
}

/**
 * Cancel and a dismiss outside the dialog both route to onCancel, so the caller, which owns the
 * visibility flag, closes it in one place.
 */
@Composable
fun SampleStartDialog(onCancel: () -> Unit, onLoad: () -> Unit) {
    PvDialog("Load sample data?", AnnotatedString(SAMPLE_WARNING),
        buttons = listOf(
            DialogButton("Cancel", onClick = onCancel),
            DialogButton("Load", color = Pv.copper, onClick = onLoad),
        ),
        onDismiss = onCancel)
}

/**
 * The text names the safety backup in curly quotes so users can find it in Backup & Sync. Cancel
 * and dismissing both call onCancel, and the Exit button uses the claret colour.
 */
@Composable
fun SampleExitDialog(onCancel: () -> Unit, onExit: () -> Unit) {
    PvDialog("Exit sample data?", AnnotatedString(
        "All the sample items, locations and history are removed and Pro ends, so you can start your own inventory. " +
            "To bring back what you had before, restore the \u201cSafety backup (before sample data)\u201d in Backup & Sync."),
        buttons = listOf(
            DialogButton("Cancel", onClick = onCancel),
            DialogButton("Exit", color = Pv.claretLight, onClick = onExit),
        ),
        onDismiss = onCancel)
}

/**
 * Blocking progress dialog while sample data loads, plus a dialog for any error.
 */
@Composable
fun SampleLoadingOverlay(vm: SampleViewModel = hiltViewModel()) {
    // A null progress means no load is running; a non-null fraction shows the blocking dialog.
    val progress by vm.progress.collectAsStateWithLifecycle()
    val label by vm.label.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    // onDismissRequest does nothing and back and outside taps are off, so only the ViewModel
    // clearing progress removes the dialog. usePlatformDefaultWidth is false so the Box can fill
    // the window and centre a card capped at 300dp.
    progress?.let { p ->
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            ),
        ) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    Modifier
                        .widthIn(max = 300.dp)
                        .fillMaxWidth()
                        .padding(24.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(Pv.forest)
                        .border(1.dp, Pv.white(0.08f), RoundedCornerShape(14.dp))
                        .padding(18.dp),
                ) {
                    // The label comes from the ViewModel with an ellipsis appended, so the label
                    // itself carries no trailing dots.
                    PvText(label + "\u2026", 13f, Pv.parch,
                        fontWeight = FontWeight.Bold)
                    // Progress track with the filled part on top.
                    Box(Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                        .height(8.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(Pv.white(0.08f))) {
                        // The fill is clamped to a 2% minimum so an empty bar still shows a
                        // sliver. For example, p = 0 draws 2% of the track, p = 0.5 draws half,
                        // and p = 1.4 draws it full.
                        Box(Modifier
                            .fillMaxWidth(p.coerceIn(0.02f, 1f))
                            .height(8.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Pv.copper))
                    }
                    // The percentage uses the unclamped p and truncates it. For example, p = 0.456
                    // gives 45.6, which toInt truncates to 45 and shows as "45%".
                    PvText("${(p * 100).toInt()}%", 10.5f,
                        Pv.sage,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp),
                        textAlign = TextAlign.End)
                }
            }
        }
    }
    // Error display is independent of progress, so it can appear once loading ends. Close and
    // dismiss both clear the message by writing null to vm.error.value.
    error?.let { message ->
        PvDialog("Sample data", AnnotatedString(message),
            buttons = listOf(DialogButton("Close") { vm.error.value = null }),
            onDismiss = { vm.error.value = null })
    }
}

@Composable
fun AddingOffScreen(
    onBack: () -> Unit,
    vm: SampleViewModel = hiltViewModel(),
    title: String = "Adding items is off while sample data is loaded",
    body: String = "Sample data is for looking around, with Pro so you can try everything. To add your own items, exit sample data: the sample is removed and you start fresh.",
) {
    var exit by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(Pv.deep),
        verticalArrangement = Arrangement.Top) {
        PvAppBar("Sample data", onBack = onBack)
        Column(Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            // The status-bar inset is applied to the emoji, pushing the column's content down on
            // top of the outer padding.
            Text("🧪", fontSize = 40.sp, modifier = Modifier.statusBarsPadding())
            PvText(title, 15f, Pv.parch,
                Modifier.padding(top = 12.dp), FontWeight.Bold, textAlign = TextAlign.Center)
            PvText(body, 11.5f, Pv.sage,
                Modifier.padding(top = 8.dp), lineHeight = 17.sp, textAlign = TextAlign.Center)
            PvText("Exit sample data", 12f,
                Pv.deep, Modifier
                    .padding(top = 18.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Pv.copper)
                    .tap { exit = true }
                    .padding(start = 16.dp, top = 9.dp, end = 16.dp, bottom = 9.dp),
                FontWeight.Bold)
        }
    }
    // On confirm, this ends the sample and then calls onBack, so the user leaves a screen that
    // only makes sense while sample data is active.
    if (exit) {
        SampleExitDialog(onCancel = { exit = false }, onExit = {
            exit = false
            vm.end()
            onBack()
        })
    }
}

/**
 * Offers sample data from elsewhere and renders nothing while it is already active.
 */
@Composable
fun ShowSampleDataButton(
    modifier: Modifier = Modifier,
    vm: SampleViewModel = hiltViewModel(),
) {
    val active by vm.active.collectAsStateWithLifecycle()
    var ask by remember { mutableStateOf(false) }
    // ask is remembered before this return so the composition keeps the same call order either
    // way. If active turns true while the dialog is open, the return also removes the dialog.
    if (active) return
    PvButton(
        text = "🏡 Show Sample Data",
        onClick = { ask = true },
        style = PvButtonStyle.Ghost,
        modifier = modifier,
    )
    // Uses the same confirm-then-start order as SampleDataCard: the dialog closes first, then
    // vm.start() runs.
    if (ask) {
        SampleStartDialog(onCancel = { ask = false }, onLoad = {
            ask = false
            vm.start()
        })
    }
}
