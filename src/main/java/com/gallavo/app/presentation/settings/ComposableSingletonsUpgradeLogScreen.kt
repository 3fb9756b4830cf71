/*
 * Holds two fixed composable item bodies for a lazy list on the upgrade log screen: one explains
 * what the log records and how a failed update step is rolled back, and the other is shown when
 * the log has no entries.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

internal object ComposableSingletonsUpgradeLogScreen {
    /**
     * Explanatory text, with a larger bottom padding that separates it from the item after it.
     */
    val explanationItem: @Composable LazyItemScope.() -> Unit = {
        PvText(
            text = "Each time an update changes how your inventory is stored, every step is recorded here with its time and how long it took. A copy of the database is made before each update; if a step fails, that copy is put back. The log holds no inventory data.",
            color = Pv.sage,
            fontSize = 11.0f,
            modifier = Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 10.dp),
            lineHeight = 16.sp,
        )
    }

    /**
     * Empty-state message, drawn in the sage colour at 70% opacity.
     */
    val nothingRecordedItem: @Composable LazyItemScope.() -> Unit = {
        PvText(
            text = "Nothing recorded yet. Entries start with the next update.",
            color = Pv.sage.copy(alpha = 0.7f),
            fontSize = 12.0f,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        )
    }
}
