/*
 * Builds a bar of emoji icons that jumps a scrolling page to its sections. Each section element
 * registers an entry through sectionAnchor into the SectionNav supplied by LocalSectionNav,
 * recording its title, emoji, fold state, root-relative top and height on every layout pass.
 * SectionBar lists nav.ordered() as tappable icons; a tap folds the section opened earlier,
 * unfolds the target if needed and glides the page scroll so the target sits at, or centred below,
 * the viewport top. A collector folds the section a jump opened once it scrolls out of view, and
 * nav.jumping keeps that collector idle while a jump runs.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.launch

/**
 * The sections of one page, by title. [opened] is the section a jump unfolded, and [jumping] is
 * set while a jump runs.
 */
class SectionNav {
    /** One section: where it sits in the root and whether it is folded. */
    class Entry(val title: String, val emoji: String) {
        var hidden = false
        var toggle: (() -> Unit)? = null
        var y = 0f
        var height = 0
    }

    val entries = mutableStateMapOf<String, Entry>()
    var opened: String? by mutableStateOf(null)
    var jumping = false

    /** The sections from the top of the page down. */
    fun ordered(): List<Entry> = entries.values.sortedBy { it.y }

    /** The section below [entry], if any. */
    fun next(entry: Entry): Entry? = ordered().let { it.getOrNull(it.indexOf(entry) + 1) }
}

/** Most icons the bar spreads over its width before it turns into a scrolling strip. */
private const val MAX_SHOWN = 10

/** The [SectionNav] that [sectionAnchor] registers with; null where no bar is provided. */
val LocalSectionNav = staticCompositionLocalOf<SectionNav?> { null }

/**
 * Registers this element as a section of the [SectionNav] in scope and keeps its
 * position and height up to date. A non-null [shown] makes the section foldable
 * through [toggle].
 */
@Composable
fun Modifier.sectionAnchor(
    emoji: String,
    title: String,
    shown: Boolean? = null,
    toggle: (() -> Unit)? = null,
): Modifier {
    // Without a bar in scope the modifier is returned unchanged, so the element still renders but
    // registers nothing.
    val nav = LocalSectionNav.current ?: return this
    // Keyed on title and emoji, so changing either creates a new entry, which the DisposableEffect
    // below then swaps in.
    val e = remember(title, emoji) { SectionNav.Entry(title, emoji) }
    SideEffect {
        // Null shown means the section is not foldable: it counts as visible and any toggle is
        // dropped, so jumps never try to unfold it.
        e.hidden = shown == false
        e.toggle = if (shown == null) null else toggle
    }
    DisposableEffect(nav, title, e) {
        // Two anchors with the same title share one map slot and the later registration wins; the
        // identity check on dispose stops the earlier one from removing its replacement.
        nav.entries[title] = e
        onDispose {
            if (nav.entries[title] === e) nav.entries.remove(title)
        }
    }
    // y is root-relative, the same space the bar compares against viewTop().
    return onGloballyPositioned { c ->
        e.y = c.positionInRoot().y
        e.height = c.size.height
    }
}

/** Waits for [n] frames. */
private suspend fun frames(n: Int = 2) {
    // Each withFrameNanos suspends until the next frame, so waiting gives recomposition and layout
    // time to report new positions before they are read.
    repeat(n) { withFrameNanos { } }
}

/**
 * Folds [entry]. When its top lies above the viewport, the scroll is pulled back
 * by the height the next section rose, so the content in view stays put.
 */
private suspend fun close(
    nav: SectionNav,
    entry: SectionNav.Entry,
    scroll: ScrollState,
    A: Float,
) {
    // opened is cleared first, so the section stops counting as open even when it turns out to be
    // folded already.
    nav.opened = null
    if (entry.hidden) return
    val aboveTop = entry.y < A
    // The next section's top is captured before toggling, because onGloballyPositioned overwrites
    // it once the fold is laid out.
    val next = nav.next(entry)
    val B = next?.y
    entry.toggle?.invoke()
    // A section whose top is in or below view needs no correction, since folding it only moves
    // content below the viewport top.
    if (!aboveTop) return
    if (next == null || B == null) return
    frames()
    // Example: the next section's top was 1200 and is 700 after folding, so rise is 500 and a
    // scroll of 3000 becomes 2500; a rise of zero or less leaves the scroll alone.
    val rise = (B - next.y).toInt()
    if (rise > 0) scroll.scrollTo((scroll.value - rise).coerceAtLeast(0))
}

@Composable
fun SectionBar(
    nav: SectionNav,
    scroll: ScrollState,
    viewTop: () -> Float,
    viewHeight: () -> Float,
) {
    val scope = rememberCoroutineScope()

    /** Folds the opened section again once it has left the viewport. */
    LaunchedEffect(nav, scroll) {
        androidx.compose.runtime.snapshotFlow { scroll.value to nav.opened }.collect { (_, open) ->
            if (nav.jumping) return@collect
            if (open != null) {
                val e = nav.entries[open]
                if (e != null) {
                    // A section folded by other means just loses its opened mark.
                    if (e.hidden) { nav.opened = null; return@collect }
                    val A = viewTop(); val B = A + viewHeight()
                    val nxt = nav.next(e)?.y ?: Float.MAX_VALUE
                    // The section has left view when the next section's top is above the viewport
                    // top or its own top is below the bottom; with no next section only the second
                    // test can fire.
                    if (nxt < A || e.y > B) close(nav, e, scroll, A)
                }
            }
        }
    }

    // Read so that the bar recomposes as the page scrolls.
    val maxBefore = scroll.maxValue
    val atTop = scroll.value / 400

    val entries = nav.ordered()
    // With no registered sections the bar draws nothing.
    if (entries.isEmpty()) return

    Column(
        modifier = Modifier.background(Pv.jumpBarBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        RowDivider(alpha = 0.10f)
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 5.dp),
        ) {
            /** Up to MAX_SHOWN icons share the width; more scroll at a fixed slot width. */
            val distributed = entries.size <= MAX_SHOWN
            // Only used in strip mode: at a maxWidth of 360dp each slot is 36dp, so exactly ten
            // icons fill the visible width.
            val slotWidth = maxWidth / MAX_SHOWN
            val strip = rememberScrollState()
            val wide = if (distributed) Modifier.fillMaxWidth()
                       else Modifier.fillMaxWidth().horizontalScroll(strip)
            Row(
                modifier = wide,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                for (entry in entries) {
                    Box(
                        modifier = (if (distributed) Modifier.weight(1f) else Modifier.width(slotWidth))
                            .padding(horizontal = 2.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        val pill = (if (distributed) Modifier else Modifier.defaultMinSize(minHeight = 38.dp))
                            .fillMaxWidth().height(38.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(Pv.white(0.06f))
                            .tap(contentDescription = "Go to ${entry.title}") {
                                // Taps during a running jump are dropped; jumping also mutes the
                                // fold-on-leave collector until the finally block clears it, even
                                // when the coroutine fails or is cancelled.
                                if (nav.jumping) return@tap
                                scope.launch {
                                    nav.jumping = true
                                    try {
                                        // Fold the section opened earlier, unless it is the one tapped.
                                        var keep = nav.opened
                                        if (keep != null) {
                                            if (keep == entry.title) keep = null
                                            if (keep != null) nav.entries[keep]?.let { close(nav, it, scroll, viewTop()) }
                                        }
                                        // A folded target is unfolded and marked opened so the
                                        // collector can fold it again later; three frames let its
                                        // new height and the positions below it settle.
                                        if (entry.hidden) { entry.toggle?.invoke(); nav.opened = entry.title; frames(3) }
                                        val B = nav.next(entry)?.y
                                        val gap: Float
                                        val lootY: Float
                                        // Both branches give a start and end in one coordinate
                                        // space: root y values of this and the next section, or,
                                        // when no section starts below it, content offsets running
                                        // to the end of the scrollable content.
                                        if (B != null && B > entry.y) {
                                            gap = entry.y
                                            lootY = B
                                        } else {
                                            lootY = scroll.maxValue.toFloat() + viewHeight()
                                            gap = entry.y - viewTop() + scroll.value
                                        }
                                        // Centre the section in the viewport when there is room to spare.
                                        val pageLen = lootY - gap
                                        // Example: a viewport of 800 with a section 300 long and
                                        // 300 high gives spare 500 and centre 250; a section as
                                        // tall as the viewport or taller leaves no spare and is
                                        // aligned to the top.
                                        val spare = viewHeight() - pageLen.coerceAtMost(entry.height.toFloat())
                                        var centre = 0f
                                        if (pageLen > 0f && spare > 0f) centre = spare / 2f
                                        // Example: scroll 1000, entry.y 1500, viewTop 100 and
                                        // centre 250 give dest 2150, putting the section top 250
                                        // below the viewport top; coerceIn then keeps dest within
                                        // the scroll range.
                                        var dest = scroll.value + (entry.y - viewTop() - centre).toInt()
                                        dest = dest.coerceIn(0, scroll.maxValue)
                                        glideTo(scroll, dest)
                                    } finally { nav.jumping = false }
                                }
                            }
                        Box(modifier = pill, contentAlignment = Alignment.Center) {
                            PvText(entry.emoji, 19f, Pv.parch, maxLines = 1)
                        }
                    }
                }
            }
            // Arrows appear only in strip mode and only on a side with icons out of view; tapping
            // one animates the strip all the way to that end.
            if (!distributed && strip.canScrollBackward) MoreArrow(
                left = true, Modifier.align(Alignment.CenterStart),
            ) { scope.launch { strip.animateScrollTo(0) } }
            if (!distributed && strip.canScrollForward) MoreArrow(
                left = false, Modifier.align(Alignment.CenterEnd),
            ) { scope.launch { strip.animateScrollTo(strip.maxValue) } }
        }
    }
}

@Composable
private fun MoreArrow(left: Boolean, modifier: Modifier, onTap: () -> Unit) {
    val label = if (left) "Earlier sections" else "More sections"
    // The gradient runs from the bar colour at the outer edge to transparent towards the icons, so
    // icons beneath the arrow fade out instead of being cut off.
    Box(
        modifier = modifier.width(26.dp).height(38.dp)
            .background(Brush.horizontalGradient(
                if (left) listOf(Pv.jumpBarBg, Pv.jumpBarBg.copy(alpha = 0f))
                else listOf(Pv.jumpBarBg.copy(alpha = 0f), Pv.jumpBarBg),
            ))
            .tap(contentDescription = label, onClick = onTap),
        contentAlignment = if (left) Alignment.CenterStart else Alignment.CenterEnd,
    ) {
        PvText(
            if (left) "‹" else "›", 20f, Pv.copper,
            Modifier.padding(horizontal = 3.dp), FontWeight.Bold,
        )
    }
}
