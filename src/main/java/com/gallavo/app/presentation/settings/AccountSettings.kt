/*
 * Renders the Account & Licence settings screen from a LicenceViewModel. The screen collects the
 * view model's licence state and ad places as lifecycle-aware state. It treats any status other
 * than Held as Free, and from that draws either key entry or the stored key, then status rows, ad
 * settings, transfer and restore actions, a verification card and an optional offline code panel.
 * The pure helpers statusText and stageCard turn a LicenceState into text, and keyInput reformats
 * the key field on every edit. Every action goes through the view model, whose busy string ("key",
 * "restore", "play", "verify", "code") swaps labels for progress text; LicenceResultDialogs shows
 * the outcomes.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.gallavo.app.data.licence.LicenceResult
import com.gallavo.app.data.licence.LicenceSource
import com.gallavo.app.data.licence.LicenceState
import com.gallavo.app.domain.licence.LicenceRules
import com.gallavo.app.domain.licence.LicenceStatus
import com.gallavo.app.domain.licence.LicenceType
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.domain.licence.Stage
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.licence.AdPlacesDialog
import com.gallavo.app.presentation.licence.LicenceResultDialogs
import com.gallavo.app.presentation.licence.LicenceViewModel
import com.gallavo.app.presentation.licence.OfflinePanel
import com.gallavo.app.presentation.licence.activity
import com.gallavo.app.presentation.licence.adPlacesText
import com.gallavo.app.presentation.lock.biometricReady
import com.gallavo.app.presentation.lock.showBiometric
import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Pv

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Small coloured label naming the plan. */
@Composable
internal fun PlanBadge(plan: Plan) {
    // Destructures a Pair of label text and text colour. This when has no else branch, so adding a
    // Plan value stops compilation until it is handled here.
    val (label, colour) = when (plan) {
        Plan.FREE -> "FREE" to Color(0xFF3B7A40)
        Plan.PRO -> "PRO" to Color(0xFF9B6C1A)
        Plan.SUB -> "SUB" to Color(0xFF2471A3)
        Plan.ORG -> "ORG" to Color(0xFF2471A3)
    }
    // Background tint, drawn at 15% alpha behind the label. It is chosen separately from the text
    // colour, and SUB, ORG and any later plan share the else branch.
    val tint = when (plan) {
        Plan.FREE -> 0xFF7A9E74
        Plan.PRO -> 0xFFDC9C40
        else -> 0xFF2471A3
    }
    Text(
        label,
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(Color(tint).copy(alpha = 0.15f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = colour,
        fontSize = 9.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Inter,
        letterSpacing = 0.72.sp,
    )
}

// Epoch seconds.
private fun date(sec: Long) = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(sec * 1000))

// Epoch milliseconds.
private fun time(ms: Long) = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(ms))

/** One-line summary: licence type and where it stands. */
internal fun statusText(st: LicenceState): String {
    // Only a Held status counts as licensed. The elvis returns early for everything else: Invalid
    // gets its own wording, and every other status reads as having no key.
    val held = st.status as? LicenceStatus.Held
        ?: return if (st.status is LicenceStatus.Invalid) "Free · licence not valid here"
        else "Free · no licence key"
    // Exhaustive over LicenceType with no else, so a new type must be given a display word here.
    val type = when (held.token.type) {
        LicenceType.PRO_LIFETIME -> "One-time"
        LicenceType.PAYOFF -> "Pay It Off"
        LicenceType.SUBSCRIPTION -> "Subscription"
        LicenceType.FAMILY -> "Family"
        LicenceType.ORG -> "Organisation"
    }
    // Branch order matters. A pending release (releaseAt set) wins over the stage, so a MISSED
    // licence being transferred reads "Moving to a new phone". Every stage except MISSED and
    // LAPSED reads as Active.
    val stage = when {
        st.releaseAt != null -> "Moving to a new phone"
        held.stage == Stage.MISSED -> "Paused"
        held.stage == Stage.LAPSED -> "Not renewed"
        else -> "Active"
    }
    // For example, a SUBSCRIPTION token in stage LAPSED with no release pending gives
    // "Subscription · Not renewed".
    return "$type · $stage"
}

/** Title, body and accent colour of the verification status card. */
private fun stageCard(st: LicenceState, checking: Boolean, invalid: Boolean): Triple<String, String, Color> {
    val held = st.status as? LicenceStatus.Held
    // On the free path the checks run in priority order: a key check in progress, then a key the
    // last result rejected, then a stored Invalid status, then the plain free text. A running
    // check therefore hides an older error.
    if (held == null) {
        if (checking) return Triple(
            "Checking your licence key",
            "Connect to the internet while the key is checked. This takes a few seconds.",
            Color(0xFF5BA3D0),
        )
        if (invalid) return Triple(
            "Licence key not recognised",
            "Check the key and try again. Keys look like PROV-XXXX-XXXX-XXXX.",
            Color(0xFFE2727E),
        )
        // The Invalid reason from the state is followed by a sentence saying the app runs as Free,
        // so the reason text is shown as given.
        if (st.status is LicenceStatus.Invalid) return Triple(
            "Licence not valid on this phone",
            (st.status as LicenceStatus.Invalid).reason + " The app is running as Free.",
            Color(0xFFE2727E),
        )
        return Triple(
            "You are on the free tier of Gallavo",
            "Free is yours to keep, with no time limit. To unlock Pro, enter your licence key below or get one at stockwise.example.",
            Color(0xFF6DB87A),
        )
    }
    val token = held.token
    // Token times are epoch seconds, so current milliseconds are divided by 1000 before comparing.
    // The date helper also takes seconds.
    val now = System.currentTimeMillis() / 1000
    val body = when (held.stage) {
        Stage.REFUND -> {
            // Whole days left, rounded up.
            val days = ((token.windowEnd - now + 86399) / 86400).coerceAtLeast(0)
            // If the whole refund window is at most 259200 seconds (three days) and at most 2 days
            // remain, the exact end date is shown instead of a count. For example, 90000 seconds
            // left gives (90000 + 86399) / 86400 = 2 days. A windowEnd already in the past gives a
            // negative number, which is clamped to 0. The word "day" is singular only at exactly
            // 1.
            if (token.windowEnd - token.issued <= 259200 && days <= 2)
                "Refund period ends on ${date(token.windowEnd)}. Then you have 14 days to connect once and finish activation."
            else
                "Refund period ends in $days day${if (days == 1L) "" else "s"}. Then you have 14 days to connect once and finish activation."
        }
        // VERIFY states its deadline from verifyBy, while ACTIVE and LAPSED use validUntil.
        Stage.VERIFY ->
            "Your refund period has ended. Verify the licence by ${date(token.verifyBy)} to unlock Pro permanently."
        Stage.VERIFIED -> "Pro is unlocked on this device for good."
        Stage.MISSED ->
            "Pro is paused and the app is running as Free. Connect once to unlock Pro permanently."
        Stage.ACTIVE ->
            "Checked on every connection. Works offline until ${date(token.validUntil)} (the renewal date plus 7 days)."
        Stage.LAPSED ->
            "The renewal couldn't be confirmed by ${date(token.validUntil)}, so the app is running as Free. Connect to the internet to check again. Your inventory is untouched."
    }
    // Title and accent colour come from the Stage itself; only the body text is built here.
    return Triple(held.stage.title, body, Color(held.stage.colour))
}

/** Settings → Account & Licence. */
@Composable
fun AccountSettings(
    onBack: () -> Unit,
    vm: LicenceViewModel = hiltViewModel(),
) {
    // Reading st through the delegate makes every use below recompose when the view model
    // publishes new state, and collection pauses while the lifecycle is stopped.
    val st by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Check the licence when the screen opens, if a check is due.
    LaunchedEffect(Unit) { vm.checkIfDue() }

    // Held as a TextFieldValue rather than a String, so keyInput can move the cursor when it
    // reformats the text.
    var keyTf by remember { mutableStateOf(TextFieldValue("")) }
    // The placeholder, the Activate button's enabled look and the text sent to activateKey all
    // read this current text.
    val keyText = keyTf.text
    // Starts false whenever the screen enters composition, so the full key is masked until
    // revealed again.
    var revealed by remember { mutableStateOf(false) }
    // "activate" or "verify" while the offline panel is open.
    var offline by remember { mutableStateOf<String?>(null) }
    var confirmTransfer by remember { mutableStateOf(false) }
    // held is null exactly when the user is free. free then decides which rows and actions appear
    // below.
    val held = st.status as? LicenceStatus.Held
    val free = held == null
    // Derived from the view model's last result: true only when it is a Problem whose message
    // contains "not recognised". A null result or null message compares as not true, so invalid
    // becomes false.
    val invalid = (vm.result as? LicenceResult.Problem)?.message?.contains("not recognised") == true

    Page("Account & Licence", onBack = onBack) {
        // Tapping anywhere on the banner calls dismissNotice. The ✕ is only part of the banner
        // text.
        st.notice?.let { notice ->
            Column(Modifier.tap { vm.dismissNotice() }) {
                Banner("$notice  ✕", Color(0xFFE2727E))
            }
        }

        SectionHeader("Licence")
        RowGroup {
            SetRow("Licence type", null) {
                // held!! cannot throw here, because free is false exactly when held is non-null.
                PlanBadge(if (free) Plan.FREE else held!!.token.type.plan)
            }
            // Free users get an editable key field. Licensed users see their stored key or how the
            // licence was bought.
            if (free) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(Pv.forest)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    PvText("Licence key", 13f, Pv.parch, Modifier.padding(bottom = 6.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val shape = RoundedCornerShape(8.dp)
                        // Every keystroke or paste passes through keyInput before it is stored, so
                        // the field only ever holds formatted key text.
                        BasicTextField(
                            value = keyTf,
                            onValueChange = { n -> keyTf = keyInput(n) },
                            modifier = Modifier.weight(1f),
                            textStyle = TextStyle(color = Pv.parch, fontSize = 12.5.sp, fontFamily = Inter),
                            keyboardOptions = KEY_KEYBOARD,
                            singleLine = true,
                            cursorBrush = SolidColor(Pv.copper),
                            decorationBox = { inner ->
                                Box(
                                    Modifier
                                        .fillMaxWidth()
                                        .clip(shape)
                                        .background(Pv.white(0.08f))
                                        .border(1.5.dp, Pv.copper.copy(alpha = 0.3f), shape)
                                        .padding(horizontal = 10.dp, vertical = 8.dp)
                                ) {
                                    // The Box stacks the placeholder under the real field drawn by
                                    // inner(). The placeholder is shown only while the text is
                                    // empty.
                                    if (keyText.isEmpty()) {
                                        PvText(
                                            "PROV-XXXX-XXXX-XXXX",
                                            12.5f,
                                            Pv.parch.copy(alpha = 0.35f),
                                            maxLines = 1,
                                        )
                                    }
                                    inner()
                                }
                            },
                        )
                        // A blank key makes the Activate tap do nothing and draws the button in
                        // muted colours.
                        val ready = keyText.isNotBlank()
                        // The label becomes an ellipsis while the view model's busy string is
                        // "key".
                        PvText(
                            if (vm.busy == "key") "…" else "Activate",
                            12f,
                            if (ready) Color(0xFF10200F) else Pv.sage,
                            Modifier
                                .clip(shape)
                                .background(if (ready) Pv.copper else Pv.white(0.1f))
                                .tap { if (ready) vm.activateKey(keyText) }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
                // A Spacer with a faint background and 1dp of padding, drawn as a thin divider
                // between key entry and the status rows.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .background(Pv.white(0.06f))
                        .padding(top = 1.dp)
                )
            } else {
                val licenceKey = st.key
                // A stored key is shown masked and can be revealed. Without a key, the row names
                // the purchase source: Google Play or a licence code.
                if (licenceKey != null) {
                    // Each tap toggles the reveal. A shown key is hidden at once. A hidden key
                    // needs the biometric prompt when the host is a FragmentActivity and
                    // biometrics are ready, and revealed is set only in the callback passed to
                    // showBiometric.
                    SetRow(
                        "Licence key",
                        if (revealed) "Tap to hide the key" else "Tap + biometric to reveal full key",
                        onClick = {
                            val activity = activity(context) as? FragmentActivity
                            if (revealed) {
                                revealed = false
                            } else if (activity != null && biometricReady(context)) {
                                showBiometric(activity) { revealed = true }
                            } else {
                                // With no FragmentActivity, or biometrics not ready, the key is
                                // revealed with no prompt.
                                revealed = true
                            }
                        },
                    ) {
                        // The masked form keeps only the last four characters, so a key ending
                        // "7Q2K" shows as "PROV-****-7Q2K".
                        PvText(
                            if (revealed) licenceKey else "PROV-****-" + licenceKey.takeLast(4),
                            12f,
                            Pv.sage,
                            maxLines = 1,
                        )
                        Arrow()
                    }
                } else {
                    SetRow(
                        "Licence key",
                        if (st.source == LicenceSource.PLAY) "Bought with Google Play"
                        else "Activated with a licence code",
                    ) {}
                }
            }
            // last = free makes this the closing row for free users; licensed users get the
            // Transfers used row after it.
            SetRow("Licence status", null, last = free) {
                Value(statusText(st))
            }
            if (!free) {
                SetRow("Transfers used", null, last = true) {
                    // The limit of 3 is fixed text here and in the transfer confirmation dialog.
                    Value("${st.transfersUsed} of 3 this year")
                }
            }
        }

        // A null ad-places value hides the whole ads group and its dialog. An empty set means
        // every ad is off.
        val ads by vm.adPlaces.collectAsStateWithLifecycle()
        var adsOpen by remember { mutableStateOf(false) }
        ads?.let { places ->
            RowGroup {
                // Free users see a fixed "On" row that cannot be clicked. Only licensed users can
                // open the placement picker.
                if (free) {
                    SetRow(
                        "Ads",
                        "Shown on Free. Pro can turn them off or keep them on chosen screens.",
                        last = true,
                    ) { Value("On") }
                } else {
                    SetRow(
                        "Ads",
                        if (places.isEmpty()) "All ads are off" else "Shown on: " + adPlacesText(places),
                        last = true,
                        onClick = { adsOpen = true },
                    ) {
                        Value(if (places.isEmpty()) "Off" else "On")
                        Arrow()
                    }
                }
            }
            if (adsOpen) {
                // Starts from the current places. Save hands the picked places to the view model
                // and closes the dialog; dismiss closes it without saving.
                AdPlacesDialog(
                    initial = places,
                    onSave = { picked ->
                        vm.setAdPlaces(picked); adsOpen = false
                    },
                    onDismiss = { adsOpen = false },
                )
            }
        }

        RowGroup {
            // The two transfer rows exclude each other on releaseAt. With no release pending, a
            // transfer is offered behind a confirmation dialog; with one pending, the row says
            // when this phone stops.
            if (!free && st.releaseAt == null) SetRow(
                "Transfer licence to new device",
                "Uses 1 transfer slot · Requires internet",
                onClick = { confirmTransfer = true },
            ) { Arrow() }
            // releaseAt!! holds because this branch checked it is non-null. It is formatted with
            // time(), which takes epoch milliseconds, unlike the seconds used by date().
            if (!free && st.releaseAt != null) SetRow(
                "Transfer in progress",
                "This phone stops using the licence at ${time(st.releaseAt!!)}. Enter your key on the new phone.",
            ) {}
            // Restore is shown to everyone. It closes the group for licensed users, while free
            // users get offline activation and possibly Play purchase after it.
            SetRow(
                if (vm.busy == "restore") "Checking…" else "Restore purchases",
                "Re-check your Google Play or website purchase",
                last = !free,
                onClick = restoreLicenceAction(vm),
            ) {}
            if (free) {
                // last follows billing.offered, so whichever row is actually drawn last closes the
                // group.
                SetRow(
                    "Activate without internet",
                    "Use a licence code made at stockwise.example/activate",
                    last = !vm.repo.billing.offered,
                    onClick = { offline = "activate" },
                ) { Arrow() }
                // The Play purchase starts only when an activity can be found from the context.
                // Otherwise the tap does nothing.
                if (vm.repo.billing.offered) SetRow(
                    if (vm.busy == "play") "Opening Google Play…" else "Buy Pro Licence with Google Play",
                    "Prices are shown by Google Play",
                    last = true,
                    onClick = { activity(context)?.let { vm.buyWithPlay(it) } },
                ) { Arrow() }
            }
        }

        // The card passes busy == "key" as the checking flag, along with the derived invalid flag.
        // A key check in progress or a rejected key therefore changes the free-user card.
        SectionHeader("Licence verification")
        // Verification status card, outlined in the stage colour.
        val (title, body, colour) = stageCard(st, vm.busy == "key", invalid)
        val cardShape = RoundedCornerShape(10.dp)
        // Border and title both use the accent colour returned by stageCard, so the card's outline
        // matches its stage.
        Column(
            Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                .fillMaxWidth()
                .clip(cardShape)
                .background(Pv.white(0.05f))
                .border(1.dp, colour, cardShape)
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            PvText(title, 13f, colour, Modifier.padding(bottom = 3.dp), fontWeight = FontWeight.SemiBold)
            PvText(body, 11f, Pv.white(0.65f), lineHeight = 16.5.sp)
        }

        // Verification actions appear only in the VERIFY, MISSED and LAPSED stages. Refund, active
        // and verified licences need no action.
        if (held != null && (held.stage == Stage.VERIFY || held.stage == Stage.MISSED || held.stage == Stage.LAPSED)) {
            RowGroup {
                SetRow(
                    if (vm.busy == "verify") "Checking…" else "Verify now",
                    "Needs internet · one-time check",
                    onClick = verifyLicenceAction(vm),
                ) {}
                // No offline code once the licence has lapsed.
                if (held.stage != Stage.LAPSED) SetRow(
                    "Verify without internet",
                    "Enter a verification code from stockwise.example/verify",
                    last = true,
                    onClick = { offline = "verify" },
                ) { Arrow() }
            }
        }

        // The panel shows this device's code. offline == "verify" selects verification wording and
        // labels, and any other value selects activation wording. Both submit the pasted code
        // through activateCode.
        if (offline != null) {
            Column(
                Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 10.dp)
            ) {
                OfflinePanel(
                    vm.repo.deviceCode,
                    if (offline == "verify")
                        "On a device with internet, open stockwise.example/verify, enter your purchase email and this device code. You get back a verification code, QR or file."
                    else
                        "On a device with internet, open stockwise.example/activate, enter your purchase email and this device code. You get back a licence code, QR or file.",
                    vm.busy == "code",
                    if (offline == "verify") "Verify with code" else "Activate with code",
                    if (offline == "verify") "Paste verification code" else "Paste licence code",
                ) { vm.activateCode(it) }
                // Hide closes the panel by clearing offline, which removes this whole Column.
                PvText(
                    "Hide",
                    12f,
                    Color(0xFF5BA3D0),
                    Modifier
                        .padding(top = 6.dp)
                        .tap { offline = null }
                        .padding(4.dp),
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        when (held?.token?.type) {
            LicenceType.SUBSCRIPTION -> Unit
            LicenceType.PAYOFF -> Unit
            else -> Unit
        }

        // An optional note from the repository, drawn small and faint at the end of the page when
        // present.
        vm.repo.testNote?.let {
            PvText(
                it, 10f, Pv.white(0.4f),
                Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                lineHeight = 14.sp,
            )
        }
    }

    // Confirming closes the dialog before calling transferOut. Cancel and an outside dismiss only
    // close it.
    if (confirmTransfer) PvDialog(
        title = "Transfer licence to new device?",
        message = buildAnnotatedString {
            // Shows how many transfers have already been used this year, from the same state as
            // the Transfers used row.
            append("This uses 1 of your 3 transfers for the year (${st.transfersUsed} used so far). This phone stops using the licence in 15 minutes and goes back to Free; your inventory stays. Then enter your licence key on the new phone.")
        },
        buttons = listOf(
            DialogButton("Cancel") { confirmTransfer = false },
            DialogButton("Transfer", color = Pv.copper) {
                confirmTransfer = false
                vm.transferOut()
            },
        ),
        onDismiss = { confirmTransfer = false },
    )

    // After a successful activation the key field is emptied and any offline panel is closed.
    LicenceResultDialogs(vm, onAfterActivate = {
        keyTf = TextFieldValue("")
        offline = null
    })
}

/** Reformats typed or pasted key text, moving the cursor to the end when it changes. */
fun keyInput(n: TextFieldValue): TextFieldValue {
    // When formatting changes nothing, the original value is returned, so the cursor and selection
    // stay where the user put them. Otherwise the cursor moves to the end of the reformatted text.
    val out = LicenceRules.formatKeyInput(n.text)
    return if (out == n.text) n
    else TextFieldValue(out, TextRange(out.length))
}

/** Keyboard for the licence key field. */
val KEY_KEYBOARD = KeyboardOptions(
    capitalization = KeyboardCapitalization.Characters,
    autoCorrectEnabled = false,
    keyboardType = KeyboardType.Ascii,
)
