/*
 * Reads one gesture at a time, from the first touch until every pointer is lifted, and writes zoom
 * and pan into the shared scale and offset states. After release, the per-gesture flags multi,
 * travelled and swipeX decide whether the gesture counts as a page swipe, a tap or neither.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.dp

import com.gallavo.app.data.photos.PhotoRef

import kotlin.math.abs

/**
 * Pointer handler for one page of the photo viewer. Within a single gesture it pinch-zooms
 * (scale clamped to `[1,5]`) and pans while multi-touch or zoomed in; otherwise it collects a
 * horizontal swipe that moves to the neighbouring photo once it exceeds 72dp. A gesture
 * without multi-touch that moves less than the touch slop sets [info] to false.
 */
class PhotoViewerGestureHandler(
    private val list: List<PhotoRef>,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val i: Int,
    private val index: MutableIntState,
    private val info: MutableState<Boolean>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The 72dp threshold is converted with the current density, so a swipe must cover the same
        // physical distance on every screen.
        val swipeAt = 72.dp.toPx()
        awaitEachGesture {
            var multi = false
            var travelled = 0f
            var swipeX = 0f
            // requireUnconsumed = false lets the gesture start even when another handler has
            // already consumed the down event.
            awaitFirstDown(requireUnconsumed = false)
            do {
                val event = awaitPointerEvent()
                // Once a second pointer appears, multi stays true for the rest of the gesture, so
                // a pinch never ends as a swipe or a tap.
                if (event.changes.size > 1) multi = true
                val pan = event.calculatePan()
                travelled += pan.getDistance()
                if (multi || scale.floatValue > 1f) {
                    scale.floatValue = (scale.floatValue * event.calculateZoom()).coerceIn(1f, 5f)
                    // Dropping back to scale 1 resets the offset, so an unzoomed image is always
                    // centred.
                    offset.value = if (scale.floatValue == 1f) Offset.Zero else offset.value + pan
                } else {
                    swipeX += pan.x
                }
                // Only moved changes are consumed, so enclosing scroll handlers do not also act on
                // the same drag.
                event.changes.forEach { c -> if (c.positionChanged()) c.consume() }
            } while (event.changes.any { it.pressed })
            // For example, at density 3 the threshold is 216px, so a swipeX of -300px passes 1
            // (next photo) and +300px passes -1.
            if (!multi && scale.floatValue == 1f && list.size > 1 && abs(swipeX) > swipeAt) {
                goToPhoto(i, list, index, if (swipeX < 0) 1 else -1)
            }
            // This check runs separately from the swipe check, so a short tap while zoomed in
            // still clears info.
            if (!multi && travelled < viewConfiguration.touchSlop) {
                info.value = false
            }
        }
    }
}

/** Moves the viewer from page [i] by [step] photos, staying within [list]. */
internal fun goToPhoto(i: Int, list: List<PhotoRef>, index: MutableIntState, step: Int) {
    index.intValue = (i + step).coerceIn(0, list.lastIndex)
}
