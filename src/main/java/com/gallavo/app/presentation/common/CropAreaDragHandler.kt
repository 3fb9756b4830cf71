/*
 * Turns drags on the crop overlay into a new crop centre held in two shared float states, which
 * the caller reads to place the image behind the frame.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Drag handler for the crop area: moves the crop centre ([cx], [cy], fractions in `[0,1]`) by
 * the drag distance relative to how far the image extends beyond the frame on each axis.
 * An axis is only moved when the image overhangs the frame by more than half a pixel.
 */
class CropAreaDragHandler(
    private val img: Rect,
    private val frame: Rect,
    private val cx: MutableFloatState,
    private val cy: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures { change, dragAmount ->
            change.consume()
            // Travel is the image size minus the frame size on each axis. For example, an image
            // 1200px wide in an 800px frame gives 400, so a 100px drag shifts cx by 0.25.
            val travelRemainingX = (img.right - img.left) - (frame.right - frame.left)
            val travelRemainingY = (img.bottom - img.top) - (frame.bottom - frame.top)
            // coerceIn stops the centre at the image edge during long drags. An axis with 0.5px of
            // travel or less is left unchanged, which also avoids dividing by zero.
            if (travelRemainingX > 0.5f) cx.floatValue = (cx.floatValue + dragAmount.x / travelRemainingX).coerceIn(0f, 1f)
            if (travelRemainingY > 0.5f) cy.floatValue = (cy.floatValue + dragAmount.y / travelRemainingY).coerceIn(0f, 1f)
        }
    }
}
