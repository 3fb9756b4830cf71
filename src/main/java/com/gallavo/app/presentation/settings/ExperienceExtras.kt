/*
 * Renders a settings row for picking a hint level, with a label showing the current choice and a
 * strip of five tap targets (Auto, 0–3). Any level outside 0..3 counts as Auto in both places.
 * Taps only report the value through onSet, so the caller must pass the new level back in before
 * the highlight moves.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.domain.model.FieldTiers
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/**
 * Hint level picker: Auto plus levels 0–3. Any level outside 0..3 is treated as Auto.
 */

private val AUTO = Color(0xFF5B8AA8)
/**
 * Indexed by level 0..3. Entry 0 fills the selected "0" segment, but the label text for level 0
 * uses OFF instead.
 */
private val HINT_COLORS = listOf(Color(0xFF7A8577), Color(0xFF5C8A57), Color(0xFF4A9F52), Color(0xFF3EB84A))
private val OFF = Color(0x997A9E74)

@Composable
fun HintLevelRow(
    level: Int, // outside 0..3 means Auto
    tier: Int,
    onSet: (Int) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f).padding(end = 8.dp)) {
            PvText("Hint level", 12f, Pv.parch)
            // For example, both level 7 and level -1 show as Auto.
            val isAuto = level < 0 || level >= 4
            // The emoji list is indexed with tier - 1, so tier must be 1..3. Auto passes -1 to
            // FieldTiers.hintLevel to show the level it currently resolves to.
            PvText(
                if (isAuto) "Auto — currently ${FieldTiers.hintLevel(-1, tier)} at your ${listOf("🌱", "🎒", "🛡️")[tier - 1]} tier" else FieldTiers.HINT_LABELS[level],
                9.5f,
                if (isAuto) AUTO else if (level > 0) HINT_COLORS[level] else OFF,
                fontWeight = FontWeight.Medium,
            )
        }
        Row(Modifier.clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.2f)).padding(2.dp)) {
            // The Auto segment sends -1 to onSet.
            for (l in listOf(-1) + (0..3)) {
                // This repeats the Auto test so that exactly one segment is active for any input.
                val active = if (l == -1) level < 0 || level >= 4 else level == l
                val c = if (l == -1) AUTO else HINT_COLORS[l]
                Box(
                    Modifier.size(width = if (l == -1) 36.dp else 26.dp, height = 26.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(if (active) c else Color.Transparent)
                        .tap { onSet(l) },
                    contentAlignment = Alignment.Center,
                ) {
                    PvText(if (l == -1) "Auto" else "$l", if (l == -1) 11f else 16f, if (active) Color.White else OFF, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
