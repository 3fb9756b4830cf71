/*
 * Builds a read-only statistics page from what the view model exposes, turning usage counters,
 * per-category item counts and a few account facts into titled cards. The view model's state is
 * collected with lifecycle awareness, and until it is non-null only the app bar is drawn. Once it
 * is present, each card reads its figures from the usage counters (`u`) or the category map. A few
 * values come straight from view model properties rather than from the state. StatCard supplies
 * the framed section and StatRow the label-value lines with dividers that every card reuses.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.dashboards.SH
import com.gallavo.app.presentation.licence.LocalPlan
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.Inter
import java.time.LocalDate
import java.util.Locale

/**
 * Declared as getters, so Pv.copper is read on every access instead of once when the file loads.
 */
private val copper get() = Pv.copper
private val copperLight get() = Pv.copper.copy(alpha = 0.55f)

/** `5,355,703` — comma-grouped, locale-independent. */
private val Long.fmt: String get() = String.format(Locale.ENGLISH, "%,d", this)

/**
 * Cards are laid out in fixed order inside a scrolling column that takes all height left under the
 * app bar (weight 1f); every derived figure is recomputed on each recomposition.
 */
@Composable
fun UserStatsScreen(
    onBack: () -> Unit,
    vm: UserStatsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle only gathers new values while the lifecycle is at least STARTED.
    val s by vm.state.collectAsStateWithLifecycle()

    Column(Modifier.fillMaxHeight().background(Pv.deep)) {
        PvAppBar("User Stats", "What Gallavo has tracked on this device", onBack = onBack)
        // A null state returns from the outer Column's lambda, so the screen shows just the app
        // bar until the first state arrives.
        val c = s ?: return@Column
        val u = c.usage
        // Read on each recomposition and passed to both the weekly count and the streak, so both
        // use the same reference day.
        val today = LocalDate.now()
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
        ) {
            // The amber notice appears only when recording is off; the figures below are still
            // shown.
            if (!c.recording) {
                PvText(
                    "Usage analytics is off, so these figures aren't growing. Turn on Send " +
                        "usage analytics in Network & Privacy to count again.",
                    11f, Pv.amber,
                    modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Pv.amber.copy(alpha = 0.1f))
                        .border(1.dp, Pv.amber.copy(alpha = 0.3f), RoundedCornerShape(10.dp))
                        .padding(10.dp),
                    lineHeight = 15.sp,
                )
            }

            // ── Sessions & engagement ─────────────────────────────────────────
            StatCard("Sessions & engagement") {
                val sessions = u["sessions"]
                StatRow("Total sessions", sessions.fmt)
                StatRow("Sessions this week", UsageStats.week(u.days, today).toLong().fmt)
                // Total time divided by session count, guarded against zero sessions: 600000 ms
                // over 4 sessions gives 150000 ms, which is handed to duration for display.
                StatRow(
                    "Average session length",
                    if (sessions > 0) UsageStats.duration(u["time_ms"] / sessions) else "—",
                )
                val streak = UsageStats.streak(u.days.map { it.date }, today)
                // Only a streak of exactly 1 uses the singular; 0 reads "0 days".
                StatRow("Current streak", if (streak == 1) "1 day" else "$streak days")
                StatRow("Time using the app", UsageStats.duration(u["time_ms"]))
                StatRow("Account age", if (vm.installDays == 1L) "1 day" else "${vm.installDays} days")
            }

            // ── Items by category ─────────────────────────────────────────────
            StatCard("Items by category") {
                // Keeps the order of Categories.all, treats a category absent from the map as 0
                // and drops every zero, so only categories holding items get a row.
                val rows = Categories.all.mapNotNull { cat ->
                    val n = c.cats[cat.key] ?: 0
                    if (n > 0) Triple(cat.label, n, Color(cat.colorHex)) else null
                }
                // The largest count fills the full bar width and the others scale against it, e.g.
                // counts 8 and 2 give widths 1.0 and 0.25; the fallback of 1 only matters when
                // there are no rows.
                val max = rows.maxOfOrNull { it.second } ?: 1
                // With no rows the total is 0, but the percentage division only runs inside
                // forEach, so it never divides by zero.
                val total = rows.sumOf { it.second }
                if (rows.isEmpty()) PvText("No items yet.", 11f, Pv.sage)
                rows.forEach { (label, n, color) ->
                    Column(Modifier.padding(bottom = 7.dp)) {
                        Row(Modifier.fillMaxWidth().padding(bottom = 3.dp)) {
                            PvText(label, 10.5f, Pv.parch, modifier = Modifier.weight(1f))
                            Text(
                                buildAnnotatedString {
                                    withStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold)) { append(n.toString()) }
                                    withStyle(SpanStyle(color = Pv.sage, fontSize = 9.5.sp)) {
                                        // Share of the summed total to one decimal, e.g. 8 of 10
                                        // prints " (80.0%)".
                                        append(" (${String.format(Locale.ENGLISH, "%.1f", n * 100.0 / total)}%)")
                                    }
                                },
                                fontSize = 10.5.sp, fontFamily = Inter,
                            )
                        }
                        Box(
                            Modifier.fillMaxWidth().height(5.dp)
                                .clip(RoundedCornerShape(3.dp)).background(Pv.white(0.06f)),
                        ) {
                            Box(
                                Modifier.fillMaxWidth(n.toFloat() / max).height(5.dp)
                                    .clip(RoundedCornerShape(3.dp)).background(color),
                            )
                        }
                    }
                }
                // Tracked total — sum of every category.
                Spacer(Modifier.padding(top = 1.dp).fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
                // Shown even with no rows, in which case it reads 0.
                Text(
                    buildAnnotatedString {
                        append("Total items tracked: ")
                        withStyle(SpanStyle(color = copper, fontWeight = FontWeight.Bold)) { append(total.toString()) }
                    },
                    color = Pv.sage, fontSize = 10.5.sp, fontFamily = Inter,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }

            // ── Feature usage ─────────────────────────────────────────────────
            StatCard("Feature usage") {
                StatRow("Searches run", u["searches"].fmt)
                StatRow("Shopping list items checked off", u["shopping_checked"].fmt)
                val answered = u["drill_answered"]
                StatRow("Daily Drill questions answered", answered.fmt)
                // Integer arithmetic truncates: 7 correct of 9 answered gives 700 / 9 = 77%; zero
                // answered shows a dash.
                StatRow(
                    "Daily Drill answered correctly",
                    if (answered > 0) "${u["drill_correct"] * 100 / answered}%" else "—",
                )
            }

            // ── Inventory importer & exporter ─────────────────────────────────
            StatCard("Inventory importer & exporter") {
                StatRow("Total exports", u["exports"].fmt)
                StatRow("Total imports", u["imports"].fmt)
                // Looks only at counters named with the export_format_ prefix, takes the one with
                // the highest value (on a tie the first reached in map iteration wins) and strips
                // the prefix.
                val topFormat = u.stats.filterKeys { it.startsWith("export_format_") }
                    .maxByOrNull { it.value }?.key?.removePrefix("export_format_")
                // Only "pdf" gets its own label; any other winning suffix is displayed as Excel.
                StatRow("Most used export format", when (topFormat) { null -> "—"; "pdf" -> "PDF"; else -> "Excel" })
            }

            // ── Notifications & alerts ────────────────────────────────────────
            StatCard("Notifications & alerts") {
                val sent = u["notifications_sent"]
                val opened = u["notifications_opened"]
                StatRow("Notifications sent", sent.fmt)
                // The open rate is truncated to a whole percent and capped at 100, because the
                // opened count can exceed the sent count: 3 opened of 2 sent gives 150, which
                // shows as 100%.
                StatRow(
                    "Notifications opened", opened.fmt,
                    sub = if (sent > 0) "${(opened * 100 / sent).coerceAtMost(100)}% open rate" else null,
                )
                StatRow("Expiry alerts sent", u["expiry_alerts"].fmt)
                StatRow("Rotation alerts sent", u["rotation_alerts"].fmt)
            }

            // ── Account & device ──────────────────────────────────────────────
            StatCard("Account & device") {
                StatRow("App version", "v0.2.65")
                // The tier comes from a composition local, so it reflects whatever plan the
                // enclosing tree provides.
                StatRow("Subscription tier", LocalPlan.current.label)
                StatRow("Household members", c.members.toString())
                StatRow("Onboarding completed", if (c.onboarded) "Yes" else "No")
            }

            // ── Performance & reliability ─────────────────────────────────────
            StatCard("Performance & reliability") {
                // Read from the view model directly rather than from the collected state.
                StatRow("Crashes (last 30 days)", vm.crashes30.toString())
            }

            // Footer text placed after all cards, with extra bottom spacing below it.
            PvText(
                "This is everything tracked about your use of the app on this device. Nothing " +
                    "here ever leaves your device unless you've turned on sending crash reports or " +
                    "usage analytics in Network & Privacy.",
                9.5f, Pv.sage.copy(alpha = 0.5f),
                modifier = Modifier.padding(start = 14.dp, top = 4.dp, end = 14.dp, bottom = 16.dp),
                lineHeight = 14.25.sp,
            )
            Spacer(Modifier.height(20.dp))
        }
    }
}

/** Copper section header over a bordered forest card. */
@Composable
private fun StatCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // One shape is shared by clip and border so the outline follows the clipped corners exactly.
    val shape = RoundedCornerShape(12.dp)
    // The section header sits above the card, outside its background and border.
    SH(title, copperLight)
    // Modifier order matters: the first padding spaces the card from the screen edges, clip and
    // background then fill the card, and the final 14dp padding insets the content inside the
    // border.
    Column(
        Modifier.padding(horizontal = 14.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(Pv.forest)
            .border(1.dp, Pv.copper.copy(alpha = 0.2f), shape)
            .padding(14.dp),
        content = content,
    )
}

/**
 * The label column takes all leftover width, so a long label wraps while the value stays
 * right-aligned at its natural width; the optional sub line appears under the label only when
 * non-null.
 */
@Composable
private fun StatRow(label: String, value: String, sub: String? = null) {
    Column {
        Row(Modifier.fillMaxWidth().padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                PvText(label, 11.5f, Pv.parch)
                if (sub != null) PvText(sub, 9f, Pv.sage, modifier = Modifier.padding(top = 1.dp))
            }
            PvText(
                value, 12.5f, copper,
                modifier = Modifier.padding(start = 10.dp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End,
            )
        }
        // Drawn after every row, including the last one in a card.
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.04f)))
    }
}
