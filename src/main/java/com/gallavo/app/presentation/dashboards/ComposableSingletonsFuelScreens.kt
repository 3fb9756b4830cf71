package com.gallavo.app.presentation.dashboards

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.gallavo.app.presentation.common.PvText

/** Static composable lambdas for FuelScreens. */
internal object ComposableSingletonsFuelScreens {
    /** Caption shown inside a NavTile. */
    internal val fuelTypesCaption: @Composable ColumnScope.() -> Unit = {
        PvText(
            "Petrol, diesel, biodiesel, avgas",
            10f,
            FC,
            Modifier.padding(top = 2.dp)
        )
    }

    /** Trailing pill of a section header. */
    internal val firstSectionProPill: @Composable RowScope.() -> Unit = {
        ProPill()
    }

    /** Trailing pill of another section header. */
    internal val secondSectionProPill: @Composable RowScope.() -> Unit = {
        ProPill()
    }
}
