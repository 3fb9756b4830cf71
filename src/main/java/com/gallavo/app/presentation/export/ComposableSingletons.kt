/*
 * Holds the importer screen's fixed composable lambdas as fields of one object, so each lambda is
 * built once and reused rather than recreated on every recomposition. None of them reads outside
 * state, so each draws the same thing every time it is called. The pieces are small decorations: a
 * faint divider, a copper label and a rounded copper bar for lazy lists.
 */
package com.gallavo.app.presentation.export

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

internal object ComposableSingletonsImporterScreen {

    /**
     * Full-width 1 dp rule filled with white at 8% alpha, so it shows as a barely visible
     * separator.
     */
    @Suppress("unused")
    internal val faintDivider: @Composable () -> Unit = {
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = Pv.white(0.08f))
        )
    }

    /**
     * Copper label at size 12.5, in bold.
     */
    @Suppress("unused")
    internal val moreFieldsLabel: @Composable () -> Unit = {
        PvText("\ud83d\udd0d More fields\u2026", 12.5f, Pv.copper, fontWeight = FontWeight.Bold)
    }

    /**
     * The LazyItemScope receiver means this can only run inside a lazy list item. The 4 dp padding
     * above and below a 2 dp bar gives a 10 dp tall slot, and the 1 dp corner radius fully rounds
     * the bar's ends.
     */
    @Suppress("unused")
    internal val copperBar: @Composable LazyItemScope.() -> Unit = {
        Box(
            Modifier
                .padding(vertical = 4.dp)
                .fillMaxWidth()
                .height(2.dp)
                .clip(RoundedCornerShape(1.dp))
                .background(color = Pv.copper)
        )
    }
}
