/*
 * Shows the household editor: a horizontally scrolling tab row holds a Summary tab, one chip per
 * member and an add tile, and the body below follows the selected tab. The selected tab is kept
 * only as a member id in `active`; the member shown is looked up from the latest `members` list on
 * every recomposition, and null means Summary. Summary edits the shared `AppProfile` through
 * `updateProfile`. `MemberView` saves every change at once with `update(x.copy(...))`, copying the
 * member as last emitted. Removing a member goes through `removing`, which shows a confirmation
 * dialog; its Remove button deletes the member and returns to Summary.
 */
package com.gallavo.app.presentation.household

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.FoodData
import com.gallavo.app.domain.model.Household
import com.gallavo.app.domain.model.Units
import com.gallavo.app.presentation.add.OptionBox
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.dashedBorder
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import java.text.BreakIterator

/**
 * Accent colour for the Summary chip, the add tile and the selected member border; `HC_DARK` tints
 * the selected member chip and the dashed add border.
 */
private val HC = Color(0xFFB5A183)
private val HC_DARK = Color(0xFF7A6E5A)

@Composable
fun HouseholdScreen(onBack: () -> Unit, vm: HouseholdViewModel = hiltViewModel()) {
    val members by vm.members.collectAsStateWithLifecycle()
    val profile by vm.profile.collectAsStateWithLifecycle()
    // Holds the selected member id, with null for Summary. It is saveable, so it comes back after
    // recreation even before the member list has reloaded.
    var active by rememberSaveable { mutableStateOf<String?>(null) }
    // The member waiting for removal confirmation; while it is non-null the dialog is shown. It
    // uses plain `remember`, so unlike `active` it is not restored after recreation.
    var removing by remember { mutableStateOf<HouseholdMemberEntity?>(null) }
    // Set by the add tile and consumed by the effect below, so the add call runs in a coroutine
    // instead of in the click handler.
    var adding by remember { mutableStateOf(false) }
    val toaster = LocalToaster.current
    // `members` is null until the first emission; until then the screen shows an empty list and
    // Summary.
    val list = members ?: emptyList()
    // Null when Summary is selected or when the saved id is not in the current list.
    val m = list.find { it.id == active }

    // If the selected member disappeared, fall back to Summary.
    LaunchedEffect(list) { if (active != null && m == null && members != null) active = null }
    // Runs each time `adding` changes: it adds a member, selects the new id, then clears the flag
    // so the add tile works again. Because the tile only sets the flag when it is false, repeated
    // taps while an add is pending do not add twice.
    LaunchedEffect(adding) {
        if (adding) { active = vm.add().id; adding = false }
    }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle pluralises on anything but one: 0 gives "0 members", 1 gives "1 member", 2
        // gives "2 members".
        PvAppBar("Household Members", "${list.size} member${if (list.size != 1) "s" else ""} · basic info & linked items", onBack)
        val scroll = rememberScrollState()
        // `scrollbar` reads the same scroll state that `verticalScroll` drives, so the indicator
        // follows the content.
        Column(Modifier.fillMaxSize().scrollbar(scroll).verticalScroll(scroll)) {
            // Tab row
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The Summary chip is stronger (higher alpha, full-colour border) when nothing is
                // selected, and its border is thicker than the member chips.
                Chip("🏠", "Summary", "${list.size} People",
                     bg = if (active == null) HC.copy(alpha = 0.28f) else HC.copy(alpha = 0.12f),
                     border = if (active == null) HC else HC.copy(alpha = 0.35f),
                     borderW = 1.5f) { active = null }
                list.forEach { x ->
                    val sel = x.id == active
                    // A category missing from `Household.LABEL` shows as "Person" here.
                    val lbl = Household.LABEL[x.category] ?: "Person"
                    Chip(x.icon, x.name, lbl,
                         bg = if (sel) HC_DARK.copy(alpha = 0.22f) else Pv.forest,
                         border = if (sel) HC else Pv.white(0.06f)) { active = x.id }
                }
                // The add tile is clipped before the dashed border is drawn, and `tap` comes
                // before `padding`, so the whole padded tile responds to taps.
                Column(Modifier.widthIn(min = 90.dp).clip(RoundedCornerShape(12.dp)).dashedBorder(HC_DARK.copy(alpha = 0.4f), 12.dp, 2.dp)
                    .tap { if (!adding) adding = true }.padding(horizontal = 14.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    PvText("+", 18f, HC); PvText("Add Person", 10f, HC, fontWeight = FontWeight.Bold)
                }
            }

            // Also shows Summary for a moment when the selected id has vanished, before the effect
            // above clears it.
            if (m == null) {
                // Placeholder rows in Summary report through a toast with no action.
                Summary(profile, list.size, vm) { message -> toaster.show(message, null) {} }
            } else {
                // The remove button only records the member; deletion waits for the dialog's
                // Remove button.
                MemberView(m, profile, vm) { removing = m }
            }
            Spacer(Modifier.height(12.dp))
        }
    }

    // Remove confirmation dialog
    removing?.let { mm ->
        PvDialog(
            title = "Remove ${mm.name}?",
            message = buildAnnotatedString { append("Remove ${mm.name} from your household? Their notes, medical info, and linked items will be deleted. This can't be undone.") },
            buttons = listOf(
                DialogButton("Cancel") { removing = null },
                DialogButton("Remove", color = Pv.claretLight) { vm.remove(mm.id); removing = null; active = null },
            ),
            onDismiss = { removing = null },
        )
    }
}

// Compact tab chip: emoji, title, sublabel.
@Composable
private fun Chip(icon: String, title: String, sub: String, bg: Color, border: Color, borderW: Float = 1f, onClick: () -> Unit) {
    // The same shape is used for clipping and for the border, so the outline follows the rounded
    // corners.
    val shape = RoundedCornerShape(12.dp)
    // Padding is applied after `tap`, so the padded area is clickable; the minimum width keeps
    // short names from making narrow chips.
    Column(Modifier.widthIn(min = 100.dp).clip(shape).background(bg).border(borderW.dp, border, shape).tap(onClick = onClick).padding(horizontal = 14.dp, vertical = 10.dp)) {
        Text(icon, Modifier.padding(bottom = 2.dp), fontSize = 20.sp)
        PvText(title, 11f, Pv.parch, fontWeight = FontWeight.Bold, maxLines = 1)
        PvText(sub, 9f, Pv.sage, Modifier.padding(top = 1.dp))
    }
}

/**
 * Section header: a faint full-width divider line, then the title in capitals.
 */
@Composable private fun SH(text: String) {
    Column(Modifier.fillMaxWidth()) {
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
        Text(text.uppercase(), Modifier.padding(horizontal = 14.dp, vertical = 10.dp), color = Color(0xFFAAAAAA), fontSize = 10.sp, fontWeight = FontWeight.Bold, fontFamily = Inter, letterSpacing = 1.4.sp)
    }
}

/**
 * Rounded panel with side and bottom spacing; only the first card on a page asks for top spacing
 * with `top = true`.
 */
@Composable private fun Card(top: Boolean = false, content: @Composable ColumnScope.() -> Unit) =
    Column(Modifier.padding(start = 14.dp, top = if (top) 8.dp else 0.dp, end = 14.dp, bottom = 8.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest).padding(14.dp), content = content)
/**
 * Small caption placed above an input; alpha sets how faint it is.
 */
@Composable private fun Label(text: String, alpha: Float = 0.6f) = PvText(text, 10f, Pv.sage.copy(alpha = alpha), Modifier.padding(bottom = 4.dp))

/**
 * Text input with its own saved text state. `key` must be unique per member and field, since it
 * decides when that state is reset.
 */
@Composable
private fun Field(key: String, value: String?, placeholder: String, modifier: Modifier = Modifier.fillMaxWidth(), number: Boolean = false, lines: Int = 1, bold: Boolean = false, onChange: (String) -> Unit) {
    // The state is seeded from `value` only the first time this key is composed; later changes to
    // `value` do not replace what the user has typed. Member keys include the id, so switching
    // members starts from that member's values.
    var t by rememberSaveable(key) { mutableStateOf(value ?: "") }
    PvInput(value = t, onValueChange = {
        // Number fields keep only digits and the decimal point.
        val v = if (number) it.filter { c -> c.isDigit() || c == '.' } else it
        t = v; onChange(v)
    }, modifier = modifier, placeholder = placeholder, keyboardType = if (number) KeyboardType.Number else KeyboardType.Text, singleLine = lines == 1, lines = lines, fontSize = if (bold) 14f else 13f)
}

/**
 * Counter with minus and plus buttons; the count itself is not held here and comes back through
 * `value` after `onChange`.
 */
@Composable
private fun Stepper(value: Int, onChange: (Int) -> Unit) = Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
    // The value is drawn just before the "+" button, so the order is minus, value, plus. The step
    // is clamped at zero, so pressing minus at 0 sends 0, not -1.
    listOf("−" to -1, "+" to 1).forEach { (s, d) ->
        if (d == 1) PvText("$value", 14f, Pv.parch, Modifier.widthIn(min = 24.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Box(Modifier.size(28.dp).clip(CircleShape).background(Pv.linen).border(1.5.dp, Color(0xFFDDDDDD), CircleShape)
            .tap { onChange((value + d).coerceAtLeast(0)) }, contentAlignment = Alignment.Center) {
            PvText(s, 16f, Pv.deep, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Profile-level view: household composition steppers, derived daily totals, the household name and
 * two placeholder rows whose taps go to `later`.
 */
@Composable
private fun Summary(profile: AppProfile, people: Int, model: HouseholdViewModel, later: (String) -> Unit) {
    val hc = profile.householdTotal
    // The warning appears only when fewer members are listed than the composition total. For
    // example, a total of 4 with 2 members gives "2 fewer profiles"; equal or more members shows
    // nothing.
    if (people < hc) {
        val missing = hc - people
        val shape = RoundedCornerShape(9.dp)
        Column(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 8.dp).fillMaxWidth()
            .clip(shape)
            .background(Pv.claretLight.copy(alpha = 0.10f))
            .border(1.dp, Pv.claretLight.copy(alpha = 0.30f), shape)
            .padding(horizontal = 12.dp, vertical = 9.dp)) {
            PvText("⚠ $missing fewer profile${if (missing == 1) "" else "s"} than Household Composition", 11f, Pv.claretLight, fontWeight = FontWeight.Bold)
            PvText("You've set $hc people below, but only $people ${if (people == 1) "is" else "are"} listed above. Tap + Add Person to add the rest.", 9.5f, Pv.claretLight.copy(alpha = 0.8f), Modifier.padding(top = 2.dp), lineHeight = 13.3.sp)
        }
    }

    SH("Household composition")
    Card {
        PvText("Used for consumption rate calculations across the app. Adjusting this doesn't automatically add or remove a person card above — use + Add Person for that.", 9.5f, Pv.sage.copy(alpha = 0.55f), Modifier.padding(bottom = 8.dp), lineHeight = 13.3.sp)
        // Each triple is a key, a label and a rate note. The key picks the profile field both when
        // reading and when writing, so a new key needs an entry in both `when` blocks, because
        // anything unmatched falls to seniors.
        listOf(
            Triple("infants", "Infants (0–2)", "~30% adult food rate"),
            Triple("children", "Children (3–12)", "~60% food · 50% water rate"),
            Triple("teens", "Teens (13–17)", "~110% adult rate — growth & activity needs"),
            Triple("adults", "Adults (18-64)", "100% baseline food & water rate"),
            Triple("seniors", "Seniors (65+)", "~85% adult rate — lower energy needs"),
        ).forEachIndexed { i, (k, l, d) ->
            if (i > 0) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
            Row(Modifier.fillMaxWidth().padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    PvText(l, 12f, Pv.parch)
                    PvText(d, 9.5f, Pv.sage.copy(alpha = 0.6f), Modifier.padding(top = 1.dp))
                }
                // Reads the current count for this row, and uses seniors for the fallthrough key.
                val n = when (k) { "adults" -> profile.adults; "teens" -> profile.teens; "children" -> profile.children; "infants" -> profile.infants; else -> profile.seniors }
                Stepper(n) { v ->
                    model.updateProfile {
                        // Writes the new count into a copy of the profile, with the same
                        // key-to-field mapping as the read above.
                        when (k) {
                            "adults" -> it.copy(adults = v)
                            "teens" -> it.copy(teens = v)
                            "children" -> it.copy(children = v)
                            "infants" -> it.copy(infants = v)
                            else -> it.copy(seniors = v)
                        }
                    }
                }
            }
        }
        // Comes from the profile. For example, 2000 kcal shows as "2,000 kcal (8,368 kJ)": 2000 ×
        // 4.184 = 8368, rounded, with the group separator taken from the default locale.
        val kcal = profile.dailyKcal
        Box(Modifier.padding(top = 10.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Pv.copper.copy(alpha = 0.08f)).padding(horizontal = 12.dp, vertical = 7.dp)) {
            Text(buildAnnotatedString {
                append("Daily food: ")
                pushStyle(SpanStyle(color = Pv.copper, fontWeight = FontWeight.Bold))
                append("%,d kcal".format(kcal))
                pop()
                pushStyle(SpanStyle(color = Pv.copper.copy(alpha = 0.5f)))
                // `Math.round` on a Double gives a Long, which `%d` accepts.
                append(" (%,d kJ)".format(Math.round(kcal * 4.184)))
                pop()
            }, color = Pv.copper.copy(alpha = 0.7f), fontSize = 11.sp, fontFamily = Inter)
        }
        Box(Modifier.padding(top = 6.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color(0x142471A3)).padding(horizontal = 12.dp, vertical = 7.dp)) {
            Text(buildAnnotatedString {
                append("Daily water: ")
                pushStyle(SpanStyle(color = Color(0xFF5BA3D0), fontWeight = FontWeight.Bold))
                // `Units.v` converts the litres figure into the display unit and `Units.vu`
                // supplies its label; one decimal place is shown.
                append("%.1f ${Units.vu}".format(Units.v(profile.dailyWaterL)))
                pop()
            }, color = Color(0xCC7AAAC8), fontSize = 11.sp, fontFamily = Inter)
        }
    }

    SH("Labels")
    Card {
        Label("Household name")
        // The saved name is cut to 60 characters, though the input keeps showing whatever was
        // typed.
        Field("household-name", profile.householdName, "e.g. Carter", bold = true) { v -> model.updateProfile { it.copy(householdName = v.take(60)) } }
    }

    // Only shows a toast through `later`; no navigation happens.
    Row(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest)
        .tap { later("Consumption Rates arrives in a later update — default rates are used until then") }.padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("🥫", fontSize = 18.sp)
        Column(Modifier.weight(1f)) {
            PvText("Consumption Rates", 12f, Pv.parch, fontWeight = FontWeight.Bold)
            PvText("Food, water & hygiene needs per household or per person", 9.5f, Pv.sage)
        }
        PvText("›", 12f, Pv.copper)
    }

    val animals = Color(0xFFE67E22)
    // The coloured strip on the left is a 3 dp box of fixed height inside the row; tapping the row
    // only shows a toast.
    Row(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 20.dp).fillMaxWidth().clip(RoundedCornerShape(9.dp)).background(animals.copy(alpha = 0.08f))
        .tap { later("The Animals dashboard arrives in a later update") }, verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.width(3.dp).height(56.dp).background(animals))
        Row(Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("🐶", fontSize = 18.sp)
            Column(Modifier.weight(1f)) {
                PvText("Pets & Livestock", 11.5f, Pv.parch, fontWeight = FontWeight.Bold)
                PvText("Set and view animals on the Animals screen", 9.5f, Pv.sage.copy(alpha = 0.6f), Modifier.padding(top = 1.dp))
            }
            PvText("→", 16f, animals)
        }
    }
}

// Last non-blank grapheme cluster of the text, or "" if there is none.
private fun lastGrapheme(s: String): String {
    // Walks the character boundaries of the text backward from the end, so a character made of
    // several code units stays whole.
    val bi = BreakIterator.getCharacterInstance()
    bi.setText(s)
    // For empty text, `last()` is 0 and `previous()` gives DONE, so the loop is skipped and "" is
    // returned.
    var end = bi.last()
    var start = bi.previous()
    while (start != BreakIterator.DONE) {
        val g = s.substring(start, end)
        // Trailing blank characters are skipped. For example, "a " returns "a", and "ab" returns
        // "b" from the boundaries 2 then 1.
        if (g.isNotBlank()) return g
        end = start
        start = bi.previous()
    }
    return ""
}

@Composable
private fun MemberView(x: HouseholdMemberEntity, profile: AppProfile, model: HouseholdViewModel, onRemove: () -> Unit) {
    Card(top = true) {
        Row(Modifier.padding(bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Local text for the icon input, keyed by member id so each member starts from its own
            // icon.
            var ico by rememberSaveable("${x.id}-ico") { mutableStateOf(x.icon) }
            PvInput(ico, { v ->
                lastGrapheme(v).takeIf { it.isNotEmpty() }?.let { g -> ico = g; model.update(x.copy(icon = g)) }
            }, Modifier.width(52.dp), fontSize = 22f, textAlign = TextAlign.Center)
            // The name is saved cut to 60 characters; a blank entry saves the current name again,
            // so the stored name never becomes blank.
            Field("${x.id}-name", x.name, "Name", Modifier.weight(1f), bold = true) { model.update(x.copy(name = it.take(60).ifBlank { x.name })) }
        }
        Label("Age category")
        // `getValue` throws if the category has no label, so every stored category must be a key
        // of `Household.LABEL`. The chosen label is mapped back to the first key with that label.
        OptionBox(Household.LABEL.getValue(x.category), Household.CATEGORY_ORDER.map { Household.LABEL.getValue(it) }, Modifier.fillMaxWidth().padding(bottom = 10.dp)) { lbl ->
            model.update(x.copy(category = Household.LABEL.entries.first { it.value == lbl }.key))
        }
        Row(Modifier.padding(bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Column(Modifier.weight(1f)) {
                Label("Age (years)")
                // The text is parsed as a number, cut to a whole number and clamped to 0..130:
                // "34.9" saves 34, "200" saves 130, and empty or unparsable text saves null.
                Field("${x.id}-age", x.age?.toString(), "e.g. 34", number = true) { model.update(x.copy(age = it.toDoubleOrNull()?.toInt()?.coerceIn(0, 130))) }
            }
            Column(Modifier.weight(1f)) {
                Label("Weight (kg)")
                // The stored weight is shown through `Fmt.qty`; text that cannot be parsed,
                // including empty text, saves null.
                Field("${x.id}-wt", x.weightKg?.let { Fmt.qty(it) }, "e.g. 72", number = true) { model.update(x.copy(weightKg = it.toDoubleOrNull())) }
            }
        }
        Label("Gender")
        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.2f)).padding(2.dp), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // Two-way switch: tapping either side writes that value, so once a gender is set it
            // can only be changed, not cleared.
            listOf("Male", "Female").forEach { g ->
                val on = x.gender == g
                PvText(g, 11.5f, if (on) Pv.deep else Pv.sage,
                    Modifier.weight(1f).clip(RoundedCornerShape(6.dp)).background(if (on) Pv.copper else Color.Transparent)
                        .tap { model.update(x.copy(gender = g)) }.padding(horizontal = 4.dp, vertical = 7.dp),
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            }
        }
    }

    SH("Consumption rate")
    Card {
        // `Household.rate` gives a pair of daily food and water for the category, shown as two
        // boxes side by side.
        val (kcal, mlD) = Household.rate(x.category)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            RateBox("🥫", "$kcal kcal", Pv.copper, Modifier.weight(1f))
            RateBox("💧", "${Fmt.qty(Units.v(mlD))} ${Units.vu}", Color(0xFF5BA3D0), Modifier.weight(1f))
        }
        Spacer(Modifier.padding(top = 8.dp).fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
        // A category with no label is named "Adult" in this note.
        PvText("Based on the default ${Household.LABEL[x.category] ?: "Adult"} rates. Custom rates come with Consumption Rates.", 9f, Pv.sage.copy(alpha = 0.45f), Modifier.padding(top = 8.dp), lineHeight = 12.6.sp)
    }

    SH("Linked items")
    Card {
        PvText("No items are linked to ${x.name} yet.", 10.5f, Pv.sage.copy(alpha = 0.55f), lineHeight = 15.75.sp)
    }

    SH("Medical items required")
    Card {
        // A blank entry is stored as null, not as an empty string; the same holds for the other
        // free-text fields below.
        Field("${x.id}-med", x.medicalRequired, "e.g. EpiPen, daily insulin, asthma inhaler...", lines = 3) { model.update(x.copy(medicalRequired = it.ifBlank { null })) }
    }

    SH("Medical details")
    Card {
        PvText("Blood Type", 10f, Pv.sage, Modifier.padding(bottom = 3.dp))
        // "Unknown" is only a display choice: picking it stores null, and null is shown as
        // "Unknown".
        OptionBox(x.bloodType ?: "Unknown", listOf("Unknown") + Household.BLOOD_TYPES, Modifier.fillMaxWidth().padding(bottom = 10.dp)) { model.update(x.copy(bloodType = if (it == "Unknown") null else it)) }
        PvText("Skills / Roles", 10f, Pv.sage, Modifier.padding(bottom = 3.dp))
        Field("${x.id}-skills", x.skills, "e.g. First aid trained, can drive, HAM radio operator", Modifier.fillMaxWidth().padding(bottom = 10.dp)) { model.update(x.copy(skills = it.ifBlank { null })) }
        PvText("Disabilities", 10f, Pv.sage, Modifier.padding(bottom = 3.dp))
        Field("${x.id}-dis", x.disabilities, "e.g. Limited mobility, uses a wheelchair") { model.update(x.copy(disabilities = it.ifBlank { null })) }
    }

    SH("Dietary preferences")
    Card {
        PvText("Used to flag suitable meals & filter shared food stock for this person.", 10.5f, Pv.sage.copy(alpha = 0.6f), Modifier.padding(bottom = 8.dp))
        // The stored dietary text is split into a set for the toggles, and the changed set is
        // joined back for saving.
        ToggleGrid(FoodData.DIETARY, Household.split(x.dietary), Pv.sageMuted) { model.update(x.copy(dietary = Household.join(it))) }
    }

    SH("Allergens")
    Card {
        PvText("What ${x.name} is allergic to — checked before assigning shared food stock to them.", 10.5f, Pv.sage.copy(alpha = 0.6f), Modifier.padding(bottom = 8.dp))
        // The extra allergens are added only when the region is exactly "Japan".
        ToggleGrid(FoodData.ALLERGENS + if (profile.region == "Japan") FoodData.JAPAN_ALLERGENS else emptyList(), Household.split(x.allergens), Color(0xFFE2727E)) { model.update(x.copy(allergens = Household.join(it))) }
    }

    SH("Clothing size")
    Card {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each triple is a label, a placeholder and a key; the key picks the entity field and
            // also makes the input's saved-state key unique.
            listOf(Triple("Top / Shirt", "e.g. M", "top"), Triple("Bottom / Waist", "e.g. 32", "bottom"), Triple("Shoe", "e.g. 9", "shoe")).forEach { (l, ph, k) ->
                Column(Modifier.weight(1f)) {
                    PvText(l, 10f, Pv.sage, Modifier.padding(bottom = 3.dp))
                    val cur = when (k) { "top" -> x.clothingTop; "bottom" -> x.clothingBottom; else -> x.clothingShoe }
                    Field("${x.id}-$k", cur, ph) { v ->
                        val s = v.ifBlank { null }
                        // Only the field chosen by the key changes; the other clothing fields are
                        // copied unchanged.
                        model.update(when (k) { "top" -> x.copy(clothingTop = s); "bottom" -> x.copy(clothingBottom = s); else -> x.copy(clothingShoe = s) })
                    }
                }
            }
        }
    }

    SH("Contact details")
    Card {
        // The same pattern for contacts: the key picks both the field read and the field written,
        // with unmatched keys going to `ham`.
        listOf(Triple("mobile", "Mobile number", "e.g. 0412 345 678"), Triple("home", "Home phone", "e.g. (07) 3123 4567"), Triple("address", "Address", "e.g. 12 Example St, Brisbane"), Triple("email", "Email", "e.g. felix@example.com"), Triple("ham", "HAM Radio identifier", "e.g. VK4ABC")).forEachIndexed { i, (k, l, ph) ->
            PvText(l, 10f, Pv.sage, Modifier.padding(bottom = 3.dp))
            val cur = when (k) { "address" -> x.address; "mobile" -> x.mobile; "home" -> x.homePhone; "email" -> x.email; else -> x.ham }
            // `i == 4` is the last of the five entries, so it gets no bottom gap; changing the
            // list length means changing this index too.
            Field("${x.id}-$k", cur, ph, Modifier.fillMaxWidth().padding(bottom = if (i == 4) 0.dp else 10.dp)) { v ->
                val s = v.ifBlank { null }
                model.update(when (k) { "address" -> x.copy(address = s); "mobile" -> x.copy(mobile = s); "home" -> x.copy(homePhone = s); "email" -> x.copy(email = s); else -> x.copy(ham = s) })
            }
        }
    }

    // The remove button only calls `onRemove`, which opens the confirmation dialog.
    val removeShape = RoundedCornerShape(9.dp)
    PvText("Remove ${x.name}", 12f, Color(0xFFE2727E),
        Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 20.dp).fillMaxWidth().clip(removeShape)
            .border(1.dp, Color(0xFFE2727E).copy(alpha = 0.35f), removeShape).tap(onClick = onRemove).padding(9.dp),
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
}

/**
 * Small tinted box showing one daily amount, with a fainter border in the same colour.
 */
@Composable private fun RateBox(icon: String, value: String, color: Color, modifier: Modifier) = Column(modifier.clip(RoundedCornerShape(9.dp)).background(color.copy(alpha = 0.08f)).border(1.dp, color.copy(alpha = 0.20f), RoundedCornerShape(9.dp)).padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
    Text(icon, Modifier.padding(bottom = 2.dp), fontSize = 16.sp)
    PvText(value, 14f, color, fontWeight = FontWeight.Bold)
    PvText("per day", 9f, Pv.sage.copy(alpha = 0.6f))
}

/**
 * Lays out the options two per row, each with a toggle, and sends the whole new set on every
 * change.
 */
@Composable
private fun ToggleGrid(options: List<String>, on: Set<String>, onColor: Color, onChange: (Set<String>) -> Unit) {
    // Latest chosen set, reset whenever a new `on` arrives.
    var cur by remember(on) { mutableStateOf(on) }
    // For example, 5 options give rows of 2, 2 and 1, with a thin divider before every row but the
    // first.
    options.chunked(2).forEachIndexed { i, row ->
        if (i > 0) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            row.forEach { opt ->
                Row(Modifier.weight(1f).padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
                    PvText(opt, 12f, Pv.parch, Modifier.weight(1f), maxLines = 1)
                    // Switching on adds the option to a new set and switching off removes it; the
                    // incoming set is never changed in place.
                    PvToggle(cur.contains(opt), onColor) { v -> val n = if (v) cur + opt else cur - opt; cur = n; onChange(n) }
                }
            }
            // A row with one option gets an empty half, so its toggle lines up with the column
            // above.
            if (row.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
