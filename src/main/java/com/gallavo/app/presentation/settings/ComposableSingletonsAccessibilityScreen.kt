/*
 * Keeps three composable content blocks as single long-lived object fields, so the accessibility
 * settings UI passes the same lambda objects on every recomposition. An empty slot block is handed
 * to a settings row that describes screen-reader support. A box-scoped block lays out three small
 * captions against the available width.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

object ComposableSingletonsAccessibilityScreen {
    /**
     * Emits nothing. It exists so the row below always receives the same stored instance for its
     * slot argument.
     */
    internal val emptySlot: @Composable () -> Unit = {}

    /**
     * Content for a settings row. Its receiver is ignored, and it emits one row with a fixed title
     * and description, with the empty block above as its slot argument.
     */
    internal val screenReaderRow: @Composable RowScope.() -> Unit = {
        // The empty block is read through its field when this body runs, which happens after the
        // object has finished initialising. Because of that, the order of the two fields in the
        // object does not matter here.
        SetRow(
            "TalkBack / Screen Reader",
            "Automatic — no setting required. Content descriptions on all custom views, accessible alternatives for all swipe actions.",
            last = true,
            right = emptySlot,
        )
    }

    /**
     * Captions under a width-aware box: 'Smaller' is pinned to the start, 'Larger' is pinned to
     * the end, and a faded '100%' is placed by offset at a point computed from the box's maxWidth.
     */
    internal val scaleCaptions: @Composable BoxWithConstraintsScope.() -> Unit = {
        PvText("Smaller", 9.5f, Pv.sage, Modifier.align(Alignment.CenterStart))
        // Worked offset: for maxWidth 300dp, x = 9 + (300 - 18) / 3 - 11 = 92dp. For maxWidth 12dp
        // the middle term is -2dp and x = -4dp, which is left of the box start. Alpha 0.55 makes
        // this label fainter than the two pinned captions.
        PvText("100%", 9.5f, Pv.sage, Modifier.offset(x = 9.dp + (maxWidth - 18.dp) / 3f - 11.dp).alpha(0.55f))
        PvText("Larger", 9.5f, Pv.sage, Modifier.align(Alignment.CenterEnd))
    }
}
