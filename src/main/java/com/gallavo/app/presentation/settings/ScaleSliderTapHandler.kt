/*
 * Builds a pointer handler that turns one tap on the scale slider into a finished value change.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

private fun scaleSliderTapHandler(
    onMove: (Int) -> Unit,
    onDone: () -> Unit,
    inset: Float,
    w: Float,
): PointerInputEventHandler =
    PointerInputEventHandler {
        // The tap's x goes to scaleSliderValueAt with inset and w, then onDone follows at once.
        detectTapGestures(onTap = {
            onMove(scaleSliderValueAt(inset, w, it.x))
            onDone()
        })
    }
