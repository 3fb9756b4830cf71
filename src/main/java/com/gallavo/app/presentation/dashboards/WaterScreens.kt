/*
 * Shows two water screens and the bottom sheets they open. The dashboard summarises stored water
 * and net daily flow. The usage screen lists base and custom usage items and lets the user edit
 * them. Both screens read the nullable state that FoodViewModel exposes, through
 * collectAsStateWithLifecycle. Every edit goes through vm.prefs as a copy of the water
 * preferences, so the screens redraw from the new state instead of keeping their own copy. Local
 * remember state only decides which popup or sheet is open and holds draft text until it is saved.
 */
package com.gallavo.app.presentation.dashboards

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.gallavo.app.data.repository.SupplyState
import com.gallavo.app.domain.model.CustomUsage
import com.gallavo.app.domain.model.Local
import com.gallavo.app.domain.model.SeasonAdj
import com.gallavo.app.domain.model.Supply
import com.gallavo.app.domain.model.Units.v
import com.gallavo.app.domain.model.Units.vu
import com.gallavo.app.domain.model.UsageOverride
import com.gallavo.app.presentation.common.FieldLabel
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

import java.text.BreakIterator
import kotlin.math.abs
import kotlin.math.roundToInt

private val WBlue = Color(0xFF5BA3D0); private val WDeep = Color(0xFF2471A3); private val WRed = Color(0xFFE2727E)
private fun wb(a: Float) = WBlue.copy(alpha = a)
/**
 * Looks up the season in Local.SEASON_COLOR and falls back to one fixed colour for any season
 * without an entry, so an unknown season string still renders.
 */
private fun seasonCol(s: String) = Color(Local.SEASON_COLOR[s] ?: 0xFF7A9E74)

/**
 * Dashboard screen. Nothing is drawn below the app bar until the view model emits a non-null
 * state. Every figure comes from st.water and st.prefs.water, and the only write is the net-range
 * preference in the settings popup.
 */
@Composable
fun WaterDashScreen(onBack: () -> Unit, onUsage: () -> Unit, vm: FoodViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Water", "Tracks water usage, acquisition and filtration", onBack)
        s?.let { st ->
            val w = st.water
            // The weighted column takes the remaining height, so the app bar stays fixed while the
            // cards scroll.
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                DCard(bg = WDeep.copy(alpha = .25f)) {
                    Row(Modifier.padding(bottom = 4.dp), verticalAlignment = Alignment.Bottom) {
                        PvText("Total Water Supply ", 11f, wb(.6f), fontWeight = FontWeight.Bold, letterSpacing = .88.em, uppercase = true)
                        PvText("(${w.season})", 10f, seasonCol(w.season), fontWeight = FontWeight.Bold)
                    }
                    PvText(Fmt.span(w.days), 28f, Pv.parch, fontWeight = FontWeight.ExtraBold, lineHeight = 28.sp)
                    PvText("${grp(v(w.storedL))} ${vu} stored ÷ ${d1(v(w.usage))} ${vu}/day", 11.5f, Pv.sage, Modifier.padding(top = 3.dp))
                    PvText("Total collection: ${grp(v(w.collectedYear))} ${vu}/yr", 10.5f, Color(0xFF7EC8E3), Modifier.padding(top = 2.dp))
                    PvText("Total usage: ${grp(v(w.usedYear))} ${vu}/yr", 10.5f, Color(0xFFE66428).copy(alpha = .75f), Modifier.padding(top = 1.dp))
                    // If the current season has no saved entry, a default SeasonAdj is used so the
                    // line still renders. Its type decides whether the percentage clause or the
                    // "seasonal adjustment" wording appears.
                    val season = st.prefs.water.seasonal[w.season] ?: SeasonAdj()
                    val adj = w.seasonAdj
                    // A plus sign is added by hand only when adj is zero or positive; no sign is
                    // added otherwise.
                    PvText("${if (adj >= 0) "+" else ""}${d1(v(adj))} ${vu}/day ${if (season.type == "pct") "(${num(season.value)}% of daily usage)" else "seasonal adjustment"} — ${w.season}", 10.5f, seasonCol(w.season), Modifier.padding(top = 2.dp))
                }
                DCard {
                    // The popup's open flag is local to this card and is lost whenever the card
                    // leaves composition.
                    var edit by remember { mutableStateOf(false) }
                    // The range is the half-width of the net-flow bar in litres per day, so the
                    // bar runs from minus to plus this value.
                    val range = st.prefs.water.netRange
                    Row(Modifier.fillMaxWidth()) {
                        Column(Modifier.weight(1f)) {
                            CardLabel("Total Stored", wb(.65f))
                            PvText("${grp(v(w.storedL))} $vu", 26f, Pv.parch, fontWeight = FontWeight.Bold)
                            PvText("Across all storage and fixtures", 12f, wb(.55f))
                        }
                        Box {
                            val shape = RoundedCornerShape(7.dp)
                            PvText("Edit", 10f, Pv.copper, Modifier.clip(shape).background(Pv.copper.copy(alpha = .1f))
                                .border(1.dp, Pv.copper.copy(alpha = .2f), shape).tap(contentDescription = "Water settings") { edit = !edit }
                                .padding(horizontal = 10.dp, vertical = 4.dp), fontWeight = FontWeight.Bold)
                            // The popup is anchored at the top end of the Edit box and pushed down
                            // 70 px. It is focusable so the number field can take keyboard input,
                            // and tapping outside clears edit to close it.
                            if (edit) {
                                // Water settings dropdown
                                Popup(alignment = Alignment.TopEnd, offset = IntOffset(0, 70), onDismissRequest = { edit = false },
                                    properties = PopupProperties(focusable = true)) {
                                    val panel = RoundedCornerShape(10.dp)
                                    Column(Modifier.widthIn(min = 210.dp).shadow(16.dp, panel).clip(panel).background(Pv.forest)
                                        .border(1.dp, wb(.2f), panel).padding(14.dp)) {
                                        PvText("Water Settings", 10f, wb(.5f), Modifier.padding(bottom = 10.dp), fontWeight = FontWeight.Bold, letterSpacing = 1.sp, uppercase = true)
                                        PvText("Net flow bar range (L/day)", 11.5f, Pv.parch, Modifier.padding(bottom = 6.dp))
                                        Row(Modifier.padding(bottom = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                            // Decrease subtracts 10 but never goes below 10, so
                                            // the range stays positive and NetFlowBar never
                                            // divides by zero. For example, 15 becomes 10 and 10
                                            // stays 10.
                                            SmallStep("−") { vm.prefs { d -> d.copy(water = d.water.copy(netRange = (d.water.netRange - 10).coerceAtLeast(10))) } }
                                            // Keyed on range, so the draft text is rebuilt
                                            // whenever the stored range changes, such as after a
                                            // step tap. A rejected entry leaves the draft as typed
                                            // and does not touch prefs.
                                            var txt by remember(range) { mutableStateOf(range.toString()) }
                                            PvInput(txt, { t ->
                                                txt = t.filter { ch -> ch.isDigit() }.take(5)
                                                // Only digits are kept, at most five of them, so the
                                                // largest typed value is 99999. An empty field or
                                                // "0" is never saved, and the previous range stays
                                                // in prefs.
                                                txt.toIntOrNull()?.takeIf { it > 0 }?.let { n -> vm.prefs { d -> d.copy(water = d.water.copy(netRange = n)) } }
                                            }, Modifier.width(60.dp), keyboardType = KeyboardType.Number, fontSize = 14f,
                                                textAlign = TextAlign.Center, contentPadding = PaddingValues(5.dp))
                                            // Increase adds 10 with no upper limit, so it can go
                                            // past the five digits the text field accepts.
                                            SmallStep("+") { vm.prefs { d -> d.copy(water = d.water.copy(netRange = d.water.netRange + 10)) } }
                                        }
                                        // Shows the stored range, not the draft text, so it only
                                        // changes once a valid value has been saved.
                                        PvText("±$range L/day range", 9.5f, wb(.45f))
                                    }
                                }
                            }
                        }
                    }
                    // Net daily flow is the yearly collection spread over 365 days minus daily
                    // usage. For example, 3650 collected a year and 12 used a day gives 10 − 12 =
                    // −2, a loss drawn left of centre.
                    NetFlowBar(w.collectedYear / 365.0 - w.usage, range)
                    // Explains which stored items count toward total water supply.
                    PvText(
                        "Stored water counts here when an item is in Water › Stored Water and has a volume: Units type L, ml or gal (e.g. 20 L per container), or a Net Weight in ml or L.",
                        10f, wb(.5f), Modifier.padding(top = 10.dp))
                }
                SH("MANAGE")
                Row(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 4.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    NavTile("🚿", "Water Usage", Modifier.weight(1f), WRed.copy(alpha = .2f), onUsage) {
                        PvText("−${d1(v(w.usage))} $vu/day", 10f, WRed, Modifier.padding(top = 2.dp))
                    }
                    // An empty weighted Box fills the second slot, so the usage tile keeps half
                    // the row width.
                    Box(Modifier.weight(1f))
                }
                Gap(12)
            }
        }
    }
}

/**
 * Square stepper button. Its accessibility label is "Increase" only for the "+" label and
 * "Decrease" for any other text.
 */
@Composable
private fun SmallStep(label: String, onClick: () -> Unit) {
    Box(Modifier.size(28.dp).clip(RoundedCornerShape(7.dp)).background(Pv.white(.08f)).tap(contentDescription = if (label == "+") "Increase" else "Decrease", onClick = onClick),
        contentAlignment = Alignment.Center) { PvText(label, 13f, Pv.parch, fontWeight = FontWeight.Bold) }
}

/**
 * Draws the net flow as a marker on a gradient bar centred on zero. A headline and a verdict line
 * above and below are coloured by the sign of the flow.
 */
@Composable
private fun NetFlowBar(net: Double, range: Int) {
    // Maps net from −range..+range onto 0..1 with zero in the middle, and clamps anything outside
    // the range to the ends. For example, net 25 with range 100 gives (50 + 12.5)/100 = 0.625, and
    // net −300 clamps to 0.
    val pct = (50 + (net / range) * 50).coerceIn(0.0, 100.0) / 100.0
    // Values within 0.05 of zero count as balanced, so tiny leftovers show neutral grey instead of
    // a gain or loss colour. pos also includes exactly zero, but even is checked first everywhere.
    val even = abs(net) < 0.05; val pos = net >= 0
    val c = if (even) Color(0xFFAAAAAA) else if (pos) WBlue else Color(0xFFE84040)
    Column(Modifier.padding(top = 10.dp)) {
        Row(Modifier.fillMaxWidth().padding(bottom = 3.dp), verticalAlignment = Alignment.CenterVertically) {
            // The left and right captions show the values at which the marker stops moving.
            PvText("-${grp(v(range.toDouble()))}$vu/d", 9f, wb(.5f))
            PvText("${if (!even && pos) "+" else ""}${d1(v(net))} $vu/day net", 10.5f, if (even) Pv.sage else if (pos) WBlue else Pv.claretLight, Modifier.weight(1f), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            PvText("+${grp(v(range.toDouble()))}$vu/d", 9f, wb(.5f))
        }
        // BoxWithConstraints exposes maxWidth, so the 14 dp marker can be placed in dp along the
        // measured bar and shifted back by its half-width.
        BoxWithConstraints(Modifier.fillMaxWidth().height(14.dp), contentAlignment = Alignment.CenterStart) {
            Box(Modifier.fillMaxWidth().height(10.dp).clip(RoundedCornerShape(5.dp)).background(Brush.horizontalGradient(listOf(
                Color(0xFFE84040).copy(alpha = .75f), Color(0xFFA0A0A0).copy(alpha = .3f), WDeep.copy(alpha = .75f)))))
            // Marker centred on the net position along the bar
            Box(Modifier.offset(x = maxWidth * pct.toFloat() - 7.dp).size(14.dp)
                .shadow(6.dp, CircleShape, ambientColor = c, spotColor = c).clip(CircleShape).background(Color.White)
                .padding(2.dp).clip(CircleShape).background(c))
        }
        // The verdict uses the same even/pos tests as the marker colour, so the text and the
        // marker always agree.
        PvText(if (even) "Balanced — collection matches usage exactly" else if (pos) "Net gain — collection exceeds usage" else "Net loss — usage exceeds collection", 9f, if (even) Pv.sage else if (pos) wb(.5f) else Color(0xFFE84040).copy(alpha = .5f), Modifier.fillMaxWidth().padding(top = 4.dp), textAlign = TextAlign.Center)
    }
}

/**
 * Prints whole numbers without a decimal part, for example 5.0 as "5" and −3.0 as "-3", and passes
 * any fractional value such as 2.5 to d1.
 */
private fun num(v: Double) = if (v % 1.0 == 0.0) v.toLong().toString() else d1(v)
/**
 * Builds the usage list: one row per Supply.BASE_USAGE entry, then one per custom item. Each row
 * carries its daily litres and a subtitle, and the list is then ordered by the sort preference.
 */
private fun rows(st: SupplyState): List<URow> {
    val wp = st.prefs.water
    val people = st.water.people
    val baseRows = Supply.BASE_USAGE.map { u ->
        val litres = Supply.usageL(u, wp, people)
        val ov = wp.overrides[u.id]
        // An override's subtitle depends on its mode. Per-person overrides show the stored
        // per-person figure, and household overrides show the computed daily litres.
        val sub = if (ov != null) {
            if (ov.mode == "person") "${num(v(ov.value))} $vu/person/day" else "${d1(v(litres))} $vu/day"
        } else {
            // Without an override, an entry with no perPerson figure is described by its household
            // figure instead.
            if (u.perPerson == null) "${num(v(u.household))} $vu/day" else "${d1(v(u.perPerson))} $vu/person/day"
        }
        URow(u.id, u.name, u.icon, litres, sub, base = u)
    }
    // Custom rows take their litres from Supply.customL and keep their CustomUsage, which the
    // sheets use to tell custom rows from base ones.
    val custom = wp.custom.map { c -> URow(c.id, c.name, c.icon, Supply.customL(c, people),
        if (c.mode == "person") "${num(v(c.litres))} $vu/person/day" else "${num(v(c.litres))} $vu/day", custom = c) }
    val all = baseRows + custom
    // The default order is base entries first, then custom items in saved order. sortedBy and
    // sortedByDescending are stable, so equal litres keep that relative order. Any sort value
    // other than asc or desc falls back to the default.
    return when (wp.sort) { "asc" -> all.sortedBy { it.litres }; "desc" -> all.sortedByDescending { it.litres }; else -> all }
}

/**
 * Usage screen. Three local states choose which sheet is shown: editing holds the tapped row,
 * adding opens the custom-items sheet, and season holds the tapped season name. Each sheet gets a
 * callback that clears its own state.
 */
@Composable
fun WaterUsageScreen(onBack: () -> Unit, vm: FoodViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    var editing by remember { mutableStateOf<URow?>(null) }
    var adding by remember { mutableStateOf(false) }
    var season by remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Water Usage", "Household usage and seasonal variation", onBack)
        // Returning from the Column lambda keeps the app bar on screen while the state is still
        // null.
        val st = s ?: return@Column
        val w = st.water; val wp = st.prefs.water
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            DCard {
                Row(Modifier.fillMaxWidth().padding(bottom = 2.dp), verticalAlignment = Alignment.CenterVertically) {
                    PvText("Household Water Usage (${w.people} People)", 11f, wb(.55f), Modifier.weight(1f), fontWeight = FontWeight.Bold, letterSpacing = .88.em, uppercase = true)
                    val shape = RoundedCornerShape(6.dp)
                    PvText("Edit", 10f, Pv.copper, Modifier.clip(shape).background(Pv.copper.copy(alpha = .1f))
                        .border(1.dp, Pv.copper.copy(alpha = .2f), shape).tap(contentDescription = "Edit usage items") { adding = true }
                        .padding(horizontal = 8.dp, vertical = 3.dp), fontWeight = FontWeight.Bold)
                }
                Row(verticalAlignment = Alignment.Bottom) {
                    PvText("−${d1(v(w.usage))} ", 22f, WRed, fontWeight = FontWeight.ExtraBold)
                    PvText("$vu/day", 14f, WRed.copy(alpha = .7f), Modifier.padding(bottom = 3.dp), fontWeight = FontWeight.Medium)
                }
                Row(Modifier.padding(top = 3.dp, bottom = 6.dp), horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The week, month and year figures scale daily usage by 7, 30.4 and 365 before
                    // passing it to v. For example, a usage of 10 gives 70, 304 and 3650.
                    PvText("−${grp(v(w.usage * 7))} $vu/wk", 11f, WRed, fontWeight = FontWeight.Medium)
                    PvText("•", 9f, WRed.copy(alpha = .3f))
                    PvText("−${grp(v(w.usage * 30.4))} $vu/mth", 11f, WRed, fontWeight = FontWeight.Medium)
                    PvText("•", 9f, WRed.copy(alpha = .3f))
                    PvText("−${grp(v(w.usage * 365))} $vu/yr", 11f, WRed, fontWeight = FontWeight.Medium)
                }
                Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Each chip writes its key to the sort preference, and rows() reads that same
                    // key. The chip whose key equals wp.sort is highlighted.
                    listOf("default" to "Default", "asc" to "Low→High", "desc" to "High→Low").forEach { (k, lb) ->
                        val on = wp.sort == k
                        val shape = RoundedCornerShape(6.dp)
                        PvText(lb, 9.5f, if (on) WBlue else Pv.sage, Modifier.clip(shape)
                            .background(if (on) WDeep.copy(alpha = .25f) else Pv.white(.05f))
                            .border(1.dp, if (on) WDeep.copy(alpha = .4f) else Pv.white(.08f), shape)
                            .tap(contentDescription = "Sort $lb") { vm.prefs { d -> d.copy(water = d.water.copy(sort = k)) } }
                            .padding(horizontal = 8.dp, vertical = 3.dp), fontWeight = FontWeight.Bold)
                    }
                }
                // Rows are rebuilt from the current state on every recomposition. Tapping a row
                // stores that URow snapshot in editing, which opens UsageSheet.
                rows(st).forEach { u ->
                    Row(Modifier.fillMaxWidth().tap(contentDescription = u.name) { editing = u }.padding(vertical = 7.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(u.icon, fontSize = 16.sp)
                        Column(Modifier.weight(1f)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                PvText(u.name, 12f, Pv.parch, fontWeight = FontWeight.Medium)
                                if (u.custom != null) PvText("custom", 9f, Pv.copper, Modifier.padding(start = 5.dp), fontWeight = FontWeight.Bold)
                            }
                            PvText(u.sub, 9.5f, Pv.sage)
                        }
                        PvText("−${d1(v(u.litres))} $vu", 11f, WRed, fontWeight = FontWeight.Bold)
                        PvText("›", 12f, mg(.4f))
                    }
                    Box(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(.05f)))
                }
                Box(Modifier.padding(top = 10.dp).fillMaxWidth().height(1.dp).background(Pv.white(.07f)))
                PvText("Seasonal Usage Variation — tap to edit", 9f, wb(.5f), Modifier.padding(top = 10.dp, bottom = 8.dp), fontWeight = FontWeight.Bold, letterSpacing = .72.em, uppercase = true)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The four season names are fixed. Each is looked up in wp.seasonal with a
                    // default SeasonAdj when absent, and the one equal to w.season is highlighted.
                    listOf("Summer", "Autumn", "Winter", "Spring").forEach { sn ->
                        val adj = wp.seasonal[sn] ?: SeasonAdj()
                        val col = seasonCol(sn); val cur = sn == w.season
                        val shape = RoundedCornerShape(8.dp)
                        Column(Modifier.weight(1f).clip(shape).background(if (cur) col.copy(alpha = .094f) else Pv.white(.04f))
                            .border(1.dp, if (cur) col.copy(alpha = .33f) else Pv.white(.08f), shape)
                            .tap(contentDescription = "$sn adjustment") { season = sn }.padding(horizontal = 4.dp, vertical = 7.dp),
                            horizontalAlignment = Alignment.CenterHorizontally) {
                            PvText(sn, 8.5f, col, Modifier.padding(bottom = 3.dp), fontWeight = FontWeight.Bold)
                            PvText("${if (adj.value >= 0) "+" else ""}${num(adj.value)}${if (adj.type == "pct") "%" else " L"}", 12f, col, fontWeight = FontWeight.Bold)
                            // Percentage adjustments also show their size in litres from
                            // baseUsage. For example, baseUsage 40 and −10% give 40 × 10 / 100 = 4
                            // per day. abs drops the sign because the figure above already shows
                            // it.
                            if (adj.type == "pct") PvText("${d1(v(w.baseUsage * abs(adj.value) / 100.0))} $vu/day", 8f, col, Modifier.padding(top = 2.dp))
                            else PvText("per day", 8f, mg(.35f), Modifier.padding(top = 2.dp))
                        }
                    }
                }
                PvText("Seasonal changes in drinking, hygiene, and activity. Current season highlighted.", 9.5f, mg(.4f), Modifier.padding(top = 6.dp), lineHeight = 13.sp)
            }
            Gap(12)
        }
        // Usage sheet
        editing?.let { u -> UsageSheet(u, st, vm) { editing = null } }
        // The custom-items sheet takes no row; it reads st.prefs.water.custom on each composition.
        if (adding) CustomSheet(st, vm) { adding = false }
        // Season sheet
        season?.let { sn -> SeasonSheet(sn, wp.seasonal[sn] ?: SeasonAdj(), vm) { season = null } }
    }
}

/**
 * Selectable chip for the mode choice in UsageSheet. When on is true it uses the filled blue style
 * with bold text.
 */
@Composable private fun ModeChip(label: String, on: Boolean, modifier: Modifier, onClick: () -> Unit) {
    val shape = RoundedCornerShape(9.dp)
    PvText(label, 11.5f, if (on) WBlue else Pv.sage, modifier.clip(shape).background(if (on) WDeep.copy(alpha = .18f) else Pv.white(.04f))
        .border(1.dp, if (on) WDeep else mg(.25f), shape).tap(contentDescription = label, onClick = onClick)
        .padding(horizontal = 4.dp, vertical = 9.dp), fontWeight = if (on) FontWeight.Bold else FontWeight.Normal, textAlign = TextAlign.Center)
}

/**
 * Edit sheet for one row. mode and value are seeded once when the sheet opens, and raw is the text
 * draft. value only changes on a mode switch, so it is the fallback whenever raw is empty,
 * negative or unparsable.
 */
@Composable
private fun UsageSheet(r: URow, st: SupplyState, vm: FoodViewModel, onClose: () -> Unit) {
    // Clamped to at least 1, so the per-person divisions below never divide by zero.
    val people = st.water.people.coerceAtLeast(1)
    val ov = st.prefs.water.overrides[r.id]
    // Pet entries offer only the household mode, so they can never be switched to per person.
    val pets = r.base?.pets == true
    // Starting mode order: a custom item's own mode, then a saved override's mode, then household
    // for pets, otherwise per person.
    val modeInit = r.custom?.mode ?: ov?.mode ?: if (pets) "household" else "person"
    val litresInit = when {
        r.custom != null -> r.custom.litres
        ov != null -> ov.value
        // With no saved value in person mode, the row's daily total is split across people and
        // rounded to one decimal. For example, 50 with 4 people gives 125 / 10 = 12.5.
        modeInit == "person" -> (r.litres / people * 10).roundToInt() / 10.0
        else -> r.litres
    }
    var mode by remember { mutableStateOf(modeInit) }
    var value by remember { mutableStateOf(litresInit) }
    var raw by remember { mutableStateOf(num(litresInit)) }
    DSheet(onClose) {
        Row(Modifier.padding(bottom = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(r.icon, fontSize = 22.sp)
            PvText(r.name, 15f, Pv.parch, fontWeight = FontWeight.Bold)
        }
        Row(Modifier.padding(bottom = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            (if (pets) listOf("household") else listOf("person", "household")).forEach { m ->
                ModeChip(if (m == "person") "Per person" else "Per household", mode == m, Modifier.weight(1f)) {
                    // Switching mode converts the current figure so the total stays the same.
                    // Person to household multiplies by people and household to person divides,
                    // rounded to one decimal; for example, 12.5 per person with 4 people becomes
                    // 50.0. Tapping the chip that is already on does nothing.
                    if (m != mode) {
                        val cur = raw.toDoubleOrNull()?.takeIf { it >= 0 } ?: value
                        val nv = ((if (m == "person") cur / people else cur * people) * 10).roundToInt() / 10.0
                        mode = m; value = nv; raw = num(nv)
                    }
                }
            }
        }
        FieldLabel(if (mode == "person") "Litres per person per day" else "Litres per household per day")
        // Digits, dots and minus are allowed, so negative text can be typed and then flagged below
        // instead of being silently dropped.
        PvInput(raw, { t -> raw = t.filter { ch -> ch.isDigit() || ch == '.' || ch == '-' } }, Modifier.fillMaxWidth(), keyboardType = KeyboardType.Decimal)
        // Negative or unparsable input is flagged; the last valid value is kept on save.
        val parsed = raw.toDoubleOrNull()
        // Empty text shows no warning, but it also does not parse, so value is what gets saved.
        if (raw.isNotEmpty() && (parsed == null || parsed < 0)) {
            PvText(
                "Usage can't be negative — the ${if (mode == "person") "per person" else "per household"} " +
                    "value stays at ${num(value)} on save.",
                10f, WRed, Modifier.padding(top = 4.dp, bottom = 8.dp)
            )
        } else Gap(12)
        // The total reflects what will actually be saved.
        val totalInput = parsed?.takeIf { it >= 0 } ?: value
        // In person mode the total is the per-person figure times the clamped head count. For
        // example, 12.5 for 4 people shows 50.
        PvText("Total: ${d1(if (mode == "person") people * totalInput else totalInput)} L/day for ${st.water.people} people", 11f, Pv.sage, Modifier.padding(bottom = 14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SheetButton("Save", WDeep, Color.White, Modifier.weight(1f)) {
                // Save writes the figure in the chosen mode. A custom row updates its matching
                // item's litres and mode; any other row adds or replaces the override under its
                // id.
                vm.prefs { d ->
                    if (r.custom != null) d.copy(water = d.water.copy(custom = d.water.custom.map { c -> if (c.id == r.id) c.copy(litres = totalInput, mode = mode) else c }))
                    else d.copy(water = d.water.copy(overrides = d.water.overrides + (r.id to UsageOverride(mode, totalInput))))
                }
                onClose()
            }
            // Custom rows can be deleted outright. Base rows offer Reset instead, which drops the
            // override so rows() no longer finds one for that id.
            if (r.custom != null) SheetButton("Remove", Pv.claret.copy(alpha = .18f), Pv.claretLight, border = Pv.claret.copy(alpha = .3f)) {
                vm.prefs { d -> d.copy(water = d.water.copy(custom = d.water.custom.filter { c -> c.id != r.id })) }; onClose()
            }
            else SheetButton("Reset", Pv.white(.06f), Pv.sage, border = mg(.2f)) {
                vm.prefs { d -> d.copy(water = d.water.copy(overrides = d.water.overrides - r.id)) }; onClose()
            }
        }
    }
}

/**
 * Sheet that lists custom items, each with a delete button, plus a form for a new item. The form
 * fields are local drafts; only the Add button writes prefs, and Done just closes the sheet.
 */
@Composable
private fun CustomSheet(st: SupplyState, vm: FoodViewModel, onClose: () -> Unit) {
    var icon by remember { mutableStateOf("💧") }; var name by remember { mutableStateOf("") }
    var litres by remember { mutableStateOf("1") }; var mode by remember { mutableStateOf("household") }
    val list = st.prefs.water.custom
    DSheet(onClose) {
        PvText("Water Usage Items", 13f, Pv.parch, Modifier.padding(bottom = 4.dp), fontWeight = FontWeight.Bold)
        PvText("Custom items you have added. Add new sources below.", 10.5f, Pv.sage, Modifier.padding(bottom = 12.dp))
        list.forEach { u ->
            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(u.icon, fontSize = 16.sp)
                Column(Modifier.weight(1f)) { PvText(u.name, 12f, Pv.parch, fontWeight = FontWeight.Medium); PvText("${d1(v(Supply.customL(u, st.water.people)))} $vu/day", 10f, Pv.sage) }
                // Removal writes prefs immediately, with no confirmation, by filtering the item
                // out by id.
                Box(Modifier.size(26.dp).clip(RoundedCornerShape(6.dp)).background(Pv.claret.copy(alpha = .18f)).tap(contentDescription = "Remove ${u.name}") { vm.prefs { d -> d.copy(water = d.water.copy(custom = d.water.custom.filter { c2 -> c2.id != u.id })) } }, contentAlignment = Alignment.Center) { PvText("✕", 12f, Pv.claretLight, fontWeight = FontWeight.Bold) }
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(.06f)))
        }
        if (list.isEmpty()) PvText("No custom items yet.", 11f, mg(.4f), Modifier.padding(vertical = 8.dp))
        Box(Modifier.padding(top = 14.dp).fillMaxWidth().height(1.dp).background(Pv.white(.08f)))
        PvText("Add new item", 11f, Pv.sage, Modifier.padding(top = 12.dp, bottom = 8.dp), fontWeight = FontWeight.Bold)
        Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon field keeps only the last grapheme typed, so entering a new emoji replaces
            // the old one. Clearing the field falls back to the default drop.
            PvInput(icon, { t -> icon = lastGrapheme(t) ?: "💧" }, Modifier.width(40.dp), fontSize = 18f, textAlign = TextAlign.Center,
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 5.dp), borderColor = Color(0xFF6DB87A))
            PvInput(name, { name = it }, Modifier.weight(1f), placeholder = "e.g. Car washing, garden", fontSize = 12f)
            // Only digits and dots pass, so a minus sign cannot be typed. Text with several dots
            // will not parse and is saved as 1.0.
            PvInput(litres, { t -> litres = t.filter { ch -> ch.isDigit() || ch == '.' } }, Modifier.width(46.dp), placeholder = "L/d",
                keyboardType = KeyboardType.Decimal, fontSize = 12f, textAlign = TextAlign.Center,
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 8.dp))
        }
        PvText("Default value is", 10f, Pv.sage, Modifier.padding(bottom = 5.dp))
        Row(Modifier.padding(bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            listOf("person" to "Per person", "household" to "Per household").forEach { (m, lb) ->
                val on = mode == m
                val shape = RoundedCornerShape(7.dp)
                PvText(lb, 9.5f, if (on) WBlue else Pv.sage, Modifier.weight(1f).clip(shape).background(if (on) wb(.12f) else Color.Transparent)
                    .border(1.dp, if (on) wb(.5f) else Pv.white(.1f), shape).tap(contentDescription = lb) { mode = m }
                    .padding(horizontal = 4.dp, vertical = 6.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            }
        }
        SheetButton("+ Add item", WDeep.copy(alpha = .18f), WBlue, Modifier.fillMaxWidth().padding(bottom = 8.dp), WDeep.copy(alpha = .3f)) {
            // With a blank name the button does nothing and the drafts are kept.
            if (name.isNotBlank()) {
                // The id is "cu" plus the current time in milliseconds. The name is trimmed, and
                // unparsable or negative litres fall back to 1.0.
                val nu = CustomUsage("cu" + System.currentTimeMillis(), name.trim(), icon.ifBlank { "💧" }, litres.toDoubleOrNull()?.takeIf { it >= 0 } ?: 1.0, mode)
                // After adding, the form resets to its starting defaults and the sheet stays open
                // for the next item.
                vm.prefs { d -> d.copy(water = d.water.copy(custom = d.water.custom + nu)) }; name = ""; icon = "💧"; litres = "1"; mode = "household"
            }
        }
        SheetButton("Done", Pv.white(.06f), Pv.sage, Modifier.fillMaxWidth(), onClick = onClose)
    }
}

/** Last user-perceived character of [s], or null when [s] is empty. */
private fun lastGrapheme(s: String): String? {
    // Empty input returns null, so the caller can substitute its own default.
    if (s.isEmpty()) return null
    val it = BreakIterator.getCharacterInstance()
    it.setText(s)
    // last() moves to the end of the text and previous() to the start of the final character
    // cluster, so a multi-unit emoji comes back whole. For example, "💧🔥" yields "🔥".
    val end = it.last()
    val start = it.previous()
    // DONE means there is no earlier boundary, in which case the whole string is returned.
    if (start == BreakIterator.DONE) return s
    return s.substring(start, end)
}

/**
 * Sheet that edits one season's adjustment as a whole number from −20 to 20, either flat or as a
 * percentage. Nothing is written until Save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SeasonSheet(sn: String, start: SeasonAdj, vm: FoodViewModel, onClose: () -> Unit) {
    var type by remember { mutableStateOf(start.type) }
    // A stored value is rounded and clamped into the slider range. For example, a saved 35 opens
    // as 20, and Save would then write 20.
    var value by remember { mutableStateOf(start.value.roundToInt().coerceIn(-20, 20)) }
    val col = seasonCol(sn)
    // A zero value uses a fixed neutral colour instead of the season colour, matching the
    // "Centred" hint below.
    val c = if (value == 0) Color(0xFF7A9E74) else col
    DSheet(onClose) {
        PvText("$sn — Daily Usage Adjustment", 14f, col, Modifier.padding(bottom = 8.dp), fontWeight = FontWeight.Bold)
        PvText("How many extra (or fewer) litres per day is your household likely to use in $sn compared to baseline? Use positive for more, negative for less.", 11f, Pv.sage, Modifier.padding(bottom = 14.dp), lineHeight = 16.sp)
        FieldLabel("Adjustment type")
        Row(Modifier.padding(top = 3.dp, bottom = 10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Switching type leaves the number unchanged; only its meaning and the suffix change.
            listOf("flat" to "Flat (L/day)", "pct" to "Percentage (%)").forEach { (k, lb) ->
                val on = type == k
                val shape = RoundedCornerShape(7.dp)
                PvText(lb, 10.5f, if (on) Pv.copper else Pv.sage, Modifier.weight(1f).clip(shape)
                    .background(if (on) Pv.copper.copy(alpha = .1f) else Color.Transparent)
                    .border(1.dp, if (on) Pv.copper.copy(alpha = .5f) else Pv.white(.1f), shape)
                    .tap(contentDescription = lb) { type = k }.padding(7.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            }
        }
        FieldLabel("Adjustment " + if (type == "pct") "(%)" else "(L/day)")
        Row(Modifier.padding(top = 3.dp, bottom = 2.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                // 39 steps over −20..20 give 41 stops one unit apart, and onValueChange rounds, so
                // value always stays an integer.
                Slider(value = value.toFloat(), onValueChange = { value = it.roundToInt() }, steps = 39,
                    thumb = { Box(Modifier.size(18.dp).clip(CircleShape).background(c)) },
                    track = { s ->
                        val frac = (s.value + 20f) / 40f
                        Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)).background(Pv.white(.15f))) {
                            // The filled part maps −20..20 onto 0..1 from the left edge. For
                            // example, a value of 5 fills (5 + 20)/40 = 0.625 of the track.
                            Box(Modifier.fillMaxWidth(frac).height(4.dp).background(c))
                        }
                    },
                    valueRange = -20f..20f)
                // Centre tick marking zero adjustment
                Box(Modifier.size(2.dp, 10.dp).clip(RoundedCornerShape(1.dp)).background(Pv.white(.35f)))
            }
            PvText("${if (value >= 0) "+" else ""}$value${if (type == "pct") "%" else " L"}", 18f, c, Modifier.widthIn(min = 55.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        }
        PvText(if (value == 0) "✓ Centred — no adjustment" else "Centre = no adjustment", 9f, if (value == 0) Color(0xFF7A9E74) else mg(.4f), Modifier.fillMaxWidth().padding(bottom = 6.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        PvText("e.g. Summer +6L/day (more drinking, sweating), Winter -4L/day (shorter showers, less activity)", 10f, mg(.45f), Modifier.padding(bottom = 14.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SheetButton("Save", col, Color.White, Modifier.weight(1f)) {
                // Save replaces this season's entry in the seasonal map with the integer value and
                // the chosen type. Cancel closes without writing.
                vm.prefs { d -> d.copy(water = d.water.copy(seasonal = d.water.seasonal + (sn to SeasonAdj(value.toDouble(), type)))) }
                onClose()
            }
            SheetButton("Cancel", Pv.white(.06f), Pv.sage, border = Pv.white(.1f), onClick = onClose)
        }
    }
}
