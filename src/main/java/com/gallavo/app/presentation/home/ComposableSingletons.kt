/*
 * Groups the fixed composable lambdas of the home screen and the daily drill card into one object
 * per source file. Each lambda is held as a field, so it is created once and reused.
 */
package com.gallavo.app.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.theme.Pv

internal object ComposableSingletonsHomeScreen {

    /**
     * Empty body, so calling it emits no UI.
     */
    @Suppress("unused")
    internal val emptySlot: @Composable () -> Unit = {
    }
}

@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsDailyDrillCard {

    /**
     * The SliderState argument is ignored, so this always draws the same 18 dp filled copper circle.
     */
    @Suppress("unused")
    internal val sliderThumb: @Composable (SliderState) -> Unit = {
        Box(
            Modifier
                .size(18.dp)
                .clip(CircleShape)
                .background(color = Pv.copper)
        )
    }
}
