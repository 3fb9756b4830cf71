/*
 * Settings › Experience Level › Field Tiers: the tier of item fields this phone works at
 * (🌱 Simple, 🎒 Intermediate or 🛡️ Advanced), which decides the fields Edit Item and the lists
 * show, and the general fields with the tier each first shows on. Name, Category, Quantity and
 * Location show on every tier. TIER_STOPS is the legend the explanation card draws.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.domain.model.CoreFields
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/** One stop of the tier legend. */
internal data class TierStop(val icon: String, val name: String, val color: Color)

/** Never, then the three tiers in order (tier n is index n). */
internal val TIER_STOPS: List<TierStop>
    get() = listOf(
        TierStop("\u274C", "Never", Pv.claretLight),
        TierStop("\uD83C\uDF31", "Simple", Pv.sageMuted),
        TierStop("\uD83C\uDF92", "Intermediate", Pv.lightBlue),
        TierStop("\uD83D\uDEE1\uFE0F", "Advanced", Pv.copper),
    )

/** The colour of the card's small print. */
internal val SUB: Color get() = Pv.sage.copy(alpha = 0.6f)

@Composable
fun FieldTiersScreen(onBack: () -> Unit, vm: PrefsViewModel = hiltViewModel()) {
    val t by vm.tier.collectAsState()
    val tier = t ?: return
    Page("Field Tiers", "Experience Level", onBack) {
        PvCard(Modifier.padding(top = 8.dp)) {
            Column(Modifier.padding(12.dp)) {
                ComposableSingletonsFieldTiersScreen.tiersExplanation(this)
            }
        }
        SectionHeader("Your tier")
        RowGroup {
            for (n in 1..3) {
                val stop = TIER_STOPS[n]
                SetRow("${stop.icon} ${stop.name}", if (n == tier) "In use" else null, last = n == 3, onClick = { vm.setTier(n) }) {
                    if (n == tier) PvText("\u2713", 16f, Pv.copper)
                }
            }
        }
        for (g in CoreFields.GROUPS) {
            SectionHeader("${g.emoji} ${g.title}")
            RowGroup {
                g.fields.forEachIndexed { i, f ->
                    val stop = TIER_STOPS[f.tier.coerceIn(1, 3)]
                    Box(Modifier.alpha(if (f.tier > tier) 0.45f else 1f)) {
                        SetRow(f.label, f.note, last = i == g.fields.lastIndex) {
                            PvText("${stop.icon} ${stop.name}${if (f.tier < 3) "+" else ""}", 10.5f, stop.color)
                        }
                    }
                }
            }
        }
    }
}
