/*
 * Builds the accessibility settings screen, which reads current values from Access.settings on
 * every composition and sends every edit through one local helper, changeSettings. That helper
 * hands Access a function that rewrites an AccessSettings copy, and it recreates the activity when
 * Access reports a change. Rows with several options store a SetChoice in state, and ChoiceSheet
 * then shows it. The scale has its own path: ScaleSlider moves a draft value in ScaleRow, which
 * commits it on release through onSet. A non-suggested scale then opens a countdown dialog, driven
 * by Access.revertScale, that restores the earlier scale unless the user keeps the new one.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.material3.Text
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.EmojiSupportMatch
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.AccessSettings
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.PvEmoji
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/** Phone accessibility settings. */
@Composable
fun AccessibilitySettings(
    onBack: () -> Unit,
    vm: AccessibilityViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val lock = LocalAppLock.current
    val s = Access.settings
    // The pending choice sheet; non-null means ChoiceSheet is shown, and its onDismiss sets this
    // back to null.
    var setChoice by remember { mutableStateOf<SetChoice?>(null) }
    var emojiCompare by remember { mutableStateOf(false) }
    var defaultsDialog by remember { mutableStateOf(false) }

    // Applies [update]; when Access reports a change, recreates the activity.
    // suppressNextStop keeps that recreation from counting as leaving the app.
    fun changeSettings(update: (AccessSettings) -> AccessSettings) {
        // Nothing is recreated when Access.update returns false, or when no activity can be found
        // from the context.
        if (Access.update(context, update)) {
            Access.activity(context)?.let {
                lock?.suppressNextStop()
                it.recreate()
            }
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Pv.deep)
    ) {
        PvAppBar(title = "Accessibility", onBack = onBack)

        val scroll = rememberScrollState()
        Column(
            Modifier
                .fillMaxSize()
                .scrollbar(scroll)
                .verticalScroll(scroll)
                .padding(bottom = 24.dp)
        ) {
            // --- Display Mode ---
            SectionHeader("Display Mode")
            RowGroup {
                SetRow(
                    label = "Display Mode",
                    sub = when (s.displayMode) {
                        0 -> "Normal Gallavo green theme"
                        1 -> "Near-black background, white text, COPPER logo retained"
                        else -> "Green theme with WCAG AAA contrast ratios"
                    },
                    last = true,
                    onClick = {
                        setChoice = SetChoice(
                            "Display Mode", Access.DISPLAY_MODES,
                            Access.DISPLAY_MODES[s.displayMode]
                        ) { chosen ->
                            changeSettings {
                                // indexOf gives -1 for a label not in DISPLAY_MODES, and
                                // coerceAtLeast turns that into mode 0 rather than an invalid
                                // index.
                                it.copy(
                                    displayMode = Access.DISPLAY_MODES
                                        .indexOf(chosen).coerceAtLeast(0)
                                )
                            }
                        }
                    }
                ) {
                    Value(Access.DISPLAY_MODES[s.displayMode])
                    Arrow()
                }
            }

            // --- Theme ---
            SectionHeader("Theme")
            RowGroup {
                SetRow(
                    label = "Light Theme",
                    sub = "Experimental — swaps the dark green palette for a Linen/Parchment surface; Harvest Copper accents are kept"
                ) {
                    PvToggle(s.lightTheme, onCheckedChange = { on ->
                        changeSettings {
                            // Light and blue themes exclude each other: switching light on forces
                            // blue off, while switching light off leaves blue as it was.
                            it.copy(lightTheme = on, blueTheme = if (on) false else it.blueTheme)
                        }
                    })
                }
                SetRow(
                    label = "Blue Intelligence Theme",
                    sub = "Swaps the dark green palette for the cool blue tone used in Disaster Mode's intelligence view",
                    last = true,
                ) {
                    PvToggle(s.blueTheme, onCheckedChange = { on ->
                        changeSettings {
                            // The mirror of the light toggle: switching blue on clears lightTheme,
                            // and switching it off leaves lightTheme untouched.
                            it.copy(blueTheme = on, lightTheme = if (on) false else it.lightTheme)
                        }
                    })
                }
            }

            // --- Emoji ---
            SectionHeader("Emoji", true) {
                PvText(
                    "Compare", 10.5f, Pv.copper,
                    Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(Pv.copper.copy(alpha = 0.1f))
                        .border(1.dp, Pv.copper.copy(alpha = 0.3f), RoundedCornerShape(20.dp))
                        .tap { emojiCompare = true }
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    FontWeight.Medium
                )
            }
            RowGroup {
                // Starts as null and fills in once PvEmoji.counts() returns, so the option labels
                // first show without counts.
                val counts by produceState<PvEmoji.Counts?>(null) { value = PvEmoji.counts() }
                // "%,d" groups thousands with the default locale's separator; with no counts yet,
                // both suffixes are empty strings.
                val chatLine = counts?.let { " (${"%,d".format(it.google)} + ${it.gallavo})" } ?: ""
                val phoneLine = counts?.let { " (${"%,d".format(it.phone)})" } ?: ""
                val emojiOptions = listOf(
                    "Google + Gallavo$chatLine", "Phone's own$phoneLine"
                )
                SetRow(
                    label = "Emoji Style",
                    sub = "Change which emoji set the app uses: Google Noto + Gallavo's custom emoji (always the same look and feel), or the phone's default set, which differs by device.",
                    last = true,
                    onClick = {
                        setChoice = SetChoice(
                            "Emoji Style", emojiOptions, emojiOptions[if (s.googleEmoji) 0 else 1]
                        ) { chosen -> changeSettings { it.copy(googleEmoji = chosen == emojiOptions[0]) } }
                    }
                ) {
                    // Shows a short name rather than the option label, so the row never shows the
                    // counts.
                    Value(if (s.googleEmoji) "Google" else "Phone")
                    Arrow()
                }
                if (emojiCompare) {
                    EmojiCompareDialog(
                        googleSelected = s.googleEmoji,
                        onDismiss = { emojiCompare = false }
                    )
                }
            }

            // --- UI Scale ---
            SectionHeader("UI Scale")
            RowGroup {
                ScaleRow(
                    saved = s.scale,
                    onSet = { percent ->
                        // Any scale other than the suggested one opens a revert
                        // window; going back to the suggestion is kept at once.
                        if (percent != Access.suggested) {
                            // The scale in use before this change is passed on, and this call runs
                            // before changeSettings, which may recreate the activity.
                            Access.startRevert(context, s.scale)
                        } else {
                            // Returning to the suggested scale goes through keepScale, like the
                            // Undo, Keep, timeout and defaults paths do.
                            Access.keepScale(context)
                        }
                        changeSettings { it.copy(scale = percent) }
                    }
                )
            }

            // --- Interaction ---
            SectionHeader("Interaction")
            RowGroup {
                SetRow(
                    label = "Extra-Large Touch Targets",
                    sub = "56×56dp minimum tap areas — great for gloves"
                ) {
                    PvToggle(s.largeTargets, onCheckedChange = { on ->
                        changeSettings { it.copy(largeTargets = on) }
                    })
                }
                SetRow(
                    label = "Simplified UI Mode",
                    sub = "Getting Started + Large scale + Extra-large targets"
                ) {
                    PvToggle(s.simplified, onCheckedChange = { on ->
                        if (on) vm.simplest()
                        changeSettings {
                            // The scale is the suggestion raised by 20% and rounded to the nearest
                            // 10, capped at 200: a suggestion of 100 gives 120, 115 gives 13.8 →
                            // 140, and 175 gives 210 → 200. Switching off clears only the
                            // simplified flag, so the scale and large targets stay as they were.
                            if (on) it.copy(
                                scale = ((Access.suggested * 1.2f / 10f).roundToInt() * 10)
                                    .coerceAtMost(200),
                                largeTargets = true,
                                simplified = true
                            ) else it.copy(simplified = false)
                        }
                    })
                }
                SetRow(
                    label = "Reduce Motion",
                    sub = "Less animation throughout the app"
                ) {
                    PvToggle(s.reduceMotion, onCheckedChange = { on ->
                        changeSettings { it.copy(reduceMotion = on) }
                    })
                }
                SetRow(
                    label = "Bold Text",
                    sub = "Bold weight applied to all body text",
                    last = true
                ) {
                    PvToggle(s.boldText, onCheckedChange = { on ->
                        changeSettings { it.copy(boldText = on) }
                    })
                }
            }

            // --- Colour Vision ---
            SectionHeader("Colour Vision")
            RowGroup {
                ColourVisionRow(
                    value = s.colourBlind,
                    onPick = { v -> changeSettings { it.copy(colourBlind = v) } }
                )
            }

            // --- Screen Reader ---
            SectionHeader("Screen Reader")
            RowGroup {
                // This row has an empty trailing slot, so it carries only text and no control.
                SetRow(
                    label = "TalkBack",
                    sub = "Every control carries a spoken label for the phone's screen reader",
                    last = true
                ) {}
            }

            PvText(
                "Set to Defaults", 13f, Pv.copper,
                Modifier
                    .padding(start = 16.dp, top = 20.dp, end = 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Pv.copper.copy(alpha = 0.1f))
                    .border(1.dp, Pv.copper.copy(alpha = 0.3f), RoundedCornerShape(10.dp))
                    .tap(contentDescription = "Set Accessibility to defaults") { defaultsDialog = true }
                    .padding(vertical = 12.dp),
                FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }

    // A single sheet slot is shared by the Display Mode and Emoji Style rows.
    setChoice?.let { c ->
        ChoiceSheet(c, onClose = { setChoice = null })
    }

    // The auto-revert countdown.
    val revertFrom = Access.revertScale
    if (revertFrom != null) {
        // Starts at 10 and counts down once per second inside the effect below; the dialog text
        // reads it on each recomposition.
        var secondsLeft by remember { mutableIntStateOf(10) }
        // Keyed on revertFrom, so the countdown restarts only when the scale to revert to changes,
        // not on every recomposition.
        LaunchedEffect(revertFrom) {
            while (secondsLeft > 0) { delay(1000); secondsLeft-- }
            // Time ran out: go back to the scale in use before.
            Access.keepScale(context)
            // On timeout this does the same as Undo: it ends the revert window, then restores the
            // earlier scale, which may recreate the activity.
            changeSettings { it.copy(scale = revertFrom) }
        }
        PvDialog(
            title = "Keep this size?",
            message = buildAnnotatedString {
                // The plural suffix is dropped only at exactly 1, so the text reads "1 second" but
                // "0 seconds" and "10 seconds".
                append("The app is now at ${s.scale}%. It goes back to $revertFrom% in $secondsLeft second${if (secondsLeft == 1) "" else "s"} unless you keep it.")
            },
            buttons = listOf(
                DialogButton("Undo", onClick = {
                    Access.keepScale(context)
                    changeSettings { it.copy(scale = revertFrom) }
                }),
                DialogButton("Keep", color = Pv.copper, onClick = {
                    Access.keepScale(context)
                })
            ),
            onDismiss = { /* still counting down -- only the buttons, or time, end this */ }
        )
    }

    if (defaultsDialog) {
        PvDialog(
            title = "Set to defaults?",
            message = buildAnnotatedString {
                append(
                    "Every Accessibility setting goes back to how Gallavo starts: " +
                        "${Access.suggested}% scale, Standard display, the green theme, Google emoji and no other options on."
                )
            },
            buttons = listOf(
                DialogButton("Cancel", onClick = { defaultsDialog = false }),
                DialogButton("Set to Defaults", color = Pv.copper, onClick = {
                    defaultsDialog = false
                    Access.keepScale(context)
                    changeSettings { AccessSettings(scale = Access.suggested) }
                })
            ),
            onDismiss = { defaultsDialog = false }
        )
    }
}

/** The UI scale row: a draggable slider, committed when let go. */
@Composable
private fun ScaleRow(saved: Int, onSet: (Int) -> Unit) {
    // Value shown while dragging; committed on release.
    var draft by remember(saved) { mutableIntStateOf(saved) }
    // Keyed on saved, the draft resets whenever a new scale is committed, and onDone commits only
    // when the draft differs from it, so a release on the same step saves nothing.
    Column(
        Modifier
            .fillMaxWidth()
            .background(Pv.forest)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        PvText(
            "Text & Element Scale", 13f, Pv.parch,
            Modifier.padding(bottom = 4.dp),
            FontWeight.SemiBold
        )
        PvText(
            "Currently: $draft% — applies to the whole app when you let go. Hold and drag the handle to change it.",
            11f, Pv.sage,
            Modifier.padding(bottom = 10.dp), lineHeight = 15.4.sp
        )
        ScaleSlider(
            value = draft,
            onMove = { draft = it },
            onDone = { if (draft != saved) onSet(draft) }
        )
        // Scale labels under the slider.
        BoxWithConstraints(Modifier.fillMaxWidth().padding(top = 2.dp)) {
            PvText("50%", 10f, Pv.sage, Modifier.align(Alignment.CenterStart))
            // The track runs from 50 to 200, so 100% sits one third of the way along, (100 − 50) /
            // 150. Shifting by a third of (width − thumb) puts the label at the thumb's left edge
            // when the scale is 100.
            PvText("100%", 10f, Pv.sage, Modifier.offset(x = (maxWidth - 18.dp) / 3))
            PvText("200%", 10f, Pv.sage, Modifier.align(Alignment.CenterEnd))
        }
        // Say what the device suggested, so the starting scale isn't a
        // number the user never chose.
        val suggested = Access.suggested
        // The note is hidden when the suggestion is exactly 100.
        if (suggested != 100) {
            PvText(
                "$suggested% suits this phone's screen, so Gallavo starts at it.",
                11f,
                Pv.sage,
                modifier = Modifier.padding(top = 8.dp),
                lineHeight = 15.4.sp
            )
        }
        // Offer a direct way back to the suggested scale.
        if (saved != suggested) {
            // Shown only while the saved scale differs from the suggestion. It sets the draft and
            // commits at once, with no drag or release.
            PvText(
                "Reset to $suggested%", 11f, Pv.copper,
                Modifier
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .tap(contentDescription = "Reset the scale to $suggested percent") {
                        draft = suggested
                        onSet(suggested)
                    }
                    .padding(vertical = 4.dp),
                FontWeight.SemiBold
            )
        }
    }
}

/** Maps a touch at [x] on a slider [w] wide, [inset] from each end, to a percent, snapped to 10% steps. */
internal fun scaleSliderValueAt(inset: Float, w: Float, x: Float): Int =
    ((50f + ((x - inset) / (w - 2f * inset)).coerceIn(0f, 1f) * 150f) / 10f).roundToInt() * 10

/** A draggable 50–200% slider snapping to 10% steps. */
@Composable
private fun ScaleSlider(value: Int, onMove: (Int) -> Unit, onDone: () -> Unit) {
    // The semantics give screen readers the range and a setProgress action, so the scale can
    // change without a drag gesture.
    BoxWithConstraints(
        Modifier
            .fillMaxWidth()
            .height(26.dp)
            .semantics {
                contentDescription = "Text and element scale"
                stateDescription = "$value percent"
                // 50..200 in 10% steps gives 16 values; the 14 passed here counts the steps
                // between the two ends.
                progressBarRangeInfo = ProgressBarRangeInfo(value.toFloat(), 50f..200f, 14)
                setProgress { target ->
                    onMove(((target / 10f).roundToInt() * 10).coerceIn(50, 200))
                    onDone()
                    true
                }
            }
    ) {
        val density = LocalDensity.current
        val widthPx = constraints.maxWidth.toFloat()
        // The thumb is 18dp wide, so its left edge can travel maxWidth − 18dp. edgePx is half the
        // thumb, so at() measures from the thumb's centre.
        val track = maxWidth - 18.dp
        val edgePx = with(density) { 9.dp.toPx() }

        fun at(x: Float): Int = scaleSliderValueAt(edgePx, widthPx, x)

        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A plain tap jumps to the tapped step and commits straight away.
                    detectTapGestures { offset ->
                        onMove(at(offset.x))
                        onDone()
                    }
                }
                .pointerInput(Unit) {
                    // Dragging starts only after a long press, so an ordinary swipe over the
                    // slider does not move it. Both a normal end and a cancel commit whatever
                    // draft was reached.
                    detectDragGesturesAfterLongPress(
                        onDragEnd = { onDone() },
                        onDragCancel = { onDone() }
                    ) { change, _ ->
                        change.consume()
                        // Each move updates only the draft shown above; nothing is saved until the
                        // drag ends.
                        onMove(at(change.position.x))
                    }
                },
            contentAlignment = Alignment.CenterStart
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Pv.white(0.15f))
            )
            // One tick per 10%; the 100% tick stands out.
            for (i in 0 until 16) {
                // Tick i stands for 50 + 10·i percent, so i = 5 is the 100% tick that is drawn
                // taller and wider.
                val major = i == 5
                Box(
                    Modifier
                        .offset(x = 9.dp + track * (i / 15f) - (if (major) 1.5.dp else 1.dp))
                        .size(if (major) 3.dp else 2.dp, if (major) 12.dp else 6.dp)
                        .clip(RoundedCornerShape(1.dp))
                        .background(if (major) Pv.sage else Pv.white(0.4f))
                )
            }
            Box(
                Modifier
                    .offset(x = track * ((value - 50) / 150f))
                    .size(18.dp)
                    .shadow(1.dp, CircleShape)
                    .clip(CircleShape)
                    .background(if (value == 100) Pv.sageMuted else Pv.copper)
            )
        }
    }
}

/** The colour-blind modes as a wrapping row of chips. */
@Composable
private fun ColourVisionRow(value: String, onPick: (String) -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Pv.forest)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        PvText(
            "Colour-blind Mode", 13f, Pv.parch,
            Modifier.padding(bottom = 4.dp),
            FontWeight.SemiBold
        )
        FlowRow(
            Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            for (opt in Access.COLOUR_BLIND) {
                // A chip is active when its label equals the stored value exactly, and tapping a
                // chip saves that label string as the new value.
                val active = value == opt
                PvText(
                    opt, 11f,
                    if (active) Pv.deep else Pv.sage,
                    Modifier
                        .tap(role = Role.RadioButton) { onPick(opt) }
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (active) Pv.copper else Pv.white(0.04f))
                        .border(
                            1.5.dp,
                            if (active) Pv.copper else Pv.white(0.12f),
                            RoundedCornerShape(20.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    FontWeight.SemiBold
                )
            }
        }
        // A note when a mode other than "None" is active, saying what changed.
        if (value != "None") {
            // The mode name is put into the sentence in lower case. The note is hidden only for
            // the exact string "None".
            PvText(
                "SAGE accent replaced with a ${value.lowercase()}-adjusted tone — applied across the app. Priority badges show a label as well as a colour.",
                10f, Pv.sage,
                Modifier.padding(top = 8.dp),
                lineHeight = 14.sp
            )
        }
    }
}

/** The same emoji drawn in both styles, so the two can be compared; the one in use is marked. */
@Composable
private fun EmojiCompareDialog(googleSelected: Boolean, onDismiss: () -> Unit) {
    val sample = "\uD83E\uDD6B \uD83D\uDD26 \uD83D\uDCA7 \uD83E\uDDF0 \uD83D\uDD25 \uD83C\uDF3E"
    PvDialog("Compare emoji", null, listOf(DialogButton("Close", Pv.copper, onDismiss)), onDismiss) {
        for ((label, own, match) in listOf(
            Triple("Google + Gallavo", googleSelected, EmojiSupportMatch.Default),
            Triple("Phone's own", !googleSelected, EmojiSupportMatch.None),
        )) {
            PvText(label + if (own) " \u2713" else "", 11f, if (own) Pv.copper else Pv.sage, Modifier.padding(top = 10.dp), FontWeight.SemiBold)
            Text(sample, fontSize = 26.sp, style = TextStyle(platformStyle = PlatformTextStyle(emojiSupportMatch = match)))
        }
    }
}
