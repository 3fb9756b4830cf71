/*
 * The Activity Log: every action on items and locations, newest first, under a header per day
 * that stays at the top while its day scrolls. A row shows what was done to what, when, and the
 * fields it changed; tapping it opens the item. Export writes the whole log to a CSV file and
 * offers it to share.
 */
package com.gallavo.app.presentation.activity

import android.content.Intent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.domain.model.ActEvent
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.show
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Day headers use a fixed English locale, so weekday and month names stay in English whatever the
 * phone's language is.
 */
private val DAY = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH)
/**
 * This gives a zero-padded 24-hour clock, so a quarter past two in the afternoon reads 14:15.
 */
private val TIME = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ActivityLogScreen(onBack: () -> Unit, onOpenItem: (String) -> Unit, vm: ActivityLogViewModel = hiltViewModel()) {
    // The value is null until the view model has loaded the log. While it is null, only the app
    // bar is shown.
    val events by vm.events.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val toaster = LocalToaster.current
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Activity Log", "Everything added, changed and removed", onBack) {
            // Export writes the log through the view model. The callback gets the written file,
            // its MIME type and its row count.
            PvText("Export", 12f, Pv.copper, Modifier.tap(contentDescription = "Export CSV") {
                vm.export(context) { f ->
                    toaster.show("Exported ${f.rows} row${if (f.rows == 1) "" else "s"} to ${f.file.name}")
                    // The file is shared as a content URI under the photo store's authority, not
                    // as a file path.
                    val uri = FileProvider.getUriForFile(context, PhotoStore.AUTHORITY, f.file)
                    // The read-grant flag lets whichever app the user picks read that URI.
                    val send = Intent(Intent.ACTION_SEND).setType(f.mime).putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // The chooser is started with NEW_TASK so the start works even when the
                    // context is not an activity. A failed start is dropped, because the toast has
                    // already been shown.
                    runCatching { context.startActivity(Intent.createChooser(send, "Activity log").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                }
            }.padding(8.dp), FontWeight.Bold)
        }
        // While the events are null, the screen stops under the app bar without showing the
        // empty-log message.
        val list = events ?: return@Column
        if (list.isEmpty()) {
            PvText("Nothing has happened yet. Add an item and it shows here.", 12f, Pv.sage, Modifier.padding(16.dp))
            return@Column
        }
        val zone = ZoneId.systemDefault()
        // Events are grouped by their local calendar day in the phone's time zone. An event at
        // 23:30 and one at 00:10 land under different headers. groupBy keeps the list's order, so
        // the days and the rows in each day follow the order the view model gives.
        val days = list.groupBy { Instant.ofEpochMilli(it.at).atZone(zone).toLocalDate() }
        LazyColumn(Modifier.weight(1f)) {
            days.forEach { (day, evs) ->
                stickyHeader(key = day.toString()) {
                    // The header has an opaque background because it stays pinned over rows that
                    // scroll beneath it.
                    PvText(day.format(DAY), 10.5f, Pv.sage, Modifier.fillMaxWidth().background(Pv.deep)
                        .padding(horizontal = 14.dp, vertical = 8.dp), FontWeight.Bold)
                }
                // Each row is paired with its time of day, formatted once here.
                val rows: List<Any> = evs.map { it to Instant.ofEpochMilli(it.at).atZone(zone).format(TIME) }
                val content = ItemsContent(rows, onOpenItem)
                // Rows are keyed by the event's activityId, so each event keeps its own identity
                // as the list changes.
                items(rows.size, ItemsKeyAt({ (it as Pair<*, *>).first.let { e -> (e as ActEvent).activityId } }, rows),
                    ItemsContentTypeAt(ItemsDefaultKey, rows)) { i -> with(content) { invoke(i) } }
            }
            item(content = navigationBarSpacerItem)
        }
    }
}

/** One event: its icon, what was done to what at [time], and the fields it changed. */
@Composable
internal fun EventRow(e: ActEvent, time: String, onOpenItem: (String) -> Unit) {
    // Tapping opens the entity by its id, whatever the action was.
    Column(Modifier.fillMaxWidth().tap(contentDescription = e.name) { onOpenItem(e.entityId) }
        .padding(horizontal = 14.dp, vertical = 8.dp)) {
        Row {
            // When an event has no icon, a bullet is shown instead. The name is cut to one line so
            // the time keeps its place on the right.
            PvText("${e.icon ?: "•"}  ${e.name}", 12.5f, Pv.parch, Modifier.weight(1f), FontWeight.Medium, maxLines = 1)
            PvText(time, 10.5f, Pv.sage)
        }
        // The action gets a capital first letter, and the source, when there is one, follows a
        // middle dot. For example, "deleted" from source "import" reads "Deleted · import".
        PvText(e.action.replaceFirstChar { it.uppercase() } + (e.source?.let { " · $it" } ?: ""), 10.5f, Pv.copper)
        // Each change is its own line, with a dash for a missing old or new value, for example
        // "Brand: — → Oat".
        e.changes.forEach { c ->
            PvText("${c.field}: ${c.old ?: "—"} → ${c.new ?: "—"}", 10.5f, Pv.sage, maxLines = 2)
        }
    }
    // The divider sits outside the tappable column, so every row ends with one.
    RowDivider()
}
