/*
 * Shows the products saved on this phone, one row per barcode, and a detail view of everything
 * stored for one barcode, with confirmation before any delete. The records come from the view
 * model's `saved` flow. Two saveable strings drive the screen: `open` picks list or detail mode,
 * and `confirm` shows the delete dialog. `fields` flattens one record into label/value pairs, and
 * `FieldRow` draws each pair. Deletes go through `vm.forget` or `vm.forgetAll`, and the list
 * redraws from the flow's next emission.
 */
package com.gallavo.app.presentation.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.barcode.toProduct
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.LocFields
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.Json

/**
 * Settings → Saved Barcodes. Lists every product saved on this phone, keyed by
 * barcode; each barcode opens a detail view of all the data saved for it.
 *
 * Deleting a barcode here removes only this saved copy — the next scan of that
 * code looks it up again. Items keep their own name, brand and photos.
 */
@Composable
fun SavedBarcodesScreen(onBack: () -> Unit, vm: SavedBarcodesViewModel = hiltViewModel()) {
    // A null list means the first emission has not arrived, so the screen shows "Loading…". An
    // empty list means loading finished and nothing is saved, which shows the empty-state message.
    val list by vm.saved.collectAsStateWithLifecycle()
    // Only the barcode string is kept, not the record, so it can be saved across configuration
    // changes. The record is looked up again on every recomposition.
    var open by rememberSaveable { mutableStateOf<String?>(null) }      // open barcode
    // Null means no dialog is showing. Any other value opens the dialog in the matching single or
    // delete-all wording.
    var confirm by rememberSaveable { mutableStateOf<String?>(null) }   // barcode, "*" = all

    // This is null when nothing is open and also when the open barcode is not in the current list.
    // That happens before the list loads or after the record is removed, so in either case the
    // list view is drawn.
    val current = open?.let { code -> list?.firstOrNull { it.entity.barcode == code } }
    // Back is intercepted only while a barcode is open, and it just clears it. Otherwise back
    // falls through to whatever handler sits outside this screen.
    BackHandler(enabled = open != null) { open = null }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        if (current == null) {
            // The noun is plural for every size except 1. For example, 1 gives "1 product saved on
            // this phone" and 3 gives "3 products saved on this phone".
            val count = if (list == null) "Loading…"
                else "${list!!.size} product${if (list!!.size == 1) "" else "s"} saved on this phone"
            // "Delete all" appears only once the list has loaded and has at least one entry.
            // Tapping it sets `confirm` to "*".
            PvAppBar("Saved Barcodes", count, onBack, trailing = {
                if (!list.isNullOrEmpty()) PvText(
                    "Delete all", 11f, Pv.claretLight,
                    Modifier.clip(RoundedCornerShape(8.dp))
                        .tap { confirm = "*" }
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    fontWeight = FontWeight.Medium,
                )
            })

            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 12.dp, bottom = 16.dp),
            ) {
                // The empty-state message needs both a loaded list and zero entries. While
                // loading, the column stays blank.
                if (list != null && list!!.isEmpty()) item {
                    Column(Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 2.dp)) {
                        PvText("No barcodes have been saved yet.", 12.5f, Pv.parch,
                            fontWeight = FontWeight.Medium)
                        PvText("Scan a barcode to save the product information here.", 10.5f,
                            Pv.sage, Modifier.padding(top = 6.dp), lineHeight = 15.sp)
                    }
                }
                // Rows are keyed by barcode, so each row keeps its identity across updates. This
                // relies on barcodes being unique within the list.
                items(list ?: emptyList(), key = { it.entity.barcode }) { saved ->
                    val e = saved.entity
                    Row(
                        Modifier.padding(horizontal = 16.dp, vertical = 3.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(Pv.forest)
                            .tap { open = e.barcode }
                            .heightIn(min = 56.dp)
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            PvText(e.toProduct().name, 13.5f, Pv.parch,
                                fontWeight = FontWeight.Medium, maxLines = 2)
                            // The count suffix is left out when no items use the barcode. For
                            // example, 1 gives " · 1 item" and 3 gives " · 3 items".
                            val usage = if (saved.items > 0)
                                " · " + saved.items + " item" + (if (saved.items == 1) "" else "s") else ""
                            PvText("${e.barcode} · ${e.source}$usage", 11f, Pv.sage,
                                Modifier.padding(top = 1.dp), maxLines = 1)
                        }
                        PvText("›", 14f, Pv.sage.copy(alpha = 0.4f))
                    }
                }
            }
        } else {
            val e = current.entity
            // The app bar's back action returns to the list rather than leaving the screen through
            // `onBack`.
            PvAppBar(e.toProduct().name, e.barcode, onBack = { open = null })

            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp),
            ) {
                // Each pair from `fields` is destructured into a label and a value for one row.
                items(fields(current)) { (label, value) -> FieldRow(label, value) }

                item {
                    // Setting `confirm` to this barcode makes the dialog use its single-delete
                    // wording and makes Delete call `vm.forget` for this barcode.
                    PvText(
                        "🗑️ Delete saved data", 12f, Pv.claretLight,
                        Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(Pv.forest)
                            .tap { confirm = e.barcode }
                            .padding(horizontal = 16.dp, vertical = 14.dp),
                        fontWeight = FontWeight.Normal,
                    )
                    PvText(
                        "Removes only this saved copy. Items keep their own name, brand and photos; the next scan looks it up again.",
                        10.5f, Pv.sage,
                        Modifier.padding(horizontal = 20.dp, vertical = 8.dp), lineHeight = 15.sp,
                    )
                }
            }
        }

        // The dialog sits outside the if/else, so it can appear over either mode.
        confirm?.let { what ->
            PvDialog(
                title = if (what == "*") "Delete all saved barcodes?"
                        else "Delete this saved barcode?",
                message = buildAnnotatedString {
                    append(if (what == "*")
                        "Removes every product saved on this phone. Your items keep their own details."
                    else
                        "Removes the saved product for $what. Your items keep their own details.")
                },
                buttons = listOf(
                    DialogButton("Cancel") { confirm = null },
                    DialogButton("Delete", Pv.claretLight) {
                        // `confirm` is cleared first so the dialog closes whichever delete runs.
                        confirm = null
                        // A single delete also clears `open` to leave the detail view. After
                        // delete-all, `open` is left as it is, but `current` resolves to null once
                        // the list empties, so the list view shows.
                        if (what == "*") vm.forgetAll() else { vm.forget(what); open = null }
                    },
                ),
                onDismiss = { confirm = null },
            )
        }
    }
}

// ─── Helpers ─────────────────────────────────────────────────────────────────

@Composable
private fun FieldRow(label: String, value: String) {
    // Labels get a fixed 112dp column, and the value takes the remaining width and wraps onto more
    // lines.
    Row(
        Modifier.padding(horizontal = 16.dp, vertical = 5.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PvText(label, 11f, Pv.sage,
            Modifier.width(112.dp))
        PvText(value, 12f, Pv.parch, Modifier.weight(1f),
            lineHeight = 16.sp)
    }
}

/** Every piece of data saved against one barcode, as label → value rows. */
private fun fields(saved: SavedBarcode): List<Pair<String, String>> {
    // The category resolves in three ways. A known key with a known subcategory gives "Label ›
    // SubLabel". A known key alone gives just its label. An unknown key gives the key itself, and
    // a null key falls through to "—".
    val e = saved.entity
    // Falls back to the raw key when the category is unknown.
    val category = e.categoryKey?.let { key ->
        Categories.byKey(key)?.let { c ->
            "${c.label}" + (Categories.subcategory(key, e.subcategoryKey)?.let { " › ${it.label}" }
                ?: "")
        } ?: key
    }
    // Photos are stored as a JSON array of strings. A null value or text that fails to decode both
    // give an empty list, which shows a single "Photos —" row.
    val images = e.images?.let {
        runCatching { Json.decodeFromString<List<String>>(it) }.getOrNull()
    } ?: emptyList()
    // The epoch-millisecond timestamp is shown in the device's time zone as day, short month name
    // and year, then a 12-hour time with AM/PM.
    val fetched = Instant.ofEpochMilli(e.fetchedAt).atZone(ZoneId.systemDefault())
        .format(DateTimeFormatter.ofPattern("d MMM yyyy, h:mm a"))

    // Rows come out in this fixed order. Any missing optional value shows "—".
    return buildList {
        add("Barcode" to e.barcode)
        add("Name (saved)" to e.name)
        add("Brand" to (e.brand ?: "—"))
        add("Quantity text" to (e.quantityText ?: "—"))
        // When there is a weight but no unit, the trailing space is trimmed off, leaving just the
        // formatted number.
        add("Net weight" to (e.netWeight?.let { "${Fmt.exact(it)} ${e.netUnit ?: ""}".trim() } ?: "—"))
        add("Category" to (category ?: "—"))
        add("Database category" to (e.categoryText ?: "—"))
        add("Origins" to (e.origins ?: "—"))
        add("Source" to e.source)
        add("Fetched" to fetched)
        add("Items using it" to saved.items.toString())
        // Each entry decoded from `extra` adds one row, labelled by its key and valued by its
        // name. These rows come between the usage count and the photos.
        for ((lang, name) in LocFields.decode(e.extra).entries) add(lang to name)
        // Each stored photo string gets its own row, numbered from 1.
        if (images.isEmpty()) add("Photos" to "—")
        else images.forEachIndexed { i, url -> add("Photo ${i + 1}" to url) }
    }
}
