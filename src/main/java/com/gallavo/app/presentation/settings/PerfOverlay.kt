/*
 * Draws a one-line CPU, RAM and heap readout while PerfOverlay.on is true. One meter built from
 * the application context is polled every second inside a LaunchedEffect. Each Reading goes into
 * remembered state, so the text recomposes with the newest values. Nothing is drawn until the
 * first reading exists.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Live CPU, RAM and heap readout, refreshed every second. Shows nothing while the
 * overlay is switched off.
 */
@Composable
fun PerfOverlayText() {
    PerfOverlay.load(LocalContext.current)
    // This is checked on every composition. When it turns false, the remembered state and the
    // effect are no longer composed, so polling stops.
    if (!PerfOverlay.on) return
    val ctx = LocalContext.current
    // remember keeps a single meter across recompositions. It is given the application context,
    // not the Activity context.
    val meter = remember { PerfOverlay.Meter(ctx.applicationContext) }
    val reading = remember { mutableStateOf<PerfOverlay.Reading?>(null) }
    // The Unit key starts this loop once each time the readout enters composition. The loop only
    // ends when the effect is cancelled, and delay is the suspension point where that cancellation
    // takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            reading.value = meter.read()
            delay(1000)
        }
    }
    // The value is null only until the first read() completes, which happens as soon as the effect
    // starts.
    val r = reading.value ?: return
    // A single line below the status bar, hidden from accessibility services.
    Box(
        modifier = Modifier.fillMaxWidth().clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // Fields are shown as read, with no rounding. For example, cpu 12, ram 48, heap 30 and
        // heapMb 64 give "CPU 12%  ·  RAM 48%  ·  Heap 30% (64 MB)". maxLines = 1 keeps the
        // readout from growing taller.
        Text(
            text = "CPU ${r.cpu}%  ·  RAM ${r.ram}%  ·  Heap ${r.heap}% (${r.heapMb} MB)",
            modifier = Modifier.statusBarsPadding().padding(start = 14.dp),
            maxLines = 1,
            // Just the text shadowed, no backdrop and no border, so it reads over any screen colour.
            style = androidx.compose.ui.text.TextStyle(
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 9.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                fontFamily = androidx.compose.ui.text.font.FontFamily.Default,
                lineHeight = 11.sp,
                shadow = Shadow(
                    color = androidx.compose.ui.graphics.Color.Black,
                    offset = androidx.compose.ui.geometry.Offset.Zero,
                    blurRadius = 3f,
                ),
            ),
        )
    }
}
