package com.gallavo.app.presentation.lock

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

// Label of the keypad's backspace key
private val backspaceKeyLabel: @Composable (RowScope.() -> Unit) = {
    PvText("\u232b", 20f, Pv.sage)
}
