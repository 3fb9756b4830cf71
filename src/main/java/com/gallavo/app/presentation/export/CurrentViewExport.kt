/*
 * Exports the inventory list as it is shown (its rows, filtered, grouped and sorted) to a CSV file
 * the user picks: every export column plus the rows' location trail. A dialog says how many rows
 * go out; Save opens the file picker, and the result is toasted before the dialog closes.
 */
package com.gallavo.app.presentation.export

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import com.gallavo.app.data.export.ExportTable
import com.gallavo.app.data.export.ExportWriters
import com.gallavo.app.domain.model.ExportBuilder
import com.gallavo.app.domain.model.ExportOptions
import com.gallavo.app.domain.model.ExportRow
import com.gallavo.app.domain.model.InvRow
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The CSV text of [rows]: the export columns, then each row's locations. */
fun currentViewCsv(rows: List<InvRow>, tree: LocationTree): String {
    val (head, cells) = ExportBuilder.table(rows.map { ExportRow(it.item, it.count) }, ExportOptions())
    val places = rows.map { r -> r.items.mapNotNull { it.locationId }.distinct().joinToString("; ") { tree.breadcrumb(it) } }
    return ExportWriters.csv(ExportTable(head + "Location", cells.mapIndexed { i, c -> ExportTable.Row(c + places[i]) }))
}

@Composable
fun CurrentViewExport(rows: List<InvRow>, tree: LocationTree, onClose: () -> Unit) {
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val lock = LocalAppLock.current
    val scope = rememberCoroutineScope()
    val saver = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching {
                    context.contentResolver.openOutputStream(uri)!!.use { it.write(currentViewCsv(rows, tree).toByteArray()) }
                }.isSuccess
            }
            toaster.show(if (ok) "Exported ${rows.size} row${if (rows.size == 1) "" else "s"}." else "Couldn't save that file.", null) {}
            onClose()
        }
    }
    PvDialog(
        "Export current view",
        AnnotatedString("${rows.size} row${if (rows.size == 1) "" else "s"}, as the list shows them, to a CSV file."),
        listOf(
            DialogButton("Cancel", onClick = onClose),
            DialogButton("Save", Pv.copper) {
                lock?.suppressNextStop()
                saver.launch("gallavo-items-${LocalDate.now()}.csv")
            },
        ),
        onClose,
    )
}
