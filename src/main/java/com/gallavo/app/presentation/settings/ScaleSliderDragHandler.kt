/*
 * Builds a pointer handler that reports a slider value on each horizontal drag move and signals
 * when the drag finishes.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

private fun scaleSliderDragHandler(
    onDone: () -> Unit,
    onMove: (Int) -> Unit,
    inset: Float,
    w: Float,
): PointerInputEventHandler =
    PointerInputEventHandler {
        // End and cancel both call onDone, and each move uses the pointer's absolute x, not the
        // drag delta.
        detectHorizontalDragGestures(
            onDragEnd = onDone,
            onDragCancel = onDone,
        ) { change, _ -> onMove(scaleSliderValueAt(inset, w, change.position.x)) }
    }
