/*
 * Holds fixed composable content for the field-tiers settings screen, built once as object values
 * and reused by callers. The card body stacks an intro paragraph, a legend row generated from
 * TIER_STOPS and a closing note about "+", all through PvText.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

// Composable lambdas shared by FieldTiersScreen.
internal object ComposableSingletonsFieldTiersScreen {
    // Explanation card: intro text, one legend entry per tier stop, then the "+" note.
    internal val tiersExplanation: @Composable ColumnScope.() -> Unit = {
        PvText(
            "Pick the tier each Edit Item field shows from. \u274c hides it on every tier. \ud83d\udd12 fields are always shown. Fields that only appear with another field are linked to it: they can't show on a lower tier, and are hidden when it is.",
            11.0f,
            Pv.sage,
            Modifier.padding(bottom = 8.dp),
            lineHeight = 16.5.sp,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Adds one legend entry per element of TIER_STOPS, in list order. Each entry is the
            // stop's icon and name joined by a space, tinted with that stop's color. An empty list
            // leaves the row blank.
            for (stop in TIER_STOPS) {
                PvText(stop.icon + " " + stop.name, 9.5f, stop.color, fontWeight = FontWeight.SemiBold)
            }
        }
        PvText(
            "\u201c+\u201d means that tier and every tier above it: a Simple Tier+ field also shows on Intermediate and Advanced. A ring marks each field's Gallavo default.",
            9.5f,
            SUB,
            Modifier.padding(top = 4.dp),
            lineHeight = 13.sp,
        )
    }

    /**
     * Invoking this draws nothing, for a caller whose slot needs no content.
     */
    internal val emptySlot: @Composable () -> Unit = {}
}
