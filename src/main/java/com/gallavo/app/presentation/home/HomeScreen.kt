/*
 * Builds the home dashboard in Jetpack Compose: a pinned header row, then a scroll area that fills
 * in once the view model reports loaded. The scroll area holds a greeting, a sample-data card and
 * the widget cards, in the order and visibility kept in HomePrefs. Screen state and preparedness
 * data are collected from HomeViewModel with lifecycle awareness. Every preference change from the
 * two overlays goes back through setPrefs as a transform of HomePrefs, so the screen re-renders
 * from the new state rather than keeping its own copy. The dashboard menu and customise sheet are
 * flags saved across recreation and drawn last inside the root Box, so they cover the whole
 * screen.
 */
package com.gallavo.app.presentation.home

import android.os.Process
import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.presentation.common.LocalRowLabel
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.SampleDataCard
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.licence.LocalPlan
import com.gallavo.app.presentation.settings.PerfOverlay
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Playfair
import kotlinx.coroutines.delay
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Display data for each card id: icon, name and description, read by CustomiseRow and the move
 * button labels. CustomiseRow looks ids up with getValue, so every id in HomePrefs.cards must have
 * an entry here or opening the customise sheet throws NoSuchElementException.
 */
private val CARD_INFO = mapOf(
    "prepared2" to Triple("🎯", "Primary Preparedness Goal", "Track your category progress and goals"),
    "drill" to Triple("⏱️", "Daily Drill", "One Readiness Drill question a day, with your streak"),
    "needs" to Triple("⚠️", "Needs Attention", "Expired, expiring and low-stock items"),
)

/**
 * Navigation is handed in as callbacks, so this screen only reports taps; onOpenAccount defaults
 * to doing nothing, and the view model comes from Hilt unless a caller passes one.
 */
@Composable
fun HomeScreen(
    onOpenShopping: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenHousehold: () -> Unit,
    onOpenAttention: () -> Unit,
    onOpenDash: (String) -> Unit,
    onOpenGoals: () -> Unit,
    onOpenAccount: () -> Unit = {},
    vm: HomeViewModel = hiltViewModel(),
) {
    val state by vm.state.collectAsStateWithLifecycle()
    val prep by vm.prep.collectAsStateWithLifecycle()
    // rememberSaveable keeps which overlay is open across configuration changes and activity
    // recreation, which plain remember would lose.
    var showDashboard by rememberSaveable { mutableStateOf(false) }
    var showCustomise by rememberSaveable { mutableStateOf(false) }
    // The plan comes from a composition local provided higher in the tree, not from the view
    // model.
    val plan = LocalPlan.current
    val uriHandler = LocalUriHandler.current

    // The root Box lets the overlays composed at its end sit on top of both the header and the
    // scroll area.
    Box(Modifier.fillMaxSize().background(Pv.deep)) {
    Column(Modifier.fillMaxSize()) {
    // Sticky header — stays pinned above the scrolling content below.
    Row(
        Modifier.fillMaxWidth().background(Pv.deep).statusBarsPadding().height(52.dp)
            .then(PerfOverlay.anchor).padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "Pantrykeep",
            Modifier.tap(contentDescription = "Open pantrykeep.example") {
                // runCatching keeps an exception from openUri, for example when no app can handle
                // the link, from crashing the screen.
                runCatching { uriHandler.openUri("https://pantrykeep.example") }
            },
            color = Pv.copper,
            fontFamily = Playfair,
            fontWeight = FontWeight.Medium,
            fontSize = 19.sp,
        )
        // Plan badge, tappable to open the account settings.
        plan.badge?.let { badge ->
            val c = when (plan) { Plan.ORG -> Color(0xFF2471A3); Plan.PRO -> Pv.copper; else -> Color(0xFF5BA3D0) }
            // Only plans with a badge show this chip; the text colour c is picked per plan, with
            // ORG and PRO each having their own and every other plan sharing one.
            Text(
                badge,
                Modifier.offset(x = (-1).dp).clip(RoundedCornerShape(7.dp))
                    .background(c.copy(alpha = .18f))
                    .tap(contentDescription = plan.label, onClick = onOpenAccount)
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = c,
                fontFamily = Inter,
                fontWeight = FontWeight.Medium,
                fontSize = 9.sp,
                letterSpacing = 0.36.sp,
            )
        }
        // The weighted spacer pushes the two header buttons to the right edge.
        Spacer(Modifier.weight(1f))
        HeaderButton("🛒", Pv.sageMuted.copy(.12f), 8, "Shopping list", onOpenShopping)
        HeaderButton("⋮", Pv.white(.06f), 11, "Dashboard settings") { showDashboard = true }
    }

    // weight(1f) gives the scroll area all the height left under the header, which keeps the
    // header pinned while only this column scrolls.
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
        // Nothing shows in the scroll area until state.loaded is true, so it stays blank during
        // the first load.
        if (state.loaded) {
            // Keyed on Unit, the effect runs once each time this loaded branch enters composition
            // and logs the milliseconds since the process started; if loaded flips to false and
            // back, it logs again.
            LaunchedEffect(Unit) {
                Log.i("PantrykeepStart",
                    "Home loaded at ${SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()} ms")
            }
            Greeting(state, onOpenProfile, onOpenHousehold)
            SampleDataCard()
            // Cards follow the order of prefs.cards and skip any id that shows() rejects; an id
            // with no branch in the when below renders nothing.
            state.prefs.cards.filter { state.prefs.shows(it) }.forEach { id ->
                when (id) {
                    "needs" -> AttentionCard(state, onOpenAttention)
                    "prepared2" -> PreparednessCard(prep, state.prefs, vm::cyclePrep, onOpenDash, onOpenGoals)
                    "drill" -> DailyDrillCard()
                }
            }
            val sage = Pv.sage
            PvText("⚙️ Customise", 11.5f, sage,
                modifier = Modifier.padding(start = 14.dp, top = 4.dp, end = 14.dp, bottom = 14.dp).fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Pv.white(.03f))
                    .border(1.dp, Pv.sageMuted.copy(alpha = .35f), RoundedCornerShape(10.dp))
                    .tap(contentDescription = "Customise dashboard") { showCustomise = true }
                    .padding(vertical = 9.dp),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center)
        }
    }
    } // sticky header + scroll area

    // Each overlay receives the current prefs, the view model's setPrefs and a close callback that
    // clears its own flag.
    if (showDashboard) DashboardMenu(state.prefs, vm::setPrefs) { showDashboard = false }
    if (showCustomise) HomeCustomise(state.prefs, vm::setPrefs) { showCustomise = false }
    } // root
}

/**
 * Header pill button; padH is a whole number of dp applied on both sides of the symbol.
 */
@Composable
private fun HeaderButton(symbol: String, bg: Color, padH: Int, description: String, onClick: () -> Unit) {
    Text(symbol, Modifier.clip(RoundedCornerShape(9.dp)).background(bg)
        .tap(contentDescription = description, onClick = onClick).padding(horizontal = padH.dp, vertical = 6.dp),
        color = Pv.sage, fontFamily = Inter, fontSize = 15.sp)
}

/** Current time, refreshed just after each minute boundary. */
@Composable
private fun rememberNow(): State<LocalDateTime> = produceState(LocalDateTime.now()) {
    // Sleeps until the next minute boundary plus 50 ms, using whole seconds only. At 10:15:42 it
    // waits (60 - 42) * 1000 + 50 = 18050 ms. Because the fractional second is dropped, it wakes
    // between 0.05 s and just over 1 s into the next minute, never before the boundary.
    // produceState cancels the loop when Greeting leaves composition.
    while (true) { val now = LocalDateTime.now(); value = now; delay((60 - now.second) * 1000L + 50L) }
}

/** Greeting with the household name, the date and, optionally, the time. */
@Composable
private fun Greeting(state: HomeState, onOpenProfile: () -> Unit, onOpenHousehold: () -> Unit) {
    val now by rememberNow()
    val h = now.hour
    // Hour bands: 0–4 gives "Up late", 5–11 morning, 12–16 afternoon and 17–23 evening; at 16:59 h
    // is 16, so it still says afternoon.
    val g = when { h < 5 -> "Up late"; h < 12 -> "Good morning"; h < 17 -> "Good afternoon"; else -> "Good evening" }
    // Locale.ENGLISH keeps day and month names in English whatever the device locale is.
    val date = now.format(DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.ENGLISH))
    // The 12-hour form is lowercased, so 21:05 shows as 9:05 pm; the time string is built even
    // when prefs hide it.
    val time = if (state.prefs.clock24) now.format(DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH))
        else now.format(DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)).lowercase()
    Column(Modifier.fillMaxWidth().background(Pv.deep)) {
        Row(Modifier.fillMaxWidth().padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 8.dp),
            verticalAlignment = Alignment.Bottom) {
            Column(Modifier.weight(1f)) {
                Row {
                    // With a first name, the greeting ends in a comma and the name follows as its
                    // own tappable text; a blank name leaves the greeting on its own.
                    PvText(if (state.firstName.isNotBlank()) "$g, " else g, 17f, Pv.parch,
                        fontWeight = FontWeight.Medium, lineHeight = 20.sp)
                    if (state.firstName.isNotBlank()) {
                        val underline = Pv.parch.copy(alpha = .25f)
                        PvText(state.firstName, 17f, Pv.parch,
                            modifier = Modifier.tap(contentDescription = "Open Profile", onClick = onOpenProfile)
                                .drawBehind {
                                    // The underline sits 1 dp above the text's bottom edge, spans
                                    // its full width and uses a 1 dp stroke.
                                    val y = size.height - 1.dp.toPx()
                                    drawLine(underline, Offset(0f, y), Offset(size.width, y), strokeWidth = 1.dp.toPx())
                                },
                            fontWeight = FontWeight.Medium, lineHeight = 20.sp)
                    }
                }
                // The household line appears only for a non-blank household name, with " family"
                // appended.
                if (state.household.isNotBlank())
                    PvText("${state.household} family", 11.5f, Pv.sage.copy(alpha = .6f),
                        modifier = Modifier.padding(top = 2.dp).tap(onClick = onOpenHousehold))
            }
            Column(horizontalAlignment = Alignment.End) {
                PvText(date, 11.5f, Pv.sage, fontWeight = FontWeight.SemiBold)
                // Whether the time line shows depends on timeUnderDate alone; clock24 only picks
                // its format.
                if (state.prefs.timeUnderDate)
                    PvText(time, 10.5f, Pv.sage.copy(alpha = .5f), modifier = Modifier.padding(top = 1.dp))
            }
        }
        // One-dp divider under the greeting.
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(.05f)))
    }
}

/** Needs Attention header with the item count and a "View all" link. */
@Composable
private fun WidgetHeader(total: Int, onViewAll: () -> Unit) {
    // The claret badge shows total and the link repeats it; only the link is tappable here.
    Row(Modifier.fillMaxWidth()
        .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 3.dp),
        verticalAlignment = Alignment.CenterVertically) {
        PvText("⚠ NEEDS ATTENTION", 10f, Pv.sage, fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
        Box(Modifier.padding(start = 6.dp)
            .clip(RoundedCornerShape(10.dp)).background(Pv.claret)
            .padding(horizontal = 6.dp, vertical = 1.dp)
        ) { PvText(total.toString(), 9f, Color.White) }
        Spacer(Modifier.weight(1f))
        PvText("View all $total →", 10f, Pv.copper, modifier = Modifier.tap(onClick = onViewAll))
    }
}

/** Needs Attention card: the rows that need attention; tapping opens the full panel. */
@Composable
private fun AttentionCard(state: HomeState, onOpen: () -> Unit) {
    // The header link and the card body both open the same Needs Attention panel through onOpen.
    WidgetHeader(state.total, onOpen)
    Column(Modifier
        .padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 10.dp).fillMaxWidth()
        .clip(RoundedCornerShape(12.dp)).background(Pv.forest)
        .tap(contentDescription = "Open Needs Attention", onClick = onOpen)
        .padding(14.dp)
    ) {
        // Until attnReady is true, the card says items are being checked; once ready, an empty
        // rows list gets the all-clear line. Rows still render below either message whenever the
        // list has entries.
        if (!state.attnReady) {
            PvText("Checking your items…", 12f, Pv.sage.copy(alpha = .6f))
        } else if (state.rows.isEmpty()) {
            PvText("Nothing needs your attention right now.", 12f, Pv.sage.copy(alpha = .6f))
        }
        for (r in state.rows) {
            // Each row's type supplies one colour, used for the label chip text, the chip's 13%
            // alpha background and the badge on the right.
            val c = Color(r.type.homeChip)
            Column {
                Row(Modifier.fillMaxWidth().padding(vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                    PvText(r.type.label, 9f, c,
                        modifier = Modifier.clip(RoundedCornerShape(5.dp)).background(c.copy(alpha = .133f))
                            .padding(horizontal = 6.dp, vertical = 1.dp),
                        fontWeight = FontWeight.Medium, maxLines = 1)
                    // The name takes the remaining width and is ellipsized to one line, so a long
                    // name can't push the badge off the row.
                    Text(r.name, Modifier.padding(start = 6.dp).weight(1f), color = Pv.parch, fontSize = 12.sp,
                        fontFamily = Inter, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    PvText(r.homeBadge, 11f, c, modifier = Modifier.padding(start = 6.dp),
                        fontWeight = FontWeight.Medium, maxLines = 1)
                }
                Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(.04f)))
            }
        }
    }
}

// ── Dashboard settings menu, opened from the ⋮ header button. ──

@Composable
private fun DashboardMenu(prefs: HomePrefs, set: ((HomePrefs) -> HomePrefs) -> Unit, onClose: () -> Unit) {
    // A full-screen dimmed scrim; a tap anywhere outside the menu closes it.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = .55f)).tap(onClick = onClose)) {
        // The menu is anchored top-end below the status bar and header, as wide as its widest row
        // but at least 230 dp.
        Column(Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(top = 48.dp, end = 14.dp)
            .width(IntrinsicSize.Max).widthIn(min = 230.dp)
            .clip(RoundedCornerShape(10.dp)).background(Pv.forest)
            .border(1.dp, Pv.white(.08f), RoundedCornerShape(10.dp))
            // Consumes taps so they don't fall through to the scrim and close the menu.
            .tap(onClick = {})
            .padding(12.dp)
        ) {
            PvText("DASHBOARD SETTINGS", 10f, Pv.sageMuted.copy(alpha = .5f),
                modifier = Modifier.padding(bottom = 10.dp), fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
            MenuRow("Needs Attention items") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The stepper keeps attnCount within 1 to 20: at 1 the minus button writes 1
                    // again, and at 20 the plus button writes 20 again.
                    MenuStep("-", "Fewer Needs Attention items") { set { it.copy(attnCount = (it.attnCount - 1).coerceAtLeast(1)) } }
                    PvText(prefs.attnCount.toString(), 13f, Pv.parch, modifier = Modifier.widthIn(min = 20.dp),
                        fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
                    MenuStep("+", "More Needs Attention items") { set { it.copy(attnCount = (it.attnCount + 1).coerceAtMost(20)) } }
                }
            }
            MenuRow("Show time under date") {
                // Each toggle writes a copy of the prefs with only that one field changed.
                PvToggle(prefs.timeUnderDate) { v -> set { it.copy(timeUnderDate = v) } }
            }
            // The 24-hour switch shows only while time under date is on, since the time isn't
            // displayed otherwise; turning the time off keeps the stored clock24 value.
            if (prefs.timeUnderDate)
                MenuRow("24-hour clock") {
                    PvToggle(prefs.clock24) { v -> set { it.copy(clock24 = v) } }
                }
        }
    }
}

/**
 * The label takes the spare width on the left; the right-hand control is composed with
 * LocalRowLabel set to the same label, so it can read it without a parameter.
 */
@Composable
private fun MenuRow(label: String, right: @Composable () -> Unit) {
    Row(Modifier.padding(bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        PvText(label, 11.5f, Pv.parch, modifier = Modifier.weight(1f).padding(end = 12.dp))
        CompositionLocalProvider(LocalRowLabel provides label) { right() }
    }
}

/** Home Customise (dashboard): a list of widget cards with a checkbox to show/hide
 *  and ▲ ▼ to re-order. Changes go to HomePrefs (cards + homeHidden). */
@Composable
private fun HomeCustomise(prefs: HomePrefs, set: ((HomePrefs) -> HomePrefs) -> Unit, onClose: () -> Unit) {
    // Bottom sheet over a darker scrim; tapping the scrim or Done closes it, and every change
    // applies at once through set, so there is nothing to cancel.
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = .6f)).tap(onClick = onClose),
        contentAlignment = Alignment.BottomCenter) {
        Column(Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)).background(Pv.forest)
            // Consumes taps so they don't fall through to the scrim and close the sheet.
            .tap(onClick = {})
            .padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 12.dp)
            .navigationBarsPadding()
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    PvText("Customise dashboard", 14f, Pv.parch, fontWeight = FontWeight.Medium)
                    PvText("Tick to show · use ▲ ▼ to re-order", 10.5f, Pv.sage,
                        modifier = Modifier.padding(top = 2.dp))
                }
                PvText("Done", 12f, Color(0xFF1E2C1C),
                    modifier = Modifier.clip(RoundedCornerShape(9.dp)).background(Pv.copper)
                        .tap(onClick = onClose).padding(horizontal = 14.dp, vertical = 6.dp),
                    fontWeight = FontWeight.Medium)
            }
            Spacer(Modifier.height(10.dp))
            // Rows are built from the list as rendered; each row's toggle and move functions
            // capture its id and index.
            val cards = prefs.cards
            cards.forEachIndexed { i, id ->
                val on = prefs.shows(id)
                // Toggling flips whether id is in homeHidden: present removes it, absent adds it,
                // so hidden state is stored apart from card order.
                fun toggle() = set { p ->
                    p.copy(homeHidden = if (p.homeHidden.contains(id)) p.homeHidden - id else p.homeHidden + id)
                }
                // move swaps the card at index i with its neighbour at i + d inside the prefs
                // passed to set. With cards [needs, drill, prepared2], move(1) at i = 0 gives
                // [drill, needs, prepared2]. An out-of-range j leaves the list unchanged but still
                // writes a copy.
                fun move(d: Int) = set { p ->
                    val list = p.cards.toMutableList(); val j = i + d
                    if (j in list.indices) { val t = list[i]; list[i] = list[j]; list[j] = t }
                    p.copy(cards = list)
                }
                // The arrow buttons are disabled at the ends: ▲ for the first card and ▼ for the
                // last.
                CustomiseRow(id, on, ::toggle, extra = {
                    MoveButton("▲", "Move ${CARD_INFO[id]?.second} up", i > 0) { move(-1) }
                    MoveButton("▼", "Move ${CARD_INFO[id]?.second} down", i < cards.lastIndex) { move(1) }
                })
            }
        }
    }
}

@Composable
private fun CustomiseRow(
    id: String, on: Boolean, toggle: () -> Unit, extra: @Composable () -> Unit = {},
) {
    val (icon, name, desc) = CARD_INFO.getValue(id)
    Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(.05f)))
    // Hidden cards stay listed but fade to 60% alpha, so they can be ticked again.
    Row(Modifier.fillMaxWidth().alpha(if (on) 1f else .6f).padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // Checkbox
        val box = RoundedCornerShape(5.dp)
        // The checkbox is the row's only tap target; it is announced with the checkbox role and a
        // Hide or Show label that matches what a tap will do.
        Box(Modifier.size(19.dp)
            .clip(box)
            .background(if (on) Pv.copper else Color.Transparent)
            .border(1.5.dp, if (on) Pv.copper else Pv.white(.22f), box)
            .tap(role = Role.Checkbox, contentDescription = (if (on) "Hide " else "Show ") + name, onClick = toggle),
            contentAlignment = Alignment.Center) {
            if (on) PvText("✓", 12f, Color(0xFF1E2C1C), fontWeight = FontWeight.Bold)
        }
        PvText(icon, 18f, Color.White)
        Column(Modifier.weight(1f)) {
            PvText(name, 12.5f, Pv.parch)
            PvText(desc, 9.5f, Pv.sage.copy(alpha = .55f))
        }
        // extra holds the move buttons, placed after the text.
        extra()
    }
}

@Composable
private fun MoveButton(arrow: String, desc: String, enabled: Boolean, onClick: () -> Unit) {
    // A disabled button keeps its size and background, dims its arrow and passes enabled = false
    // to tap.
    Box(Modifier.size(26.dp)
        .clip(RoundedCornerShape(6.dp)).background(Pv.white(.07f))
        .tap(enabled = enabled, contentDescription = desc, onClick = onClick),
        contentAlignment = Alignment.Center) {
        PvText(arrow, 11f, if (enabled) Pv.parch else Pv.white(.2f))
    }
}

@Composable
private fun MenuStep(sign: String, desc: String, onClick: () -> Unit) {
    // Square 24 dp stepper button; accessibility services read its description, since the sign
    // alone says little.
    Box(Modifier.size(24.dp).clip(RoundedCornerShape(6.dp)).background(Pv.white(.08f))
        .tap(contentDescription = desc, onClick = onClick), contentAlignment = Alignment.Center) {
        PvText(sign, 13f, Pv.parch, fontWeight = FontWeight.Medium)
    }
}
