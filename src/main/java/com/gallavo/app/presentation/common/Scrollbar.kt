/*
 * Draws thin trailing-edge scrollbar thumbs for a ScrollState or a LazyListState, and wraps
 * content in a height-capped scroll box with edge fades. Both scrollbar modifiers draw after the
 * content. Each sizes the thumb as viewport height squared over content height, then places it
 * along the remaining track by scroll progress. InnerScrollBox records at each touch-down whether
 * its ScrollState sits at the top or bottom. Its nested-scroll connection reads those flags to
 * decide whether leftover scroll and fling reach the parent. Scrolling, the thumb and the fades
 * exist only when maxHeight is given.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp

// =============================================================================
// Scrollbar thumbs and a scroll box with top/bottom fade gradients.
//
// Two thumb overloads:
//   - scrollbar(ScrollState)   → thumb sized from the scroll range
//   - scrollbar(LazyListState) → thumb sized from the average visible item size
//
// Both draw the thumb at 15% black alpha, 2.dp wide, at the trailing edge,
// with a minimum height of 16.dp.
// =============================================================================

private val THUMB = Color.Black.copy(alpha = 0.15f)

fun Modifier.scrollbar(state: ScrollState): Modifier = drawWithContent {
    // Content is drawn first so the thumb paints over it.
    drawContent()

    val maxScroll = state.maxValue
    // Zero means there is nothing to scroll. Int.MAX_VALUE is what ScrollState reports before its
    // bounds are measured, and it would give a meaningless thumb.
    if (maxScroll > 0 && maxScroll != Int.MAX_VALUE) {

        val viewportHeight = size.height

        val totalScrollableContent = viewportHeight + maxScroll.toFloat()

        // Example: a 400px viewport and maxScroll 600 give 1000px of content and a thumb of
        // 400*400/1000 = 160px, never under 16dp.
        val scrollbarHeight = (viewportHeight * viewportHeight / totalScrollableContent)
            .coerceAtLeast(16.dp.toPx())

        val trackHeight = viewportHeight - scrollbarHeight
        // Continuing: the track left is 240px, so at value 300 the thumb top is 240*300/600 =
        // 120px, and it reaches the bottom exactly at maxScroll.
        val thumbOffsetY = trackHeight * state.value / maxScroll.toFloat()

        val scrollbarWidth = 2.dp.toPx()
        val scrollbarTopLeft = Offset(
            x = size.width - scrollbarWidth,
            y = thumbOffsetY
        )

        drawRoundRect(
            color = THUMB,
            topLeft = scrollbarTopLeft,
            size = Size(width = scrollbarWidth, height = scrollbarHeight),
            cornerRadius = CornerRadius(1.dp.toPx())
        )
    }
}

fun Modifier.scrollbar(
    state: LazyListState
): Modifier = drawWithContent {
    drawContent()

    val layoutInfo = state.layoutInfo
    val totalItems = layoutInfo.totalItemsCount
    val visibleItems = layoutInfo.visibleItemsInfo

    // With nothing laid out there is no item size to estimate from.
    if (totalItems == 0 || visibleItems.isEmpty()) return@drawWithContent

    val visibleItemsCount = visibleItems.size

    val hasNonVisibleItems = visibleItemsCount < totalItems
    val hasScroll = state.firstVisibleItemScrollOffset != 0 || state.canScrollForward

    // Every item fits and the list rests at its start with nowhere to go, so no thumb is drawn.
    if (!hasNonVisibleItems && !hasScroll) return@drawWithContent

    val viewportHeight = size.height

    // Content height is estimated from the average size of the visible items.
    val avgItemHeight = visibleItems.sumOf { it.size }.toFloat() / visibleItemsCount
    // The estimate is floored at the viewport so the thumb never exceeds full height. It shifts as
    // items of different sizes come into view.
    val estimatedContentHeight = (totalItems * avgItemHeight).coerceAtLeast(viewportHeight)

    // Example: five visible 100px items, 50 items in all and a 400px viewport give 5000px of
    // content and a 400*400/5000 = 32px thumb, clamped between 16dp and the viewport height.
    val scrollbarHeightPixels = (viewportHeight * viewportHeight / estimatedContentHeight)
        .coerceIn(16.dp.toPx(), viewportHeight)

    // Approximates the pixels scrolled: items above the first visible one count at the average
    // height, plus how far that one is scrolled off. Continuing the example, index 10 with offset
    // 30 gives 1030px.
    val currentScrollOffset = state.firstVisibleItemIndex * avgItemHeight + state.firstVisibleItemScrollOffset

    val scrollableHeight = estimatedContentHeight - viewportHeight
    val scrollbarMaxTravel = viewportHeight - scrollbarHeightPixels
    // The floor of 1 avoids dividing by zero when the estimate equals the viewport.
    val scrollProgress = scrollableHeight.coerceAtLeast(1f)

    // Continuing: 1030 / 4600 * 368 is about 82px. The clamp keeps the thumb inside the track when
    // the estimate disagrees with the real offset.
    val scrollbarTopPixels = (currentScrollOffset / scrollProgress * scrollbarMaxTravel)
        .coerceIn(0f, scrollbarMaxTravel)

    val scrollbarWidth = 2.dp.toPx()
    val scrollbarTopLeft = Offset(
        x = size.width - scrollbarWidth,
        y = scrollbarTopPixels
    )

    drawRoundRect(
        color = THUMB,
        topLeft = scrollbarTopLeft,
        size = Size(width = scrollbarWidth, height = scrollbarHeightPixels),
        cornerRadius = CornerRadius(1.dp.toPx())
    )
}

@Composable
fun InnerScrollBox(
    state: ScrollState,
    maxHeight: Dp?,
    fadeColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // [0]: at the top, [1]: at the bottom, recorded when a gesture starts.
    val booleanArray = remember { BooleanArray(2) { false } }
    // Consumes leftover scroll and fling unless the gesture started at the edge
    // it is moving towards, so the parent only scrolls from an edge.
    val nestedScrollConnection = remember(state) {
        object : NestedScrollConnection {

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                val delta = available.y
                val canScroll = when {
                    // Positive y is a drag toward the top of the content, so the top flag governs
                    // it. Zero and negative deltas use the bottom flag.
                    delta > 0 -> !booleanArray[0]
                    else -> !booleanArray[1]
                }

                return if (canScroll) {
                    // Reporting the whole available delta as consumed keeps it from reaching the
                    // parent.
                    Offset(0f, delta)
                } else {
                    Offset.Zero
                }
            }

            /**
             * The same rule applies to leftover fling velocity, so a fling started mid-content
             * does not carry on into the parent.
             */
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                val velocity = available.y
                val canScroll = when {
                    velocity > 0 -> !booleanArray[0]
                    else -> !booleanArray[1]
                }

                return if (canScroll) {
                    Velocity(0f, available.y)
                } else {
                    Velocity.Zero
                }
            }
        }
    }

    Box(modifier = modifier) {
        // Without maxHeight the column is laid out at full height with no scrolling, thumb, fades
        // or edge tracking, and state is never read.
        val trackModifier = if (maxHeight == null) {
            Modifier
        } else {
            // Order matters here. Pointer input and the nested-scroll connection wrap
            // verticalScroll, so the connection sees its leftovers. The scrollbar sits outside
            // verticalScroll, so it draws in viewport coordinates at the viewport's height.
            Modifier
                .heightIn(max = maxHeight)
                .pointerInput(state) {
                    awaitEachGesture {
                        // requireUnconsumed = false lets the down be seen even when a child
                        // consumed it. The flags are taken once per gesture, so reaching an edge
                        // mid-drag passes nothing to the parent until the next touch.
                        awaitFirstDown(requireUnconsumed = false)
                        booleanArray[0] = state.value == 0
                        booleanArray[1] = state.value >= state.maxValue
                    }
                }
                .nestedScroll(nestedScrollConnection)
                .scrollbar(state)
                .verticalScroll(state)
        }

        Column(modifier = trackModifier) { content() }

        if (maxHeight != null) {

            // Both fades are drawn after the column so they cover its edges, and each fades from
            // fadeColor to transparent toward the middle.
            val fadeAreaHeight = 18.dp
            val fadeGradientColors = Brush.verticalGradient(
                listOf(fadeColor, Color.Transparent)
            )
            val bottomFadeGradient = Brush.verticalGradient(
                listOf(Color.Transparent, fadeColor)
            )
            // Reading state.value here makes the box recompose as it scrolls, so the top fade
            // appears once any content is hidden above.
            if (state.value > 0) {

                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth()
                        .height(fadeAreaHeight)
                        .background(fadeGradientColors)
                )
            }
            // The bottom fade shows while content remains below the viewport.
            if (state.value < state.maxValue) {

                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(fadeAreaHeight)
                        .background(bottomFadeGradient)
                )
            }
        }
    }
}
