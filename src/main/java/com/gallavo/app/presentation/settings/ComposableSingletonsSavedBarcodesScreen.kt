package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

// Composable lambdas shared by SavedBarcodesScreen.
internal object ComposableSingletonsSavedBarcodesScreen {
    // Shown when no barcodes have been saved.
    internal val noBarcodes: @Composable LazyItemScope.() -> Unit = {
        PvText(
            "No barcodes saved yet. Products found by the scanner are kept here so the next scan is instant.",
            11.5f,
            Pv.sage,
            Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            lineHeight = 17.sp,
        )
    }
}
