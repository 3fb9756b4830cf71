/*
 * The Primary Preparedness Goal card on Home: a ring filled to the share of the goal the stores
 * meet, the days they last against the goal's days, and a bar per counted category (as many as
 * the home prefs ask for). A bar opens its dashboard, All dashboards the Dash hub, the title opens
 * Goals, and the bars button steps how many bars show.
 */
package com.gallavo.app.presentation.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.Preparedness
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.dashboards.MiniBar
import com.gallavo.app.presentation.theme.Pv

/**
 * The card only draws what it is given. prep and prefs come from the caller, and every tap goes
 * back out through onCycle, onOpenDash or onOpenGoals.
 */
@Composable
fun PreparednessCard(
    prep: Preparedness.Card?,
    prefs: HomePrefs,
    onCycle: () -> Unit,
    onOpenDash: (String) -> Unit,
    onOpenGoals: () -> Unit,
) {
    Column(Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 4.dp).fillMaxWidth()
        .clip(RoundedCornerShape(12.dp)).background(Pv.forest).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PvText("🎯 PRIMARY PREPAREDNESS GOAL", 10f, Pv.sage, Modifier.weight(1f).tap(contentDescription = "Open Goals", onClick = onOpenGoals),
                fontWeight = FontWeight.Medium, letterSpacing = 1.sp)
            // Shows the stored bar count, capped at Preparedness.SUPPLIED.size, so a stored count
            // above that size shows as the size itself. onCycle steps the count.
            PvText("▤ ${prefs.prepCount.coerceAtMost(Preparedness.SUPPLIED.size)}", 10f, Pv.copper,
                Modifier.tap(contentDescription = "Category bars", onClick = onCycle).padding(horizontal = 6.dp, vertical = 2.dp))
        }
        // Until prep arrives, only the header row and this message show; return@Column skips the
        // ring, bars and link.
        if (prep == null) {
            PvText("Working out your supplies…", 12f, Pv.sage.copy(alpha = .6f), Modifier.padding(top = 8.dp))
            return@Column
        }
        Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            Box(Modifier.size(64.dp), contentAlignment = Alignment.Center) {
                val track = Pv.white(.08f); val fill = Pv.copper
                // Both arcs use a 7dp stroke: a full circle as the track, then the fill from -90°
                // (twelve o'clock) sweeping 360 × pct clockwise. For example, pct 0.25 fills from
                // the top to three o'clock.
                Canvas(Modifier.size(64.dp)) {
                    val w = 7.dp.toPx()
                    drawArc(track, 0f, 360f, false, style = Stroke(w))
                    drawArc(fill, -90f, 360f * prep.pct, false, style = Stroke(w))
                }
                // The percentage truncates, so a pct of 0.678 shows as 67%.
                PvText("${(prep.pct * 100).toInt()}%", 13f, Pv.parch, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.weight(1f)) {
                PvText("${prep.days} of ${prep.goalDays} days", 16f, Pv.parch, fontWeight = FontWeight.Bold)
                // An empty counted list gives the prompt instead of the days sentence. Otherwise
                // the sentence pluralises: "1 day", "2 days".
                PvText(if (prep.counted.isEmpty()) "Add water or food to count your days of supply."
                    else "Your shortest supply lasts ${prep.days} day${if (prep.days == 1) "" else "s"}.", 11f, Pv.sage)
            }
        }
        // Draws one bar per entry in prep.bars. The number of bars is not limited here by
        // prefs.prepCount.
        for (b in prep.bars) {
            // The bar takes its category's colour, or a fixed colour when Categories has no entry
            // for the key.
            val c = Color(Categories.byKey(b.categoryKey)?.colorHex ?: 0xFF7A9E74)
            Column(Modifier.padding(top = 10.dp).fillMaxWidth()
                .tap(contentDescription = "Open ${b.label}") { onOpenDash(if (b.categoryKey == "health") "medical" else b.categoryKey) }) {
                Row {
                    PvText(b.label, 11f, Pv.parch, Modifier.weight(1f))
                    PvText("${b.days} d", 11f, c, fontWeight = FontWeight.Medium)
                }
                Box(Modifier.padding(top = 3.dp)) { MiniBar(b.pct, c) }
            }
        }
        // An empty key asks onOpenDash for the Dash hub rather than a single dashboard.
        PvText("All dashboards ›", 11f, Pv.copper, Modifier.padding(top = 10.dp).tap(contentDescription = "Open Dash") { onOpenDash("") },
            fontWeight = FontWeight.Medium)
    }
}
