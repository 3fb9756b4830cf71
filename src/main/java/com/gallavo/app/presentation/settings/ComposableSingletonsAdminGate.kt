/*
 * Holds one composable block as a fixed object field for the admin gate UI. The block ignores its
 * receiver and emits a single glyph at size 20 in Pv.sage.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

object ComposableSingletonsAdminGate {
    // Only the glyph, size and colour are supplied; no modifier is passed.
    internal val backspaceGlyph: @Composable RowScope.() -> Unit = {
        PvText("⌫", 20.0f, Pv.sage)
    }
}
