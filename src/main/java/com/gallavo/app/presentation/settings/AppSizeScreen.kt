/*
 * Shows what the app's download is made of as a donut ring over a list of rows, and lets the user
 * open one part to see its pieces in the same layout. AppSizeScreen reads the view model's open
 * part and its parts or pieces lists, picks which list to show, and passes it to SizeChart.
 * Tapping a ring segment or a row calls vm.look, and both back paths call vm.close while a part is
 * open. segmentAt walks the same cumulative angles the Canvas draws with, so a tap hits the
 * segment drawn under it.
 */
package com.gallavo.app.presentation.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv
import kotlin.math.atan2
import kotlin.math.sqrt

/** MB from 100 KB up, otherwise whole KB (at least 1), so a small part never reads as "0.0 MB". */
private fun formatSize(bytes: Long): String =
    if (bytes >= 100_000) "%.1f MB".format(bytes / 1_000_000.0)
    else "${maxOf(1L, Math.round(bytes / 1_000.0))} KB"

/**
 * Rounds to a whole percent and shows "<1%" when a share rounds to zero, e.g. 4 of 1000 bytes
 * gives 0.4, which rounds to 0 and shows "<1%". SizeChart passes a total of at least 1, so this
 * never divides by zero.
 */
private fun formatPercent(part: Long, total: Long): String {
    val p = Math.round(part * 100.0 / total)
    return if (p == 0L) "<1%" else "$p%"
}

/** Which segment of a ring a point at [x],[y] (in -1..1, the ring's box) falls on — or null in the donut's
 *  open centre. Follows the ring's own 12-o'clock start and clockwise sweep so a tap lands where it looks. */
internal fun segmentAt(x: Float, y: Float, bytes: List<Long>): Int? {
    // The accepted band is wider than the drawn ring. With the ring's 18% stroke, the band runs
    // from about 0.64 to 1.0 in these units, so near-misses on either edge still count.
    val r = sqrt(x * x + y * y)
    if (r < 0.5f || r > 1.08f) return null // open centre / past the rim — not a part
    // Screen y points down, so atan2 grows clockwise from 3 o'clock. Adding 450 (90 plus 360)
    // moves 12 o'clock to 0 and keeps the value positive before the modulo. For example, straight
    // up (0,-1) gives -90 + 450 = 360, which wraps to 0, and straight right (1,0) gives 450, which
    // wraps to 90.
    val deg = (Math.toDegrees(atan2(y, x).toDouble()) + 450.0) % 360.0
    // Turns the angle into a byte offset along the total. For example, with bytes [300, 100] a tap
    // at 90° gives target 100, which falls in index 0.
    val target = deg / 360.0 * bytes.sum()
    var acc = 0L
    // The return exits segmentAt itself from the inline lambda, at the first part whose running
    // end passes the target.
    bytes.forEachIndexed { i, b -> acc += b; if (target < acc) return i }
    // Reached when no part's end passes the target, such as all-zero bytes, where the target 0 is
    // never below 0. That case picks the last part, and an empty list gives null.
    return bytes.lastIndex.takeIf { it >= 0 }
}

/** Settings → App size: a ring of the download's parts. Tapping a part opens its own breakdown; back, or the
 *  app bar's back, closes it again. */
@Composable
fun AppSizeScreen(onBack: () -> Unit, vm: AppSizeViewModel = hiltViewModel()) {
    val open = vm.open // null → the whole download; non-null → the part being looked into
    // Enabled only while a part is open, so system back first closes the part and otherwise leaves
    // back to the default handling.
    BackHandler(enabled = open != null) { vm.close() }

    Column(
        modifier = Modifier.fillMaxSize().background(Pv.deep),
    ) {
        // The bar's title and kicker come from the open part. Its back arrow closes the part
        // before it leaves the screen.
        PvAppBar(
            title = open?.label ?: "App Size",
            subtitle = open?.detail ?: "What the app is made of",
            onBack = { if (open != null) vm.close() else onBack() },
        )

        // null = still measuring — say so rather than sit blank.
        val parts = if (open != null) vm.pieces else vm.parts
        // Also covers an open part whose pieces aren't ready yet. This return leaves the
        // composable before the chart is added.
        if (parts == null) {
            PvText(text = "Measuring…", fontSize = 12f, color = Pv.sageMuted, modifier = Modifier.padding(20.dp))
            return
        }

        // The same ring shows the whole download or, once a part is open, that part's pieces.
        SizeChart(
            // Only the download's parts open; the pieces inside a part are plain rows.
            parts = parts,
            caption = if (open != null) "of the download" else "download size",
            note = when (open?.label) {
                // The note is chosen by matching the open part's label text exactly, so a renamed
                // label falls to the generic note.
                null -> "Shares of the app's install file (compressed). On the phone, some parts take more room once unpacked. Tap a part to see what's inside it."
                "App code and libraries" -> "Worked out from the size of each library's code, so these are close but not exact."
                else -> "What's inside this part, compressed."
            },
            onOpen = if (open == null) vm::look else null,
        )
    }
}

@Composable
private fun SizeChart(parts: List<SizePart>, caption: String, note: String, onOpen: ((SizePart) -> Unit)?) {
    // The total is held at 1 or more so the percent and sweep divisions stay finite on an empty or
    // all-zero list.
    val total = parts.sumOf { it.bytes }.coerceAtLeast(1)
    Column(
        modifier = Modifier
            .fillMaxSize()
            // Scrolls vertically so long lists and the note still fit.
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp, vertical = 12.dp),
    ) {
        // The donut — Canvas arcs from −90°, clockwise, with the total in its centre.
        // Tap it (or a row) to look inside that part.
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(
                modifier = Modifier.size(220.dp)
                    .then(onOpen?.let { openPart ->
                        Modifier.pointerInput(parts) {
                            detectTapGestures { tap ->
                                val half = size.width / 2f
                                val nx = (tap.x - half) / half
                                val ny = (tap.y - half) / half
                                segmentAt(nx, ny, parts.map { it.bytes })?.let { openPart(parts[it]) }
                            }
                        }
                    } ?: Modifier),
            ) {
                // At 220 dp the stroke is 39.6 dp and the diameter 180.4 dp. The arc box is inset
                // by half the stroke, so the outer edge reaches the canvas edge at radius 110 and
                // the inner edge sits at 70.4.
                val stroke = size.minDimension * 0.18f
                val diameter = size.minDimension - stroke
                // Starts at 12 o'clock, with Compose arcs sweeping clockwise, to match segmentAt's
                // zero.
                var start = -90f
                parts.forEach { p ->
                    val sweep = p.bytes * 360f / total
                    // Each arc stops 0.8° short so the parts read apart; the smallest still get a 0.3° sliver.
                    drawArc(
                        color = p.color, startAngle = start, sweepAngle = (sweep - 0.8f).coerceAtLeast(0.3f),
                        useCenter = false,
                        topLeft = Offset(stroke / 2, stroke / 2), size = Size(diameter, diameter),
                        style = Stroke(width = stroke),
                    )
                    // Advances by the full sweep, not the shortened one, so the gaps never add up
                    // to drift and the drawn arcs stay aligned with segmentAt's cumulative shares.
                    start += sweep
                }
            }
            // Sits over the Canvas in the centred Box, inside the donut's open middle.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                PvText(text = formatSize(total), fontSize = 20f, fontWeight = FontWeight.Bold, color = Pv.parch)
                PvText(text = caption, fontSize = 10f, color = Pv.sageMuted, textAlign = TextAlign.Center)
            }
        }

        // The note goes under the ring, where it has the full width.
        PvText(
            text = note, fontSize = 10f, color = Pv.sageMuted,
            lineHeight = 14.sp,
            modifier = Modifier.padding(bottom = 10.dp),
        )

        // Lists the same parts in the ring's order, each with its colour dot, percent and size.
        Column(
            modifier = Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp)).background(Pv.forest)
                .padding(vertical = 6.dp),
        ) {
            // Rows are clickable and show the "›" only when onOpen is set, that is, at the top
            // level before a part is opened.
            parts.forEach { p ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (onOpen != null) Modifier.clickable { onOpen(p) } else Modifier)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(p.color))
                    Column(modifier = Modifier.weight(1f)) {
                        PvText(text = p.label, fontSize = 12.5f, fontWeight = FontWeight.Medium, color = Pv.parch)
                        PvText(
                            text = p.detail, fontSize = 9.5f, color = Pv.sageMuted,
                            lineHeight = 13.sp,
                        )
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        PvText(text = formatPercent(p.bytes, total), fontSize = 13f, fontWeight = FontWeight.Bold, color = Pv.copper)
                        PvText(text = formatSize(p.bytes), fontSize = 9.5f, color = Pv.sageMuted)
                    }
                    // "›" marks the rows that open.
                    if (onOpen != null) {
                        PvText(text = "›", fontSize = 16f, color = Pv.sageMuted)
                    }
                }
            }
        }
    }
}
