/*
 * Supplies the accent colors for unit, pack and assorted groups and draws a fixed-height banner in
 * that accent. The banner row holds, left to right, an optional group label chip, a single-line
 * title and an optional tappable chip that calls onFlip. Wherever both flags are passed, assorted
 * takes precedence over byUnit. The file also has a check for the words Varies or Various and a
 * nullable input tint composition local.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Pv

/** Accent color of a group: by unit, by pack, or assorted. */
fun groupColor(byUnit: Boolean, assorted: Boolean = false): Color =
    if (assorted) AssortedColor else if (byUnit) Color(0xFFD4AC0D) else Color(0xFF2A9D8F)

/** Readable text tint of the group accent. */
fun groupColorReadable(byUnit: Boolean, assorted: Boolean = false): Color =
    Pv.fg(if (assorted) 0xFF8E6BBFuL else if (byUnit) 0xFFD4AC0DuL else 0xFF2A9D8FuL)

/** Accent shared by assorted groups. */
val AssortedColor: Color = Color(0xFF8E6BBF)

/** True for the words "Varies" and "Various". */
fun isVaryWord(s: String): Boolean = s == "Varies" || s == "Various"

/** Input tint provided down the composition; null when none is set. */
val LocalInputTint: ProvidableCompositionLocal<Color?> = staticCompositionLocalOf { null }

/** Accent-colored banner bar with a title, an optional group label and an optional flip chip. */
@Composable
fun GroupBannerBar(
    byUnit: Boolean,
    title: String,
    showLabel: Boolean = false,
    onFlip: (() -> Unit)? = null,
    assorted: Boolean = false,
) {
    // With assorted=true the bar uses the assorted accent whatever byUnit is; otherwise byUnit
    // chooses between the unit and pack accents.
    val c = groupColor(byUnit, assorted)
    // Padding comes last in the chain, so the accent fills the full width and only the chips and
    // title are inset by 14 dp.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(28.dp)
            .shadow(6.dp)
            .background(c)
            .padding(horizontal = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (showLabel) {
            // For example, assorted=true with byUnit=true reads Assorted, and byUnit=false with
            // assorted=false reads By Pack.
            val label = if (assorted) "Assorted" else if (byUnit) "By Unit" else "By Pack"
            PvText(
                label, 9f, Color(0xFF1E1C0A).copy(alpha = 0.85f),
                Modifier.clip(RoundedCornerShape(10.dp))
                    .background(Color.White.copy(alpha = 0.38f))
                    .border(1.dp, Color.Black.copy(alpha = 0.18f), RoundedCornerShape(10.dp))
                    .padding(horizontal = 9.dp, vertical = 4.dp),
                FontWeight.Bold, 1, 0.05.em, uppercase = true,
            )
        }
        // weight(1f) gives the title all the width left after the chips, so a long title
        // ellipsizes on one line instead of pushing the flip chip out.
        Text(
            title, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Medium,
            fontFamily = Inter, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false,
            modifier = Modifier.weight(1f),
        )
        // The chip appears only when onFlip is given, and tapping it calls onFlip; the caller must
        // change byUnit for the label to follow.
        if (onFlip != null) {
            // Unlike the left label, this chip has no assorted case and shows By Unit or By Pack
            // from byUnit alone.
            val label = if (byUnit) "By Unit" else "By Pack"
            PvText(
                label, 9f, Color.White,
                Modifier.clip(RoundedCornerShape(10.dp))
                    .background(Color.Black.copy(alpha = 0.28f))
                    .border(1.dp, Color.White.copy(alpha = 0.55f), RoundedCornerShape(10.dp))
                    .tap(onClick = onFlip)
                    .padding(horizontal = 9.dp, vertical = 4.dp),
                FontWeight.Bold, 1, 0.05.em, uppercase = true,
            )
        }
    }
}
