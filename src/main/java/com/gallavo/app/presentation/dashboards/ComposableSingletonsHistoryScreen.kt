package com.gallavo.app.presentation.dashboards

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/** Static composable lambdas for HistoryScreen. */
internal object ComposableSingletonsHistoryScreen {
    /** Label of the confirming text button. */
    internal val okButtonLabel: @Composable RowScope.() -> Unit = {
        PvText(
            "OK",
            13f,
            Pv.copper,
            fontWeight = FontWeight.Bold
        )
    }

    /** Label of the cancelling text button. */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        PvText(
            "Cancel",
            13f,
            Pv.sage
        )
    }
}
