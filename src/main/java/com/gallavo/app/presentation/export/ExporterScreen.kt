/*
 * Export & Import. A CSV table takes its rows (one per record, per pack size or per product in
 * units), order, columns and whether deleted items go; a full JSON keeps everything and can put
 * the photos in a separate file. Presets save the table's choices under a name; "Saved" shows for
 * three seconds. Export writes the files, then each can be shared or saved where the user picks.
 * The importer opens from here too.
 */
package com.gallavo.app.presentation.export

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.export.ExportedFile
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.domain.model.ExportBuilder
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.LocalRowLabel
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.show
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each chip's key is the Grouping's enum name, and the chosen key is turned back with
 * Grouping.valueOf, so every first element here must be a real Grouping constant; the list order
 * is the order the chips appear in.
 */
private val GROUPINGS = listOf(Grouping.None to "Each record", Grouping.Pack to "Per pack size", Grouping.Unit to "Per product, in units")
/**
 * These keys are stored as the options' sort and compared with it to fill a chip, so a sort value
 * not listed here leaves no Order chip filled.
 */
private val SORTS = listOf("name" to "Name", "count" to "Count", "expiry" to "Expiry", "units" to "Units")

/**
 * Every control writes through the view model, and the screen redraws from the flows it collects,
 * so no export choice is kept in the screen itself except the preset name being typed and the file
 * waiting to be saved.
 */
@Composable
fun ExporterScreen(onBack: () -> Unit, onImport: () -> Unit, vm: ExporterViewModel = hiltViewModel()) {
    // Collected with the lifecycle, so these flows are only read while the screen is at least
    // started.
    val setup by vm.setup.collectAsStateWithLifecycle()
    val presets by vm.presets.collectAsStateWithLifecycle()
    // The number of rows the table export would write now; it is shown in the app bar only for
    // CSV.
    val rows by vm.rowCount.collectAsStateWithLifecycle()
    val working by vm.working.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val toaster = LocalToaster.current
    val lock = LocalAppLock.current
    val scope = rememberCoroutineScope()
    // The text typed for a new preset; it is emptied after a successful save.
    var presetName by remember { mutableStateOf("") }
    // Kept as the MutableState object rather than a delegated var so the same object can be passed
    // to savePresetFlashReset; while it holds text, that text replaces the Save preset label.
    val flash = remember { mutableStateOf("") }
    // The effect is keyed on the text, so it restarts only when the text changes; a second save
    // while "Saved" already shows leaves the key the same and does not restart it, and going back
    // to empty starts nothing.
    LaunchedEffect(flash.value) { if (flash.value.isNotEmpty()) savePresetFlashReset(flash) }
    // The Save… button records which exported file to copy here, because the document result later
    // delivers only the chosen Uri.
    var saving by remember { mutableStateOf<ExportedFile?>(null) }
    val saver = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("*/*")) { uri ->
        val f = saving ?: return@rememberLauncherForActivityResult
        // A null saving or a null Uri (the user backed out of the picker) ends the callback with
        // nothing written and no toast.
        if (uri == null) return@rememberLauncherForActivityResult
        // The copy runs on the IO dispatcher; runCatching turns any failure, including the !! on a
        // null output stream, into ok = false, and use closes both streams either way.
        scope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching { context.contentResolver.openOutputStream(uri)!!.use { out -> f.file.inputStream().use { it.copyTo(out) } } }.isSuccess
            }
            // After withContext returns, the toast is shown in the screen's own scope with the
            // file's name or a failure message.
            toaster.show(if (ok) "Saved ${f.file.name}." else "Couldn't save that file.")
        }
    }
    // A short name for the options of the export being set up.
    val o = setup.options

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle counts rows only for CSV: 1 gives "1 row as a CSV table", while 0 or 3 take
        // "rows".
        PvAppBar("Export & Import", if (setup.format == "json") "Full JSON: everything, to import back" else "$rows row${if (rows == 1) "" else "s"} as a CSV table", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            PvCard {
                CardTitle("Format", "📄")
                // setFormat receives the chip key, "csv" or "json", which are the same strings the
                // view model compares when it exports.
                Chips(listOf("csv" to "CSV table", "json" to "Full JSON"), setup.format, vm::setFormat)
                // This switch applies to both formats: the table rows are built from these
                // options, and the JSON export passes the same flag to its worker.
                Toggle("Include deleted items", o.includeDeleted) { on -> vm.setOptions { it.copy(includeDeleted = on) } }
                // The photos switch shows only for JSON, but photosApart keeps its value while CSV
                // is chosen.
                if (setup.format == "json") Toggle("Photos in a separate file", setup.photosApart, vm::setPhotosApart)
            }
            // The Rows, Columns and Presets cards vanish for JSON, but the options they set keep
            // their values for the next CSV export.
            if (setup.format == "csv") {
                PvCard {
                    CardTitle("Rows", "🧮")
                    // The chosen chip is matched by the grouping's enum name.
                    Chips(GROUPINGS.map { it.first.name to it.second }, o.grouping.name) { g -> vm.setOptions { it.copy(grouping = Grouping.valueOf(g)) } }
                    PvText("Order", 11f, Pv.sage, Modifier.padding(horizontal = 14.dp))
                    Chips(SORTS, o.sort) { s -> vm.setOptions { it.copy(sort = s) } }
                }
                PvCard {
                    CardTitle("Columns", "📋")
                    FlowRow(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp), Arrangement.spacedBy(6.dp), Arrangement.spacedBy(6.dp)) {
                        ExportBuilder.COLUMNS.forEach { (key, label) ->
                            PvChip(label, Pv.copper, key in o.columns) {
                                // Tapping a column chip adds the key when it is missing and
                                // removes it when it is present.
                                vm.setOptions { it.copy(columns = if (key in it.columns) it.columns - key else it.columns + key) }
                            }
                        }
                    }
                }
                PvCard {
                    CardTitle("Presets", "⭐")
                    // Tapping a preset's name replaces the whole set of options with the preset's,
                    // including grouping and whether deleted items go.
                    presets.forEach { p ->
                        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            PvText(p.name, 13f, Pv.parch, Modifier.weight(1f).tap(contentDescription = "Use ${p.name}") { vm.applyPreset(p) })
                            // Deletes the preset by id at once, with no confirmation.
                            PvText("✕", 13f, Pv.sage, Modifier.tap(contentDescription = "Delete ${p.name}") { vm.deletePreset(p.id) }.padding(6.dp))
                        }
                    }
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        PvInput(presetName, { presetName = it }, Modifier.weight(1f), "Preset name")
                        // A blank name does nothing; otherwise the preset is saved, the field is
                        // emptied and the button reads "Saved" until flash is cleared.
                        PvButton(flash.value.ifEmpty { "Save preset" }, {
                            if (presetName.isNotBlank()) { vm.savePreset(presetName); presetName = ""; flash.value = "Saved" }
                        }, style = PvButtonStyle.Ghost)
                    }
                }
            }
            // The button stays tappable while exporting, but export() returns early when work is
            // already running, so repeated taps start only one export.
            PvButton(if (working) "Exporting…" else "Export", { vm.export() }, Modifier.fillMaxWidth().padding(14.dp))
            // error is cleared at the start of each export, so a message here belongs to the
            // latest one.
            error?.let { PvText("⚠ $it", 12f, Pv.claretLight, Modifier.padding(horizontal = 14.dp)) }
            // done is emptied when an export starts, so the file cards disappear until the new
            // files are written.
            done.forEach { f ->
                PvCard {
                    CardTitle(f.file.name, "✅")
                    // The item count is shown only when it is above zero, so a photos zip (which
                    // carries 0 rows) and an empty CSV get no count line.
                    if (f.rows > 0) PvText("${f.rows} item${if (f.rows == 1) "" else "s"}", 11.5f, Pv.sage, Modifier.padding(horizontal = 14.dp))
                    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        PvButton("Share", {
                            // The file is handed to the other app through a content Uri from the
                            // FileProvider under PhotoStore.AUTHORITY, not through its raw path.
                            val uri = FileProvider.getUriForFile(context, PhotoStore.AUTHORITY, f.file)
                            // The read grant lets the receiving app open that content Uri.
                            val send = Intent(Intent.ACTION_SEND).setType(f.mime).putExtra(Intent.EXTRA_STREAM, uri)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // The chooser is titled with the file name; runCatching keeps a failed
                            // start from crashing the screen.
                            runCatching { context.startActivity(Intent.createChooser(send, f.file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                        }, Modifier.weight(1f), PvButtonStyle.Ghost)
                        PvButton("Save…", {
                            // Set before launching, because the picker's result callback reads it
                            // to know which file to copy.
                            saving = f
                            // Called just before leaving for the system picker; lock is null when
                            // no app lock is provided.
                            lock?.suppressNextStop()
                            // The file's own name is suggested as the new document's name;
                            // runCatching covers a launch that throws.
                            runCatching { saver.launch(f.file.name) }
                        }, Modifier.weight(1f), PvButtonStyle.Ghost)
                    }
                }
            }
            PvCard {
                CardTitle("Import", "📥")
                PvText("Items from a spreadsheet, a CSV or JSON file, or a Gallavo full JSON export.", 12f, Pv.sage, Modifier.padding(horizontal = 14.dp))
                // Opening the importer is left to the caller's onImport.
                PvButton("Import a file…", onImport, Modifier.fillMaxWidth().padding(14.dp), PvButtonStyle.Ghost)
            }
        }
    }
}

/** A row of choice chips, [chosen] filled. */
@Composable
private fun Chips(choices: List<Pair<String, String>>, chosen: String, onChoose: (String) -> Unit) {
    // Chips wrap onto further lines when they do not fit on one row.
    FlowRow(Modifier.padding(start = 14.dp, end = 14.dp, top = 4.dp, bottom = 10.dp), Arrangement.spacedBy(6.dp), Arrangement.spacedBy(6.dp)) {
        // Exactly one chip is filled when chosen matches a key, and none is filled when it matches
        // no key.
        choices.forEach { (key, label) -> PvChip(label, Pv.copper, key == chosen) { onChoose(key) } }
    }
}

/** A switch with its label, named for TalkBack by it. */
@Composable
private fun Toggle(label: String, on: Boolean, onChange: (Boolean) -> Unit) {
    // The label takes the spare width, so the switch sits at the row's end.
    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        PvText(label, 13f, Pv.parch, Modifier.weight(1f), FontWeight.Medium)
        // The label is provided only around the switch, so nothing else in the row reads it.
        CompositionLocalProvider(LocalRowLabel provides label) { PvToggle(on, onCheckedChange = onChange) }
    }
}
