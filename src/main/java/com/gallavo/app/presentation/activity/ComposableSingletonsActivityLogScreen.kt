package com.gallavo.app.presentation.activity

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Trailing list item that keeps the last row clear of the navigation bar. */
internal val navigationBarSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.navigationBarsPadding())
}
