/*
 * First-run setup, one step at a time: welcome (with the privacy policy), your name and
 * household, your region, your experience, your living situation and who lives with you; the
 * last step welcomes you by name and takes you to Home. Every answer is kept as it is given.
 */
package com.gallavo.app.presentation.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.Choice
import com.gallavo.app.domain.model.Living
import com.gallavo.app.domain.model.Regions
import com.gallavo.app.presentation.add.OptionBox
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.FieldLabel
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.dashboards.StepButton
import com.gallavo.app.presentation.theme.Pv

/** The household rows: label, age range and the profile count each reads. */
private val ROWS: List<Triple<String, String, (AppProfile) -> Int>> = listOf(
    Triple("Adults", "18–64", HouseholdRowAdults::get),
    Triple("Seniors", "65+", HouseholdRowSeniors::get),
    Triple("Teens", "13–17", HouseholdRowTeens::get),
    Triple("Children", "3–12", HouseholdRowChildren::get),
    Triple("Infants", "0–2", HouseholdRowInfants::get),
)

private const val STEPS = 6

@Composable
fun OnboardingScreen(onDone: () -> Unit, vm: OnboardingViewModel = hiltViewModel()) {
    val p by vm.profile.collectAsStateWithLifecycle()
    // rememberSaveable keeps the step across rotation and process recreation, while the privacy
    // flag uses remember, so an open dialog closes on such a restart.
    var step by rememberSaveable { mutableIntStateOf(0) }
    var privacy by remember { mutableStateOf(false) }
    // Nothing is drawn, not even the privacy dialog, until the profile flow's first value replaces
    // the null start value.
    val profile = p ?: return
    Column(Modifier.fillMaxSize().background(Pv.deep).statusBarsPadding().padding(18.dp)) {
        // The index is zero-based, so step 0 reads Step 1 of 6.
        PvText("Step ${step + 1} of $STEPS", 10.5f, Pv.sage)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(vertical = 12.dp)) {
            // The Back and Next buttons keep step between 0 and 5, so the else branch is only the
            // last, welcome step.
            when (step) {
                0 -> {
                    Title("Welcome to Gallavo")
                    Body("Keep track of what your household has stored, what runs out or expires, and how many days your stores would last.")
                    Body("Everything you enter stays on your phone.")
                    // tap marks the text as a button for accessibility services; it only raises
                    // the flag, and the dialog itself is drawn after the Column.
                    PvText("Read the privacy policy", 12f, Pv.copper, Modifier.padding(top = 8.dp).tap(Role.Button, "Privacy policy") { privacy = true }, FontWeight.Bold)
                }
                1 -> {
                    Title("About you")
                    FieldLabel("Your name")
                    // Each keystroke is stored right away, cut to its first 60 characters.
                    NameField(profile.name, "e.g. Sam") { v -> vm.update { it.copy(name = v.take(60)) } }
                    Gap()
                    FieldLabel("Household name")
                    NameField(profile.householdName, "e.g. Carter") { v -> vm.update { it.copy(householdName = v.take(60)) } }
                    Gap()
                    FieldLabel("Region")
                    // A blank region shows Choose…; the options are COMMON followed by OTHERS, and
                    // the pick goes through Regions.apply, which builds the new profile from it.
                    OptionBox(profile.region.ifBlank { "Choose…" }, Regions.COMMON + Regions.OTHERS, Modifier.fillMaxWidth()) { r -> vm.update { Regions.apply(it, r) } }
                    Body("Sets your units, date format and currency; you can change them in Settings.")
                }
                2 -> {
                    Title("How well do you know Gallavo?")
                    // Only the picked Choice's key is stored; finish later turns it into a detail
                    // tier by its position in EXPERIENCE plus one, so the first key gives 1 and a
                    // key that matches none also gives 1.
                    Choices(Living.EXPERIENCE, profile.experience) { k -> vm.update { it.copy(experience = k) } }
                }
                3 -> {
                    Title("Where do you live?")
                    Choices(Living.SITUATIONS, profile.situation) { k -> vm.update { it.copy(situation = k) } }
                }
                4 -> {
                    Title("Who lives with you?")
                    Body("Used to work out how much food and water your household needs a day.")
                    // Each Triple destructures into the row's label, its age range and the getter
                    // that reads that row's count from a profile.
                    ROWS.forEach { (label, ages, count) ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Column(Modifier.weight(1f)) { PvText(label, 13f, Pv.parch, fontWeight = FontWeight.Medium); PvText(ages, 10.5f, Pv.sage) }
                            // n is only displayed; the buttons compute from the profile that
                            // update hands their lambda, so quick taps build on each other rather
                            // than on this composed value.
                            val n = count(profile)
                            // Decrements never go below zero: at 0, 0 - 1 = -1 is coerced back to
                            // 0, while + has no upper bound; set picks the field by this label
                            // string.
                            StepButton("-", Pv.copper) { vm.update { set(it, label, (count(it) - 1).coerceAtLeast(0)) } }
                            PvText("$n", 15f, Pv.parch, fontWeight = FontWeight.Bold)
                            StepButton("+", Pv.copper) { vm.update { set(it, label, count(it) + 1) } }
                        }
                    }
                }
                else -> {
                    // Takes the first word of the trimmed name: "  Sam Carter " gives Sam, a
                    // one-word name is used whole, and a blank name falls to the plain Welcome!
                    val first = profile.name.trim().substringBefore(' ')
                    Title(if (first.isBlank()) "Welcome!" else "Welcome, $first!")
                    Body("You're set up. Add your first items from the Items tab, or load the sample household from Home to look around.")
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Back appears from step 1 on; on step 5 Next becomes Start, which calls finish
            // instead of moving on, and finish stores the tier and the onboarded flag before
            // calling onDone.
            if (step > 0) PvButton("Back", { step-- }, Modifier.weight(1f), PvButtonStyle.Muted)
            if (step < STEPS - 1) PvButton("Next", { step++ }, Modifier.weight(1f))
            else PvButton("Start", { vm.finish(onDone) }, Modifier.weight(1f))
        }
    }
    // Close and a dismiss both only clear the flag; the dialog changes nothing else.
    if (privacy) {
        PvDialog("Privacy policy", null, listOf(DialogButton("Close", Pv.copper) { privacy = false }), { privacy = false },
            maxWidth = 360.dp, content = ComposableSingletons.privacyPolicyContent)
    }
}

/**
 * Maps a ROWS label to its profile field; the strings must match ROWS exactly, since any other
 * label falls to the else branch and writes infants.
 */
private fun set(p: AppProfile, label: String, n: Int): AppProfile = when (label) {
    "Adults" -> p.copy(adults = n)
    "Seniors" -> p.copy(seniors = n)
    "Teens" -> p.copy(teens = n)
    "Children" -> p.copy(children = n)
    else -> p.copy(infants = n)
}

/** A text field that keeps what is typed and stores each change, seeded once from [stored]. */
@Composable
private fun NameField(stored: String, placeholder: String, onChange: (String) -> Unit) {
    // Keyed to nothing, so later changes to stored never reach the field; this works because the
    // screen returns early until the profile has loaded.
    var text by rememberSaveable { mutableStateOf(stored) }
    // Each change updates the local text first, then passes the raw value to onChange, which does
    // its own trimming to length.
    PvInput(text, { text = it; onChange(it) }, Modifier.fillMaxWidth(), placeholder = placeholder)
}

@Composable
private fun Title(text: String) =
    PvText(text, 22f, Pv.parch, Modifier.padding(bottom = 12.dp), FontWeight.Bold)

@Composable
private fun Body(text: String) = PvText(text, 12.5f, Pv.sage, Modifier.padding(vertical = 4.dp))

/**
 * An empty Column whose top padding leaves a 10dp space between fields.
 */
@Composable
private fun Gap() = Column(Modifier.padding(top = 10.dp)) {}

@Composable
private fun Choices(options: List<Choice>, selected: String, onPick: (String) -> Unit) {
    // One card per option; a selected key that matches no option leaves every card unhighlighted.
    options.forEach { c ->
        val on = c.key == selected
        val shape = RoundedCornerShape(10.dp)
        // Modifier order matters: the outer 5dp padding stays outside the tap area, clip comes
        // before background so the fill follows the rounded shape, and the inner 12dp padding
        // comes after tap so the whole card face responds.
        Column(Modifier.padding(vertical = 5.dp).fillMaxWidth().clip(shape).background(if (on) Pv.copper.copy(alpha = .12f) else Pv.forest)
            .border(1.dp, if (on) Pv.copper else Pv.white(.06f), shape).tap(Role.RadioButton, c.name) { onPick(c.key) }.padding(12.dp)) {
            PvText("${c.emoji}  ${c.name}", 13.5f, if (on) Pv.copper else Pv.parch, fontWeight = FontWeight.Bold)
            PvText(c.why, 11f, Pv.sage, Modifier.padding(top = 2.dp))
        }
    }
}
