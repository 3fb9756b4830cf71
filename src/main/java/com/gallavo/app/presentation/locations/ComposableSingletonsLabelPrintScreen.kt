/*
 * Supplies the drawing for a Material 3 slider's thumb and track as composable lambdas that take a
 * SliderState; the track reads value and valueRange from that state to size its fill.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.theme.Pv

/**
 * The opt-in is required because SliderState is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletonsLabelPrintScreen {
    // Slider thumb: a round copper dot.
    internal var sliderThumb: @Composable (SliderState) -> Unit = {
        Box(Modifier.size(18.dp).clip(CircleShape).background(Pv.copper))
    }

    // Slider track: a faint rail filled in copper up to the current value.
    internal var sliderTrack: @Composable (SliderState) -> Unit = { st ->
        val progress = (st.value - st.valueRange.start) /
            (st.valueRange.endInclusive - st.valueRange.start)
        val track = Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)).background(Pv.white(0.15f))
        Box(track) {
            // The inner bar covers the fraction progress of the outer rail's width. For example,
            // value 2.5 in range 0..10 gives (2.5 - 0) / (10 - 0) = 0.25, so a quarter-width
            // copper fill is drawn over the faint rail.
            Box(Modifier.fillMaxWidth(progress).height(4.dp).background(Pv.copper))
        }
    }
}
