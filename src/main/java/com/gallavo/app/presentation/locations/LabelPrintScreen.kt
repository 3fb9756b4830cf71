/*
 * Lets the user filter locations, tick a selection, preview one label or how a label grid fills an
 * A4 sheet, and then export the labels as a single PNG, a multi-label PDF or a system print job.
 * Filters, selection, label width and preview mode live in saveable state. The filtered list, the
 * selection and the previewed item are recomputed from that state and the node tree on every
 * composition. Each export writes off the main thread, then calls done, which marks the exported
 * ids labelled through the view model and shows a confirmation. appLock?.suppressNextStop() is
 * called just before handing control to a document picker or the print flow.
 */
package com.gallavo.app.presentation.locations

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.labels.LabelRenderer
import com.gallavo.app.domain.model.LabelNode
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.dashedBorder
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.OutputStream
import java.time.LocalDate
import kotlin.math.roundToInt

private val GREEN = Color(0xFF5AAF7A)
/**
 * Declared with a getter, so Pv.sage is read on every access rather than captured once when the
 * file is initialised.
 */
private val HINT get() = Pv.sage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LabelPrintScreen(preselect: String?, onBack: () -> Unit, vm: LabelPrintViewModel = hiltViewModel()) {
    val tree by vm.tree.collectAsStateWithLifecycle()
    // Keyed on tree, so the flattened node list is rebuilt only when a new tree is emitted, not on
    // every filter or selection change.
    val nodes = remember(tree) { Labels.nodes(tree) }
    val ctx = LocalContext.current
    val appLock = LocalAppLock.current
    val scope = rememberCoroutineScope()

    // These survive configuration changes. siteF set to null means every site.
    var siteF by rememberSaveable { mutableStateOf<String?>(null) }
    var typeF by rememberSaveable { mutableStateOf("All") }
    var onlyNew by rememberSaveable { mutableStateOf(false) }
    // Label width in whole centimetres, kept in 4..10 by the slider. The height is always half of
    // it.
    var pv by rememberSaveable { mutableStateOf(7) }
    var showPath by rememberSaveable { mutableStateOf(true) }
    // Either "label" or "sheet". Any other value falls through to the sheet preview.
    var mode by rememberSaveable { mutableStateOf("label") }
    var previewId by rememberSaveable { mutableStateOf<String?>(preselect) }
    // Holds location ids, not nodes. It starts as just the preselected id, or empty when preselect
    // is null.
    var chosen by rememberSaveable { mutableStateOf(listOfNotNull(preselect)) }
    // Plain remember, so a pending confirmation and the in-progress print flag are lost when the
    // screen is recreated.
    var flash by remember { mutableStateOf<String?>(null) }
    var flashOk by remember { mutableStateOf(true) }
    var rendering by remember { mutableStateOf(false) }

    // The type filter matches when the type label plus "s" equals the chip text, so a type
    // labelled "Room" matches the "Rooms" chip. onlyNew keeps only unlabelled nodes.
    val filtered = nodes.filter {
        (siteF == null || it.siteId == siteF) &&
            (typeF == "All" || it.type.label + "s" == typeF) &&
            (!onlyNew || !it.labelled)
    }
    // Keeps the order of nodes, not the order of ticking. Ids in chosen with no matching node are
    // dropped, so exports include only existing locations.
    val sel = nodes.filter { it.loc.id in chosen }
    val across = Labels.across(pv)
    val per = Labels.perSheet(pv)
    val sheets = Labels.sheets(sel.size, pv)
    // Falls back from the explicitly previewed id to the first selected node, then to the first
    // filtered node. It is null only when all three are empty.
    val preview = nodes.firstOrNull { it.loc.id == previewId }
        ?: sel.firstOrNull() ?: filtered.firstOrNull()
    // Height for display: pv = 7 gives 3.5, shown as "7 × 3.5 cm".
    val heightCm = Fmt.qty(pv / 2.0)

    // Marks the given locations as labelled and shows a confirmation.
    fun done(msg: String, ids: Collection<String>, clear: Boolean) {
        scope.launch { vm.markLabelled(ids) }
        flashOk = true
        flash = msg
        if (clear) chosen = emptyList()
    }

    // Saves only the previewed label. A null uri means the create-document picker returned
    // nothing, and nothing is written.
    val pngLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("image/png")) { uri ->
        val item = preview ?: return@rememberLauncherForActivityResult
        if (uri != null) {
            scope.launch {
                val ok = withContext(Dispatchers.IO) {
                    // 300 dpi across the label width
                    val bmp = LabelRenderer.bitmap(item, pv, showPath, (pv / 2.54 * 300).roundToInt())
                    val wrote = write(ctx, uri) { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    // The bitmap is recycled whether or not the write succeeded, because its
                    // pixels are no longer needed after compress.
                    bmp.recycle()
                    wrote
                }
                // A failed write shows nothing. On success only this one id is marked labelled,
                // and the selection is kept.
                if (ok) done("PNG saved — ${item.loc.name} $pv × $heightCm cm", listOf(item.loc.id), false)
            }
        }
    }

    // Uses the ids selected when the picker returns. An empty selection or a cancelled picker
    // writes nothing.
    val pdfLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        val ids = sel.map { it.loc.id }
        if (uri != null && ids.isNotEmpty()) {
            scope.launch {
                val ok = withContext(Dispatchers.IO) {
                    val doc = vm.buildPdf(ids, pv, showPath)
                    val wrote = write(ctx, uri) { doc.writeTo(it) }
                    // The document is closed after writing, regardless of whether the write
                    // succeeded.
                    doc.close()
                    wrote
                }
                // sheets was computed from the selection size during composition, so the count
                // matches the number of ids exported.
                if (ok) done("PDF saved — $sheets A4 sheet" + (if (sheets > 1) "s" else ""), ids, true)
            }
        }
    }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar(
            "Label Printing",
            "${nodes.count { it.labelled }} of ${nodes.size} locations have a label",
            onBack,
        )
        // weight(1f) gives the scrolling area the leftover height, which keeps the action bar
        // below it always visible.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            InfoBanner("Print QR labels, stick them on rooms, shelves and containers, then scan it to show what it contains.")

            SH("LABEL SIZE")
            Column(Modifier.padding(start = 18.dp, top = 2.dp, end = 18.dp, bottom = 8.dp)) {
                // With a 4..10 range and 5 intermediate steps, the thumb snaps to seven positions,
                // one per whole centimetre. toInt only truncates float noise.
                Slider(
                    value = pv.toFloat(), onValueChange = { pv = it.toInt() }, steps = 5,
                    thumb = { Box(Modifier.size(20.dp).background(Pv.copper, CircleShape)) },
                    track = { Box(Modifier.fillMaxWidth().height(4.dp).background(Pv.white(0.1f), RoundedCornerShape(2.dp))) },
                    valueRange = 4f..10f,
                )
                Row {
                    PvText("Small · 4 cm", 9.5f, HINT.copy(alpha = 0.55f), Modifier.weight(1f))
                    PvText("Large · 10 cm", 9.5f, HINT.copy(alpha = 0.55f))
                }
                PvText("$pv × $heightCm cm", 14f, Pv.parch, Modifier.fillMaxWidth().padding(top = 6.dp), fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
                // across, down and perSheet all depend on the width alone, so the sheet text
                // follows the slider as it moves.
                PvText("Fits on an A4 sheet: $across across × ${Labels.down(pv)} down = $per labels", 11f, Pv.sage, Modifier.fillMaxWidth().padding(top = 2.dp), textAlign = TextAlign.Center)
                PvText("Portrait A4, 10 mm margins, no gaps. Height follows the width (2 : 1).", 9.5f, HINT.copy(alpha = 0.45f), Modifier.fillMaxWidth().padding(top = 1.dp), textAlign = TextAlign.Center)
            }

            Row(Modifier.padding(start = 16.dp, top = 2.dp, end = 16.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                PvText("Show location path on label", 12f, Pv.parch, Modifier.weight(1f))
                PvToggle(checked = showPath, onColor = Color(0xFFCCCCCC), onCheckedChange = { showPath = it })
            }

            SH("PREVIEW")
            Box(Modifier.fillMaxWidth().padding(bottom = 8.dp), contentAlignment = Alignment.Center) {
                Row(Modifier.clip(RoundedCornerShape(9.dp)).background(Pv.white(0.06f)).padding(2.dp)) {
                    // A two-option segmented switch. The active option is highlighted by comparing
                    // its key with mode.
                    listOf("label" to "Label", "sheet" to "A4 sheet").forEach { (m, txt) ->
                        PvText(
                            txt, 11f,
                            if (mode == m) Pv.deep else Pv.sageMuted,
                            Modifier.clip(RoundedCornerShape(7.dp))
                                .background(if (mode == m) Pv.copper else Color.Transparent)
                                .tap { mode = m }.padding(horizontal = 16.dp, vertical = 5.dp),
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }

            when {
                preview == null -> PvText("Pick a location below to preview its label.", 11f, Pv.sage, Modifier.fillMaxWidth().padding(10.dp), textAlign = TextAlign.Center)
                // Tapping the save link suppresses the lock, then opens the picker with a
                // suggested name from pngName. The PNG callback renders whatever preview holds
                // when the result arrives.
                mode == "label" -> LabelPreview(preview, pv, showPath) {
                    appLock?.suppressNextStop()
                    pngLauncher.launch(LabelRenderer.pngName(preview))
                }
                else -> SheetPreview(pv, sel.size)
            }

            SH("CHOOSE LOCATIONS")
            // null is the "All" entry, so tapping it clears the site filter.
            val siteChips: List<Pair<String?, String>> = listOf<Pair<String?, String>>(null to "All") +
                tree.sites.map { it.id to it.name }
            ChipRow(siteChips.map { (id, name) -> Triple(name, siteF == id) { siteF = id } })
            val typeChips = listOf("All", "Buildings", "Rooms", "Areas", "Containers")
            // The type chips each set one value, while the appended "Not yet labelled" chip flips
            // the onlyNew boolean independently of them.
            ChipRow(typeChips.map { t -> Triple(t, typeF == t) { typeF = t } } + Triple("Not yet labelled", onlyNew) { onlyNew = !onlyNew })
            Row(Modifier.padding(start = 18.dp, top = 2.dp, end = 18.dp, bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                // Replaces the whole selection with what is currently shown. Ticked locations
                // hidden by the filters are dropped.
                PvText("Select all shown", 11f, Pv.copper, Modifier.tap { chosen = filtered.map { it.loc.id } }, fontWeight = FontWeight.Bold)
                PvText("Select unlabelled", 11f, Pv.copper, Modifier.tap { chosen = filtered.filter { !it.labelled }.map { it.loc.id } }, fontWeight = FontWeight.Bold)
                PvText("Clear", 11f, Pv.sageMuted, Modifier.tap { chosen = emptyList() }, fontWeight = FontWeight.Bold)
            }

            Column(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 16.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                filtered.forEach { item ->
                    val on = item.loc.id in chosen
                    // One tap both moves the preview to this row and toggles its tick. So
                    // unticking a row still previews it.
                    LabelRow(item, on) {
                        previewId = item.loc.id
                        chosen = if (item.loc.id in chosen) chosen - item.loc.id else chosen + item.loc.id
                    }
                }
                if (filtered.isEmpty()) PvText("Nothing matches these filters.", 11f, Pv.sage, Modifier.fillMaxWidth().padding(14.dp), textAlign = TextAlign.Center)
            }
        }

        // Action bar, pinned below the scrolling content.
        Column(
            Modifier.fillMaxWidth()
                .background(Pv.forest)
                .drawBehind { drawRect(Color.White.copy(alpha = 0.08f), size = Size(size.width, 1.dp.toPx())) }
                .padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 12.dp),
        ) {
            // While a confirmation or error is showing, it replaces the selection summary and
            // buttons until OK clears it.
            if (flash != null) {
                PvText(if (flashOk) "✓ $flash" else "$flash", 11.5f, if (flashOk) GREEN else Pv.copper, Modifier.padding(bottom = 8.dp), lineHeight = 16.sp)
                PvButton("OK", { flash = null }, Modifier.fillMaxWidth())
            } else {
                val count = sel.size
                PvText(
                    if (count == 0) "Tick the locations to label"
                    else "$count selected · $sheets A4 sheet" + (if (sheets > 1) "s" else "") + " ($per per sheet)",
                    10.5f, Pv.sage,
                    Modifier.padding(bottom = 6.dp),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both buttons check this, so neither acts with an empty selection or while a
                    // print job is still being prepared.
                    val canPrint = sel.isNotEmpty() && !rendering
                    PvButton(
                        "🖨️ Print ${if (count == 0) "" else "$count "}label${if (count == 1) "" else "s"}",
                        {
                            if (canPrint) {
                                // Set before launching so that repeated taps are ignored until
                                // print returns.
                                rendering = true
                                val ids = sel.map { it.loc.id }
                                scope.launch {
                                    appLock?.suppressNextStop()
                                    // Any exception from print is turned into false, so a thrown
                                    // failure shows the same "no print service" message as a
                                    // refused job.
                                    val sent = runCatching { vm.print(ctx, ids, pv, showPath) }.getOrDefault(false)
                                    rendering = false
                                    if (sent) {
                                        done("Sent to print — $sheets A4 sheet" + (if (sheets > 1) "s" else ""), ids, true)
                                    } else {
                                        flashOk = false
                                        flash = "No print service found on this device — use 'Save PDF' to print from elsewhere."
                                    }
                                }
                            }
                        },
                        Modifier.weight(2f).alpha(if (count == 0) 0.45f else 1f),
                    )
                    PvText(
                        "Save PDF", 14f, Pv.copper,
                        Modifier.weight(1f).alpha(if (count == 0) 0.45f else 1f)
                            .clip(RoundedCornerShape(11.dp))
                            .border(1.5.dp, Pv.copper, RoundedCornerShape(11.dp))
                            .tap {
                                if (canPrint) {
                                    appLock?.suppressNextStop()
                                    // LocalDate.toString gives an ISO yyyy-MM-dd date, so exports
                                    // from different days get different suggested names.
                                    pdfLauncher.launch("gallavo-labels-${LocalDate.now()}.pdf")
                                }
                            }
                            .padding(13.dp),
                        fontWeight = FontWeight.Bold, maxLines = 1, textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Returns false instead of throwing. A null stream from openOutputStream fails the !! check, and
 * any exception inside body is caught too. use closes the stream in every case.
 */
internal fun write(context: Context, uri: Uri, body: (OutputStream) -> Unit): Boolean =
    runCatching {
        context.contentResolver.openOutputStream(uri)!!.use { body(it) }
    }.isSuccess

/** Marks the given locations as labelled, shows [msg] and, when [clear], empties the selection. */
internal fun labelPrintScreenDone(
    scope: CoroutineScope, vm: LabelPrintViewModel, toast: MutableState<String?>, sel: MutableState<List<String>>,
    msg: String, ids: Collection<String>, clear: Boolean,
) {
    scope.launch { vm.markLabelled(ids) }
    toast.value = msg
    if (clear) sel.value = emptyList()
}

/**
 * Section header with a faint full-width hairline above the spaced-out title.
 */
@Composable
private fun SH(t: String) {
    Column(Modifier.fillMaxWidth()) {
        Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
        PvText(
            t, 10f, Pv.sectionGrey,
            Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            fontWeight = FontWeight.Bold, letterSpacing = 1.4.sp,
        )
    }
}

/**
 * Tinted box with a 3 dp accent bar drawn on its left edge. Only the right corners are rounded, so
 * the bar stays square.
 */
@Composable
private fun InfoBanner(t: String) {
    PvText(
        t, 11f, Pv.parch.copy(alpha = 0.85f),
        Modifier.padding(horizontal = 12.dp, vertical = 8.dp).fillMaxWidth()
            .clip(RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp))
            .background(Color(0xFF2471A3).copy(alpha = 0.08f))
            .drawBehind { drawRect(Pv.lightBlue, size = Size(3.dp.toPx(), size.height)) }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        lineHeight = 17.6.sp,
    )
}

/**
 * Each Triple is the chip text, whether it is selected, and its tap action. The row scrolls
 * sideways when the chips overflow.
 */
@Composable
private fun ChipRow(chips: List<Triple<String, Boolean, () -> Unit>>) {
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()).padding(start = 14.dp, top = 2.dp, end = 14.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        chips.forEach { (label, on, onClick) ->
            val shape = RoundedCornerShape(20.dp)
            PvText(
                label, 11f,
                if (on) Pv.deep else Pv.sage,
                Modifier
                    .clip(shape)
                    .background(if (on) Pv.copper else Color.Transparent)
                    .border(1.5.dp, if (on) Pv.copper else Pv.sageMuted.copy(alpha = 0.2f), shape)
                    .tap(onClick = onClick)
                    .padding(horizontal = 12.dp, vertical = 5.dp),
                fontWeight = if (on) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun LabelPreview(n: LabelNode, wcm: Int, showPath: Boolean, onSave: () -> Unit) {
    // 30 dp per centimetre, capped at 300 dp. Across the slider's range, 4 cm gives 120 dp and 10
    // cm exactly reaches the cap.
    val w = minOf(300, wcm * 30)
    val density = LocalDensity.current.density
    // Rendering is the costly step, so it reruns only when a value drawn on the label or the size
    // changes. The pixel width is the dp width times density, for example 210 dp at density 2.75
    // gives 577 px.
    val preview = remember(n.loc.id, n.loc.qrCode, n.loc.name, n.path, wcm, showPath) {
        LabelRenderer.bitmap(n, wcm, showPath, (w * density).toInt()).asImageBitmap()
    }
    Column(Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, bottom = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
            bitmap = preview, contentDescription = "Label preview for ${n.loc.name}",
            modifier = Modifier.size(w.dp, (w / 2).dp).shadow(6.dp, RoundedCornerShape(5.dp)).clip(RoundedCornerShape(5.dp)),
        )
        PvText(
            "⬇ Save this label as PNG", 11.5f, Pv.copper,
            Modifier.padding(top = 8.dp).clip(RoundedCornerShape(9.dp))
                .border(1.5.dp, Pv.copper.copy(alpha = 0.45f), RoundedCornerShape(9.dp))
                .tap(onClick = onSave).padding(horizontal = 14.dp, vertical = 7.dp),
            fontWeight = FontWeight.Bold,
        )
        PvText(
            "PNG keeps the QR code sharp (a JPG can blur its edges). 300 dpi at $wcm × ${Fmt.qty(wcm / 2.0)} cm, for arranging on your own page.",
            9.5f, HINT.copy(alpha = 0.5f), Modifier.padding(top = 4.dp),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun SheetPreview(wcm: Int, chosen: Int) {
    val across = Labels.across(wcm); val per = Labels.perSheet(wcm)
    // At least one cell is filled even with nothing ticked, so the layout is visible. Only one
    // sheet's worth is ever drawn.
    val shown = minOf(maxOf(chosen, 1), per)
    val hcm = wcm / 2f
    // A4 (210 × 297 mm) drawn 170 dp wide; labels sit in mm from a 10 mm margin.
    val mm = 170f / 210f
    Column(Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, bottom = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(170.dp, (297f * 170f / 210f).dp)
                .shadow(6.dp, RoundedCornerShape(3.dp))
                .background(Color.White),
        ) {
            repeat(per) { i ->
                val r = i / across; val c = i % across
                val on = i < shown
                // x = 10 mm margin + column × width in mm. For wcm = 7 and column 2 that is 10 +
                // 140 = 150 mm, about 121.4 dp. y does the same using the half-width height.
                val cell = Modifier.offset(((c * wcm * 10 + 10) * mm).dp, ((10f + r * hcm * 10f) * mm).dp)
                    .size((wcm * 10 * mm).dp, (hcm * 10f * mm).dp)
                Box(
                    if (on) cell.background(Color(0xFFF4F1E8)).border(1.dp, Color(0xFFBBBBBB))
                    else cell.dashedBorder(Color(0xFFDDDDDD), 0.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // A dark block standing for the QR code on each filled cell.
                    if (on) Box(Modifier.fillMaxWidth(0.46f).fillMaxHeight(0.62f).alpha(0.75f).background(Color(0xFF222222)))
                }
            }
        }
        PvText(
            "$across × ${Labels.down(wcm)} = $per labels per sheet. " +
                if (chosen > 0) "$chosen selected → ${Labels.sheets(chosen, wcm)} sheet" + (if (Labels.sheets(chosen, wcm) > 1) "s" else "")
                else "Tick locations to fill the sheet.",
            10.5f, Pv.sage, Modifier.padding(top = 6.dp), textAlign = TextAlign.Center,
        )
    }
}

/**
 * Row with tick box, indented icon, name, type and path, and a labelled badge. The whole row is
 * one tap target.
 */
@Composable
private fun LabelRow(n: LabelNode, on: Boolean, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (on) Pv.copper.copy(alpha = 0.1f) else Pv.white(0.03f))
            .border(1.dp, if (on) Pv.copper.copy(alpha = 0.5f) else Pv.white(0.08f), RoundedCornerShape(10.dp))
            .tap(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(18.dp).clip(RoundedCornerShape(5.dp)).background(if (on) Pv.copper else Color.Transparent)
                .border(1.5.dp, if (on) Pv.copper else Pv.white(0.3f), RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.Center,
        ) { if (on) PvText("✓", 12f, Pv.deep, fontWeight = FontWeight.ExtraBold) }
        // Indented 6 dp per depth level, so nested locations read as a tree.
        Text(n.icon, fontSize = 15.sp, modifier = Modifier.padding(start = (n.depth * 6).dp))
        Column(Modifier.weight(1f)) {
            PvText(n.loc.name, 12.5f, Pv.parch, fontWeight = FontWeight.Bold, maxLines = 1)
            PvText(
                (if (n.typeWord == "vehicle") "Vehicle" else n.type.label) + " · " + n.path,
                9.5f, HINT.copy(alpha = 0.6f), maxLines = 1,
            )
        }
        PvText(
            if (n.labelled) "▦ Labelled" else "No label", 9f,
            if (n.labelled) GREEN else Pv.white(0.4f),
            Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(if (n.labelled) GREEN.copy(alpha = 0.15f) else Pv.white(0.06f))
                .padding(horizontal = 7.dp, vertical = 2.dp),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
