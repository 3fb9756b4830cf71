/*
 * Holds the screen's fixed composable lambdas as fields of one object, so each is built once and
 * reused on every recomposition rather than recreated at each call. noItems and listEndSpacer take
 * a lazy list item scope as receiver and legend a flow row scope, so each can only be passed where
 * that receiver is supplied.
 */
package com.gallavo.app.presentation.attention

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/**
 * Composable lambdas of the "Needs attention" screen that capture nothing, so they are created once.
 */
internal object ComposableSingletons {
    /** List row shown when there is nothing to list. */
    val noItems: @Composable LazyItemScope.() -> Unit = {
        PvText(
            "No items",
            12f,
            Color(4285380730L).copy(alpha = 0.4f),
            Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
        )
    }

    /** Empty space after the last list entry. */
    val listEndSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    /** One colour swatch and label per [LEGEND] entry. */
    val legend: @Composable FlowRowScope.() -> Unit = {
        for ((first, second) in LEGEND) {
            // Each entry is a single Row, so the flow layout places its swatch and label together
            // as one child and never splits them across lines.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The swatch is an 8 dp square with 2 dp rounded corners, filled with the entry's
                // second value read as an ARGB colour.
                Box(
                    Modifier
                        .size(8.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(second))
                )
                // The label is the entry's first value at 8.5, with 4 dp of start padding
                // separating it from the swatch.
                PvText(
                    first,
                    8.5f,
                    Pv.parch.copy(alpha = 0.6f),
                    Modifier.padding(start = 4.dp),
                )
            }
        }
    }
}
