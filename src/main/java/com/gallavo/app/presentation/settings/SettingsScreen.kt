/*
 * Builds the admin dashboard, a list of testing tools, plus the rows it is made of. AdminScreen
 * reads a message flow from SettingsViewModel and shows one row per tool. The two destructive
 * actions, clearing everything and populating test data, only set local flags that open a
 * confirmation dialog; only the dialog's confirm button calls the view model. Each toggle row
 * reads its state from a view-model flow or from PerfOverlay and writes changes back through a
 * setter, so it redraws from that source rather than keeping its own copy. The tier row shows the
 * test-licence picker only when no tier is forced and a test server is reported; a picked licence
 * is stored as a 1-based index into TEST_LICENCES.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.SettingsRow
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.Pv

// Test licence states, picked by 1-based index; 0 means none.
val TEST_LICENCES = listOf("Pro, bought today (refund period)", "Pro, verify due", "Pro, missed verification", "Pro, refunded", "Subscription", "Pay It Off", "Cancelled subscription")

/**
 * Navigation targets come in as callbacks; the optional ones default to doing nothing, so a caller
 * that leaves one out gets a row that does nothing when tapped. The view model defaults to the
 * Hilt-provided instance.
 */
@Composable
fun AdminScreen(
    onBack: () -> Unit,
    onOpenFieldsReview: () -> Unit,
    onOpenEmoji: () -> Unit = {},
    onOpenSavedBarcodes: () -> Unit = {},
    onOpenAppSize: () -> Unit = {},
    vm: SettingsViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so updates stop while the screen is not at least
    // started; null shows no message line.
    val msg by vm.message.collectAsStateWithLifecycle()
    // Plain remember, not rememberSaveable, so an open dialog is lost when the activity is
    // recreated.
    var confirmClear by remember { mutableStateOf(false) }
    // Holds the key of the data set awaiting confirmation; null means the populate dialog is
    // closed.
    var confirmSet by remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Admin Dashboard", "Testing tools", onBack)
        Column(
            Modifier.fillMaxSize().scrollbarScroll().padding(top = 12.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The row is shown only when the view model reports a test set. Tapping it only stores
            // the "testdata" key, so the dialog below asks before anything is replaced.
            if (vm.hasTestSet) {
                SettingsRow("\ud83e\uddea", "Populate Test Data", "Replaces everything with the sample household, full of mistakes to catch") { confirmSet = "testdata" }
            }
            // Like populate, this only opens the confirmation dialog; items are cleared only from
            // the dialog's Clear button.
            SettingsRow("\ud83d\uddd1\ufe0f", "Clear all items", "Removes every item, location and their history", Pv.claretLight) { confirmClear = true }
            SettingsRow("\ud83d\ude00", "Emoji", "Every Gallavo emoji, large, and the emoji background", onClick = onOpenEmoji)
            SettingsRow("\ud83d\udee1\ufe0f", "Item Fields Review", "Review every field by level", onClick = onOpenFieldsReview)
            SettingsRow("\ud83c\udff7\ufe0f", "Saved Barcodes", "Products looked up on this phone", onClick = onOpenSavedBarcodes)
            SettingsRow("\ud83d\udce6", "App Size", "What the app is made of, as a chart", onClick = onOpenAppSize)
            // Passes the view-model method as the click handler, so tapping calls
            // restartOnboarding directly, with no confirmation.
            SettingsRow("\ud83d\udd01", "Restart onboarding", "Show the first-run setup again (answers are kept)", onClick = vm::restartOnboarding)
            AdminTierRow(vm)
            TestFeaturesRow(vm)
            PerfOverlayRow()
            CrashTestRow()
            NotificationTestRows()
            // The context is read during composition because the click lambda is not composable
            // and cannot read LocalContext itself.
            val context = LocalContext.current
            SettingsRow("\ud83d\udd12", "Lock Admin Dashboard", "Hides it again until the phrase and PIN are entered. Settings here stay as they are.") {
                // The gate is locked before navigating back, so the dashboard is already hidden
                // when the previous screen appears.
                AdminGate.lock(context)
                onBack()
            }
            // Shown below all the rows in copper, whenever the view model's message flow holds
            // text.
            msg?.let {
                PvText(it, 11f, Pv.copper, Modifier.padding(horizontal = 18.dp, vertical = 6.dp), FontWeight.SemiBold)
            }
        }
    }
    // Cancel, the Clear button and dismissing the dialog all reset the flag, so every exit closes
    // it.
    if (confirmClear) {
        PvDialog(
            "Clear all items?",
            buildAnnotatedString { append("This permanently removes every item, every location and the activity log. It can\u2019t be undone.") },
            listOf(
                DialogButton("Cancel") { confirmClear = false },
                DialogButton("Clear", Pv.claretLight) {
                    // The flag is reset before the call, so the dialog leaves on the next
                    // recomposition whatever clearAllItems then does.
                    confirmClear = false
                    vm.clearAllItems()
                },
            ),
            { confirmClear = false },
        )
    }
    // which holds the value captured when the dialog was composed. It stays valid inside the
    // confirm handler even after confirmSet is set back to null.
    confirmSet?.let { which ->
        PvDialog(
            "Populate Test Data?",
            buildAnnotatedString { append("Every item, location and the activity log are removed first, so nothing is left from before. It can\u2019t be undone.") },
            listOf(
                DialogButton("Cancel") { confirmSet = null },
                DialogButton("Populate", Pv.copper) {
                    // Closing first and then passing the captured key means populate gets
                    // "testdata" even though the state is already null.
                    confirmSet = null
                    vm.populate(which)
                },
            ),
            { confirmSet = null },
        )
    }
}

/**
 * The current key is read straight from Access.settings, not from a view-model flow; a blank key
 * means the app's own background.
 */
@Composable
internal fun EmojiBgRow(vm: SettingsViewModel) {
    val current = Access.settings.emojiBg
    Column(Modifier.padding(horizontal = 14.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("\ud83c\udfa8", fontSize = 18.sp)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                PvText("Emoji background", 13.5f, Pv.parch, Modifier, FontWeight.SemiBold)
                // Shows the label of the shade whose key matches, else the fallback text, so a
                // blank key and an unknown key both show the fallback.
                PvText(
                    Pv.EMOJI_BGS.firstOrNull { it.key == current }?.label
                        ?: "The app\u2019s own (Between green #40543F; Slate in Blue and High Contrast)",
                    11f, Pv.sage, lineHeight = 15.sp,
                )
            }
            // Preview swatch painted with Pv.emojiBg, behind a sample emoji.
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(9.dp)).background(Pv.emojiBg), contentAlignment = Alignment.Center) {
                Text("\ud83e\udd6b", fontSize = 18.sp)
            }
        }
        Row(
            Modifier.padding(top = 10.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // RoundedCornerShape(50) means 50 percent corners, so a 28 dp square swatch becomes a
            // circle and the wider Auto label becomes a pill.
            val pill = RoundedCornerShape(50)
            // The Auto pill is highlighted in copper exactly when the key is blank, and tapping it
            // stores "" to go back to the app's own background.
            PvText(
                "Auto", 10f, if (current.isBlank()) Pv.deep else Pv.sage,
                Modifier.clip(pill).background(if (current.isBlank()) Pv.copper else Pv.white(0.06f))
                    .tap(contentDescription = "The app\u2019s own") { vm.setEmojiBg("") }
                    .padding(horizontal = 9.dp, vertical = 6.dp),
                FontWeight.Bold,
            )
            // One swatch per shade. The picked one gets a 2 dp copper ring instead of a 1 dp faint
            // one; padding 3 dp and clipping again keeps the colour inside the ring.
            for (shade in Pv.EMOJI_BGS) {
                val picked = shade.key == current
                Box(
                    Modifier.size(28.dp).clip(pill)
                        .border(if (picked) 2.dp else 1.dp, if (picked) Pv.copper else Pv.white(0.25f), pill)
                        .padding(3.dp).clip(pill).background(shade.colour)
                        .tap(contentDescription = shade.label) { vm.setEmojiBg(shade.key) }
                )
            }
        }
    }
}

/**
 * Both a tap on the row and the toggle call PerfOverlay.set with the context; the row tap sends
 * the inverse of the current value.
 */
@Composable
private fun PerfOverlayRow() {
    val context = LocalContext.current
    // Read during composition, so the row-tap lambda flips the value seen when the row was last
    // drawn.
    val on = PerfOverlay.on
    Row(
        Modifier.padding(horizontal = 14.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest)
            .tap { PerfOverlay.set(context, !on) }.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("\ud83d\udcc8", fontSize = 18.sp)
        Column(Modifier.weight(1f).padding(start = 12.dp, end = 10.dp)) {
            PvText("CPU & RAM", 13.5f, Pv.parch, Modifier, FontWeight.SemiBold)
            PvText("The app's CPU, the phone's RAM and the app's memory, as white text on the left of every screen. Taps go straight through it.", 11f, Pv.sage, lineHeight = 15.sp)
        }
        PvToggle(on) { PerfOverlay.set(context, it) }
    }
}

/**
 * Same row pattern as the CPU & RAM row, but the state comes from the view model's flow, so the
 * toggle updates once the flow emits the new value.
 */
@Composable
private fun TestFeaturesRow(vm: SettingsViewModel) {
    val on by vm.testFeatures.collectAsStateWithLifecycle()
    Row(
        Modifier.padding(horizontal = 14.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest)
            .tap { vm.setTestFeatures(!on) }.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("\ud83e\uddea", fontSize = 18.sp)
        Column(Modifier.weight(1f).padding(start = 12.dp, end = 10.dp)) {
            PvText("Testing features", 13.5f, Pv.parch, Modifier, FontWeight.SemiBold)
            PvText("Test-only buttons around the app, e.g. the Daily Drill's \ud83d\udd04 new question and \ud83e\uddea few items", 11f, Pv.sage, lineHeight = 15.sp)
        }
        PvToggle(on) { vm.setTestFeatures(it) }
    }
}

/**
 * Lets the plan be forced by hand. A null override means the plan follows the licence, while FREE
 * or PRO holds that plan whatever the licence says.
 */
@Composable
private fun AdminTierRow(vm: SettingsViewModel) {
    // null selects the Licence segment; any Plan value selects its matching segment.
    val over by vm.adminTier.collectAsStateWithLifecycle()
    Column(Modifier.padding(horizontal = 14.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("\ud83d\udc8e", fontSize = 18.sp)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                PvText("Tier", 13.5f, Pv.parch, Modifier, FontWeight.SemiBold)
                PvText(
                    if (over == null) "Licence: the plan comes from this phone's licence."
                    else "Set by hand on this phone, whatever the licence says. Licence goes back to it.",
                    11f, Pv.sage, lineHeight = 15.sp,
                )
            }
        }
        Row(
            Modifier.padding(top = 10.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp))
                .background(Color.Black.copy(alpha = 0.2f)).padding(2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // A null plan follows the licence.
            for ((label, plan) in listOf("Licence" to null, "Free" to Plan.FREE, "Pro" to Plan.PRO)) {
                // Comparing with null lets the Licence entry light up exactly when no override is
                // set, for example over == null selects "Licence" and over == Plan.PRO selects
                // "Pro".
                val selected = over == plan
                PvText(
                    label, 11f, if (selected) Pv.deep else Pv.sage,
                    Modifier.weight(1f).clip(RoundedCornerShape(6.dp))
                        .background(if (selected) Pv.copper else Color.Transparent)
                        .tap { vm.setAdminTier(plan) }
                        .padding(vertical = 8.dp),
                    FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The picker appears only when following the licence and a test server is available. open
        // is remembered inside the if, so it resets whenever this block leaves composition.
        if (over == null && vm.hasTestServer) {
            var open by remember { mutableStateOf(false) }
            PvText("Test licence", 11.5f, Pv.parch, Modifier.padding(top = 12.dp, bottom = 4.dp), FontWeight.SemiBold)
            Box {
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.2f))
                        .tap { open = true }.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // testLicence 0 shows "None"; otherwise the index is 1-based, for example 3
                    // shows TEST_LICENCES[2], "Pro, missed verification". Any value from 1 to the
                    // list size must be valid here.
                    PvText(if (vm.testLicence == 0) "None" else TEST_LICENCES[vm.testLicence - 1], 12f, Pv.parch, Modifier.weight(1f))
                    PvText("\u25be", 12f, Pv.copper, Modifier, FontWeight.Bold)
                }
                // The menu is placed inside the same Box as the row, so it opens anchored to the
                // row.
                DropdownMenu(expanded = open, onDismissRequest = { open = false }, containerColor = Pv.forest2) {
                    // Choosing None calls removeTestLicences, the same action as the link below,
                    // rather than picking index 0.
                    DropdownMenuItem(
                        text = { PvText("None", 12f, if (vm.testLicence == 0) Pv.copper else Pv.parch, Modifier, FontWeight.SemiBold) },
                        onClick = {
                            open = false
                            vm.removeTestLicences()
                        },
                    )
                    // index + 1 is passed so the stored value follows the 1-based rule, where 0 is
                    // kept for none.
                    TEST_LICENCES.forEachIndexed { index, name ->
                        DropdownMenuItem(
                            text = { PvText(name, 12f, if (vm.testLicence == index + 1) Pv.copper else Pv.parch, Modifier, FontWeight.SemiBold) },
                            onClick = {
                                open = false
                                vm.pickTestLicence(index + 1)
                            },
                        )
                    }
                }
            }
            // An optional note from the view model, shown under the picker only while it is
            // non-null.
            vm.testLicenceNote?.let {
                PvText(it, 10.5f, Pv.sage, Modifier.padding(top = 6.dp), lineHeight = 14.sp)
            }
            PvText(
                "Remove test licences", 11.5f, Pv.claretLight,
                Modifier.padding(top = 8.dp).clip(RoundedCornerShape(8.dp))
                    .tap { vm.removeTestLicences() }
                    .padding(vertical = 6.dp),
                FontWeight.Bold,
            )
        }
    }
}

/**
 * One remembered ScrollState is shared by the scrollbar and verticalScroll, so the bar follows the
 * real scroll offset. Being a composable, it can only be called during composition.
 */
@Composable
private fun Modifier.scrollbarScroll(): Modifier {
    val state = rememberScrollState()
    return scrollbar(state).verticalScroll(state)
}
