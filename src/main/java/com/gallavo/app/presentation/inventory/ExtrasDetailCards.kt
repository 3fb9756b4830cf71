/*
 * Renders an item's extra fields, read as a string map keyed like "core_colour", as up to two
 * detail cards: "Appearance & Size" and "Care & Documents". ExtrasDetailCards turns raw values
 * into label/value pairs, treating blank strings as absent, and draws each card only when it has
 * at least one row. Link and attachment rows go through OpenList, which holds the dialog and
 * save-picker state for opening or copying a document; showSaveResult copies an item's stored
 * attachment to a user-chosen URI off the main thread and reports the result in a toast.
 * ColourRow draws one colour with its swatch. In each card only the last row omits its divider,
 * so each row's divider flag depends on which sections follow it.
 */
package com.gallavo.app.presentation.inventory

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.grossU
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.presentation.add.ColourSwatch
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.DKey
import com.gallavo.app.presentation.common.DRow
import com.gallavo.app.presentation.common.DStack
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.LocalPhotoStore
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.Toaster
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Copies a stored document out to a file the user picked; toasts the outcome. */
internal suspend fun showSaveResult(
    toaster: Toaster,
    attachment: ItemExtras.Attachment,
    store: PhotoStore?,
    context: Context,
    uri: Uri,
) {
    val copied = withContext(Dispatchers.IO) {
        // runCatching turns every failure into false: no store or document URI, a null stream, or
        // a copy error. The toast is then the only sign of it.
        runCatching {
            val source = checkNotNull(store?.documentUri(attachment)) { "missing" }
            // Nested use closes the output and then the input, even when copyTo throws.
            context.contentResolver.openInputStream(source)!!.use { input ->
                context.contentResolver.openOutputStream(uri)!!.use { output ->
                    input.copyTo(output)
                }
            }
        }.isSuccess
    }
    // Runs after withContext returns, back on the caller's dispatcher.
    toaster.show(
        if (copied) "Saved “${attachment.name}”." else "Couldn’t save that file.",
        null,
    ) {}
}

/** What a link or attachment row opens. */
sealed class OpenTarget {
    data class Link(val url: String) : OpenTarget()
    data class Doc(val a: ItemExtras.Attachment) : OpenTarget()
}

/**
 * The item-detail view of the Item-extras fields, as two cards of label/value rows:
 * "Appearance & Size" and "Care & Documents".
 *
 * [part] picks the cards: 0 = both (the default), 1 = Appearance & Size only,
 * 2 = Care & Documents only.
 */
@Composable
fun ExtrasDetailCards(item: ItemEntity, f: Map<String, String>, part: Int = 0) {
    val showAppearance = part != 2
    val showCare = part != 1
    // A key that is missing or holds only whitespace counts as absent, so every row built through
    // get is skipped rather than shown empty.
    fun get(key: String): String? = f[key]?.takeIf { it.isNotBlank() }
    // A stored value that parses as a whole number is formatted through Fmt.date; any other text
    // is shown exactly as stored.
    fun date(key: String): String? = get(key)?.let { raw ->
        val ms = raw.toLongOrNull()
        (ms?.let { Fmt.date(it) }) ?: raw
    }

    val colour = ItemExtras.decodeColour(get("core_colour"))
    val colour2 = ItemExtras.decodeColour(get("core_colour2"))
    // Shows the display name from the SHAPES pair whose first element matches the stored value,
    // and falls back to the raw value when no pair matches.
    val shape = get("core_shape")?.let { s -> ItemExtras.SHAPES.firstOrNull { it.first == s }?.second ?: s }
    val dimUnit = get("core_dim_unit") ?: "cm"
    val appearancePairs: List<Pair<String, String>> = buildList {
        // Reads the raw value rather than get, so only the exact value "linear" switches the
        // length source to core_dim_linear.
        val linear = f["core_shape"] == "linear"
        val present = listOfNotNull(
            get(if (linear) "core_dim_linear" else "core_dim_length")?.let { "L" to "$it ${get("core_dim_length_unit") ?: "cm"}" },
            get("core_dim_width")?.let { "W" to "$it $dimUnit" },
            get("core_dim_height")?.let { "H" to "$it $dimUnit" },
        )
        // A single dimension gets its full name; several share one "Dimensions" row.
        when (present.size) {
            0 -> Unit
            // With only width 5 stored and no unit, present is [W to "5 cm"] and this adds "Width"
            // to "5 cm".
            1 -> add(mapOf("L" to "Length", "W" to "Width", "H" to "Height").getValue(present[0].first) to present[0].second)
            else -> add("Dimensions" to present.joinToString(", ") { "${it.first}: ${it.second}" })
        }
        get("core_dim_diameter")?.let { add("Diameter" to "$it $dimUnit") }
    }
    // sums may be null, and each of area, total and volume is added only when present, under the
    // label the sums object supplies.
    val sums = ItemExtras.shapeSums(f)
    val factPairs: List<Pair<String, String>> = buildList {
        shape?.let { add("Shape" to it) }
        addAll(appearancePairs)
        sums?.area?.let { add(sums.areaLabel to it) }
        sums?.total?.let { add(sums.totalLabel to it) }
        sums?.volume?.let { add(sums.volumeLabel to it) }
        get("core_tare_weight")?.let { add("Tare weight" to "$it ${item.grossU}") }
        // Only the exact value "Yes" shows a Fragile row; with no fragile types listed the row
        // reads "Yes".
        if (f["core_fragile"] == "Yes") {
            val types = ItemExtras.names(f["core_fragile_types"]).joinToString(", ")
            add("Fragile" to types.ifEmpty { "Yes" })
        }
    }
    val colourDesc = get("core_colour_desc")
    val surfaceFinish = get("core_surface_finish")
    // When nothing here is true, the whole Appearance & Size card is left out, even when
    // showAppearance allows it.
    val hasAppearance = colour != null || colour2 != null || colourDesc != null || surfaceFinish != null || factPairs.isNotEmpty()
    if (showAppearance && hasAppearance) PvCard {
        CardTitle("Appearance & Size", "🎨")
        // Rows are collected as lambdas taking a divider flag, so the total count is known before
        // any is drawn and only the last row omits its divider.
        val rows = mutableListOf<@Composable (Boolean) -> Unit>()
        if (colour != null) rows += { d -> ColourRow("Colour", colour, d) }
        if (colour2 != null) rows += { d -> ColourRow("Second colour", colour2, d) }
        if (surfaceFinish != null) rows += { d -> DRow("Surface finish", surfaceFinish, showDivider = d) }
        if (colourDesc != null) rows += { d -> DStack("Colour description", colourDesc, divider = d) }
        factPairs.forEach { (label, value) -> rows += { d -> DRow(label, value, showDivider = d) } }
        rows.forEachIndexed { i, row -> row(i < rows.size - 1) }
    }

    val lifecyclePairs: List<Pair<String, String>> = buildList {
        date("core_inspect_last")?.let { add("Last inspected" to it) }
        get("core_inspect_interval")?.let { add("Inspect every" to (it.toLongOrNull()?.let { d -> Fmt.span(d) } ?: "$it days")) }
        ItemExtras.nextInspection(f)?.let { add("Next inspection" to Fmt.date(it)) }
        item.replacementValueMinor?.let { add("Replacement value" to Fmt.money(it, item.currency)) }
        date("core_replacement_as_of")?.let { add("Replacement value as of" to it) }
        date("core_loaned_date")?.let { add("Loaned on" to it) }
        date("core_last_retrieval")?.let { add("Last retrieved" to it) }
    }
    val careTopicPairs = buildList {
        get("book_topic")?.let { t ->
            val sub = get("book_subtopic")
            // Topic "Tools" with subtopic "Drills" shows as "Tools › Drills"; a subtopic without a
            // topic shows nothing.
            add("Topic" to if (sub != null) "$t › $sub" else t)
        }
    }
    val careTexts: List<Pair<String, String>> = buildList {
        get("core_storage_reqs")?.let { add("Storage requirements" to it) }
        get("core_hazards")?.let { add("Hazards" to it) }
        get("core_usage")?.let { add("Usage instructions" to it) }
        get("core_safety")?.let { add("Safety" to it) }
        get("core_disposal")?.let { add("Disposal" to it) }
        // An empty name list becomes null here, so the row is skipped rather than shown with an
        // empty value.
        ItemExtras.names(f["core_dependent_items"]).ifEmpty { null }?.let { add("Dependent items" to it.joinToString(", ")) }
        ItemExtras.names(f["core_used_with"]).ifEmpty { null }?.let { add("Used with" to it.joinToString(", ")) }
    }
    // A link is kept when either its URL or its label has text.
    val links = ItemExtras.links(get("core_doc_link")).filter { it.url.isNotBlank() || it.label.isNotBlank() }
    val attachments = ItemExtras.decodeAttachments(f["core_attachments"])
    if (showCare) {
        // Topic rows come after the lifecycle rows in the same list, so they share its divider
        // numbering.
        val care = lifecyclePairs + careTopicPairs
        if (care.isNotEmpty() || careTexts.isNotEmpty() || links.isNotEmpty() || attachments.isNotEmpty()) PvCard {
            CardTitle("Care & Documents", "📄")
            // Care rows first, then the longer texts, then links, then attachments.
            val hasMore = careTexts.isNotEmpty() || links.isNotEmpty() || attachments.isNotEmpty()
            // A care row keeps its divider when it is the last care row but texts, links or
            // attachments follow.
            care.forEachIndexed { i, (l, v) -> DRow(l, v, showDivider = i < care.size - 1 || hasMore) }
            careTexts.forEachIndexed { i, (l, v) -> DStack(l, v, divider = i < careTexts.size - 1 || links.isNotEmpty() || attachments.isNotEmpty()) }
            if (links.isNotEmpty()) {
                // A link with a label shows the label with the URL beneath it; a link without one
                // shows the URL as its label and no second line.
                OpenList(
                    "Item Links",
                    links.map { Triple(it.label.ifBlank { it.url }, it.url.takeIf { _ -> it.label.isNotBlank() }, "🔗") },
                    divider = attachments.isNotEmpty(), link = true,
                ) { OpenTarget.Link(links[it].url) }
            }
            if (attachments.isNotEmpty()) OpenList(
                "Attachments",
                attachments.map { a ->
                    Triple(a.name, "${a.kind} · ${ItemExtras.sizeLabel(a.bytes)}", ItemExtras.ATTACH_KINDS.firstOrNull { it.first == a.kind }?.second ?: "📎")
                },
                divider = false, link = false,
            ) { OpenTarget.Doc(attachments[it]) }
        }
    }
}

/**
 * Links or attachments rendered as tappable rows — one treatment for both. Links
 * ([link] = true) open through the phone's VIEW intent; an attachment asks first, then
 * opens in the phone's viewer for its type, and can also be saved to a file the user picks.
 */
@Composable
private fun OpenList(
    title: String,
    rows: List<Triple<String, String?, String>>,
    divider: Boolean,
    link: Boolean,
    target: (Int) -> OpenTarget,
) {
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val store = LocalPhotoStore.current
    val scope = rememberCoroutineScope()
    // The attachment whose open dialog is showing.
    var pending by remember { mutableStateOf<ItemExtras.Attachment?>(null) }
    // The attachment being saved through the document picker.
    var saving by remember { mutableStateOf<ItemExtras.Attachment?>(null) }
    // The picker result carries only a URI, so the attachment to write is read from saving, which
    // the save button sets before launching.
    val saver = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val a = saving ?: return@rememberLauncherForActivityResult
        // Cleared before the URI check, so a cancelled picker, which gives a null URI, leaves no
        // stale attachment behind.
        saving = null
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch { showSaveResult(toaster, a, store, context, uri) }
    }

    fun open(target: OpenTarget) {
        when (target) {
            is OpenTarget.Link -> {
                // A blank URL does nothing, with no toast.
                if (target.url.isBlank()) return
                runCatching {
                    // The URL goes through ItemExtras.openable before parsing; if starting the
                    // activity throws, such as when no app handles the intent, a toast is shown
                    // instead.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ItemExtras.openable(target.url))))
                }.onFailure { toaster.show("No app on this phone can open that link.", null) {} }
            }

            is OpenTarget.Doc -> pending = target.a
        }
    }

    Column(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp)) {
        DKey(title, Pv.sage, Modifier.padding(bottom = 4.dp))
        rows.forEachIndexed { i, (label, sub, icon) ->
            val t = target(i)
            Row(
                Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only attachment rows show the leading kind icon; link rows rely on the open
                // button's 🔗.
                if (!link) PvText(icon, fontSize = 16f, color = Pv.parch)
                Column(Modifier.weight(1f)) {
                    PvText(
                        label, fontSize = 13f, color = if (link && sub == null) Pv.lightBlue else Pv.parch,
                        fontWeight = FontWeight.Medium, maxLines = 2,
                    )
                    sub?.let { PvText(it, fontSize = if (link) 11f else 10f, color = if (link) Pv.lightBlue else Pv.sage, maxLines = 1) }
                }
                // The save button appears only for attachments, since a link has no stored file to
                // copy.
                if (t is OpenTarget.Doc) {
                    Box(
                        Modifier.size(36.dp)
                            .clip(RoundedCornerShape(9.dp))
                            .background(Pv.white(0.05f))
                            .border(1.dp, Pv.copper.copy(alpha = 0.3f), RoundedCornerShape(9.dp))
                            .tap(contentDescription = "Save to this phone") {
                                // saving has to be set before the launch so the result callback
                                // knows which attachment to write; the attachment's name is
                                // offered as the file name.
                                saving = t.a
                                saver.launch(t.a.name)
                            },
                        contentAlignment = Alignment.Center,
                    ) { PvText("💾", fontSize = 15f, color = Pv.parch) }
                }
                Box(
                    Modifier.size(36.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(Pv.white(0.05f))
                        .border(1.dp, Pv.copper.copy(alpha = 0.3f), RoundedCornerShape(9.dp))
                        .tap(contentDescription = if (link) "Open in browser" else "Open in another app") { open(t) },
                    contentAlignment = Alignment.Center,
                ) {
                    PvText(
                        if (link) "🔗" else "↗", fontSize = if (link) 15f else 16f,
                        color = if (link) Pv.parch else Pv.copper, fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
    if (divider) RowDivider()
    // The dialog stays composed while pending is non-null; Cancel, dismiss and Open all clear it.
    pending?.let { a ->
        fun go() {
            // pending is cleared before the launch so the dialog closes at once, whether or not
            // the open then succeeds.
            pending = null
            scope.launch {
                // With no store, or no document URI for the attachment, nothing opens and no
                // message is shown.
                val photoStore = store ?: return@launch
                val readable = photoStore.documentUri(a) ?: return@launch
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(readable, a.mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                }.onFailure { toaster.show("No app on this phone can open that file.", null) {} }
            }
        }
        // A MIME type of "image/png" gives "IMAGE files"; with no MIME type the text reads "this
        // kind of file".
        val kind = a.mime?.substringBefore('/')?.uppercase(Locale.ROOT)?.let { "$it files" } ?: "this kind of file"
        PvDialog(
            "Open \u201c${a.name}\u201d?",
            AnnotatedString("It opens outside Gallavo, in the app your phone uses for $kind."),
            listOf(
                DialogButton("Cancel", Pv.sageMuted) { pending = null },
                DialogButton("Open", Pv.copper) { go() },
            ),
            { pending = null },
        )
    }
}

/** A colour row: key, swatch chip and colour name. */
@Composable
private fun ColourRow(key: String, c: ItemExtras.Colour, divider: Boolean) {
    Column {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
            DKey(key, Pv.sage, Modifier.padding(end = 8.dp))
            // The weighted spacer pushes the swatch and colour name to the right edge, keeping the
            // key on the left.
            Spacer(Modifier.weight(1f))
            ColourSwatch(
                c,
                Modifier.size(48.dp, 16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .border(1.dp, Pv.sage.copy(alpha = 0.3f), RoundedCornerShape(4.dp)),
                radius = 10f,
            )
            Spacer(Modifier.width(8.dp))
            PvText(c.name, fontSize = 13f, color = Pv.parch, fontWeight = FontWeight.Medium)
        }
        // The divider sits inside the Column, under the row, matching how DRow takes its divider
        // flag.
        if (divider) RowDivider()
    }
}
