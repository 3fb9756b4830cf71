/*
 * The Inventory Importer. Pick a spreadsheet, CSV or JSON file (or a Gallavo full JSON export);
 * a spreadsheet shows its progress tab by tab. Setup lists the tab's columns, each with its first
 * value and the field it fills (tap to change it: the five most-used fields come first, under a
 * copper line, and More fields lists them all), and sets the category and place for rows that
 * have none. Preview shows the rows as items: tap one to skip it or take it back, keep or fix the
 * spelling of the names, pick emoji from them, then import. A full JSON asks for the photos file
 * it names, or imports without photos. The importer keeps its place until Start over.
 */
package com.gallavo.app.presentation.export

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv

/** The fields most columns go to, offered first. */
private val COMMON = listOf(ImportTarget.Name, ImportTarget.Quantity, ImportTarget.Category, ImportTarget.ExpiryDate, ImportTarget.Notes)

/**
 * Turns a zero-based column index into spreadsheet letters: 0 → A, 25 → Z, 26 → letter(0) + A =
 * AA, 27 → AB, 701 → letter(25) + Z = ZZ, 702 → letter(26) + A = AAA.
 */
private fun letter(col: Int): String = if (col < 26) ('A' + col).toString() else letter(col / 26 - 1) + ('A' + col % 26)

/**
 * The whole screen is drawn from the session's state, and the step picks which card is shown;
 * every action goes to the view model, which moves the step on.
 */
@Composable
fun ImporterScreen(onBack: () -> Unit, vm: ImporterViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    // busy shows the progress strip; loading is its fraction, or null when there is no fraction;
    // loadingText is the line above it.
    val busy by vm.busy.collectAsStateWithLifecycle()
    val loading by vm.loading.collectAsStateWithLifecycle()
    val loadingText by vm.loadingText.collectAsStateWithLifecycle()
    // lock is null when no app lock is provided.
    val lock = LocalAppLock.current
    // Each picker passes the chosen Uri to the view model; a cancelled pick gives null and does
    // nothing.
    val pickFile = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(vm::open) }
    val pickPhotos = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let(vm::pickPhotos) }
    // Every picker launch goes through here so that suppressNextStop is called first, and
    // runCatching keeps a launch that throws from crashing the screen.
    fun pick(launch: () -> Unit) {
        lock?.suppressNextStop()
        runCatching(launch)
    }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle is the open file's name, which is null before a file is chosen.
        PvAppBar("Import Items", s.file, onBack) {
            // Start over is offered on every step except Pick.
            if (s.step != ImportStep.Pick) PvText("Start over", 12f, Pv.copper, Modifier.tap(contentDescription = "Start over", onClick = vm::startOver).padding(8.dp), FontWeight.Bold)
        }
        if (busy) {
            Column(Modifier.fillMaxWidth().padding(14.dp)) {
                PvText(loadingText, 12f, Pv.sage, Modifier.padding(bottom = 6.dp))
                // The outer box is the track, and the inner box fills the fraction given by
                // loading, so 0.4 fills 40%; a null fraction fills the whole track.
                Box(Modifier.fillMaxWidth().heightIn(min = 4.dp).clip(RoundedCornerShape(2.dp)).background(Pv.white(0.08f))) {
                    Box(Modifier.fillMaxWidth(loading ?: 1f).heightIn(min = 4.dp).background(Pv.copper))
                }
            }
        }
        // Any error shows above whichever step is current.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            s.error?.let { PvText("⚠ $it", 12f, Pv.claretLight, Modifier.padding(14.dp)) }
            when (s.step) {
                ImportStep.Pick -> PvCard {
                    CardTitle("Choose a file", "📥")
                    PvText("A spreadsheet (.xlsx), a CSV file or a JSON list, with a row of column names at the top. " +
                        "A Gallavo full JSON export comes back with every field, photo and place.", 12f, Pv.sage, Modifier.padding(horizontal = 14.dp))
                    // Any file type can be picked; the view model's open decides what kind of file
                    // it is.
                    PvButton("Choose a file", { pick { pickFile.launch(arrayOf("*/*")) } }, Modifier.fillMaxWidth().padding(14.dp))
                }
                ImportStep.Setup -> Setup(vm, s)
                ImportStep.Preview -> Preview(vm, s)
                ImportStep.Full -> PvCard {
                    // The Full step needs s.full to be set; the !! throws if the step is Full
                    // while full is null.
                    val full = s.full!!
                    CardTitle("Gallavo full export", "📦")
                    PvText("${full.records.size} item${if (full.records.size == 1) "" else "s"} and ${full.locations.size} place${if (full.locations.size == 1) "" else "s"}, with every field.",
                        12.5f, Pv.parch, Modifier.padding(horizontal = 14.dp))
                    // The photos file is asked for only when the export names one; once s.photos
                    // is set, its text replaces the prompt.
                    if (full.photos != null) {
                        PvText(s.photos ?: "Its photos are in a separate file, ${full.photos}. Choose it, or import without photos.",
                            12f, Pv.sage, Modifier.padding(14.dp))
                        PvButton("Choose the photos file", { pick { pickPhotos.launch(arrayOf("*/*")) } }, Modifier.fillMaxWidth().padding(horizontal = 14.dp), PvButtonStyle.Ghost)
                    }
                    // A tap while busy does nothing, so a second full import cannot start while
                    // one is running.
                    PvButton("Import ${full.records.size} item${if (full.records.size == 1) "" else "s"}", { if (!busy) vm.importFull() }, Modifier.fillMaxWidth().padding(14.dp))
                }
                ImportStep.Done -> PvCard {
                    CardTitle("Imported", "✅")
                    // One item reads "1 item added", any other count including 0 reads "items".
                    PvText("✓ ${s.added} item${if (s.added == 1) "" else "s"} added. A backup from just before is kept in Backup & Sync.",
                        12.5f, Pv.parch, Modifier.padding(horizontal = 14.dp))
                    Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Import another file clears the session and stays on this screen at the
                        // Pick step.
                        PvButton("Import another file", vm::startOver, Modifier.weight(1f), PvButtonStyle.Ghost)
                        // Done clears the session before leaving, so the next visit starts at
                        // Pick; leaving with Back keeps the importer's place.
                        PvButton("Done", { vm.startOver(); onBack() }, Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

/**
 * Shows the column setup for the current tab; it indexes s.sheets by s.tab, so it needs at least
 * one sheet and a tab index in range.
 */
@Composable
private fun Setup(vm: ImporterViewModel, s: ImportState) {
    val tree by vm.tree.collectAsStateWithLifecycle()
    // The index of the column whose target dialog is open, or null when no dialog is open.
    var choosing by remember { mutableStateOf<Int?>(null) }
    val sheet = s.sheets[s.tab]
    // The tab chips appear only when the file has more than one sheet.
    if (s.sheets.size > 1) PvCard {
        CardTitle("Tabs", "📑")
        FlowRow(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp), Arrangement.spacedBy(6.dp), Arrangement.spacedBy(6.dp)) {
            s.sheets.forEachIndexed { i, t -> PvChip(t.name, Pv.copper, i == s.tab) { vm.setTab(i) } }
        }
    }
    PvCard {
        CardTitle("Columns", "🧩")
        sheet.headers.forEachIndexed { col, head ->
            if (col > 0) ComposableSingletonsImporterScreen.faintDivider()
            // Tapping anywhere on a column's row opens the target dialog for that column.
            Row(Modifier.fillMaxWidth().tap(contentDescription = "Column ${letter(col)}") { choosing = col }.padding(horizontal = 14.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    PvText("Column ${letter(col)} · $head", 12.5f, Pv.parch, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    // The sample is that column's cell in the first data row; a missing row, a
                    // short row or an empty cell shows "—".
                    PvText(sheet.rows.firstOrNull()?.getOrNull(col).orEmpty().ifEmpty { "—" }, 11f, Pv.sage, maxLines = 1)
                }
                // cols can be shorter than headers, and getOrNull makes a column with no entry
                // read as Don't import.
                PvText(s.cols.getOrNull(col)?.label ?: "Don't import", 12f, if (s.cols.getOrNull(col) == null) Pv.sage else Pv.copper, fontWeight = FontWeight.SemiBold)
            }
        }
    }
    PvCard {
        CardTitle("Category for rows without one", "🏷️")
        FlowRow(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp), Arrangement.spacedBy(6.dp), Arrangement.spacedBy(6.dp)) {
            // Tapping the chosen category again clears it to null; tapping another one replaces
            // it.
            Categories.all.forEach { c -> PvChip(c.label, Pv.copper, c.key == s.category) { vm.setCategory(if (c.key == s.category) null else c.key) } }
        }
    }
    // The place card appears only when the location tree has places; each chip is labelled with
    // its breadcrumb.
    if (tree.nodes.isNotEmpty()) PvCard {
        CardTitle("Place for rows without one", "📍")
        FlowRow(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp), Arrangement.spacedBy(6.dp), Arrangement.spacedBy(6.dp)) {
            // As with categories, tapping the chosen place again clears it.
            tree.nodes.forEach { n -> PvChip(tree.breadcrumb(n.id), Pv.copper, n.id == s.place) { vm.setPlace(if (n.id == s.place) null else n.id) } }
        }
    }
    // Continue does nothing until some column targets Name, and the amber hint stays up until one
    // does.
    val named = ImportTarget.Name in s.cols
    if (!named) PvText("Choose the column that holds the item names.", 12f, Pv.amber, Modifier.padding(horizontal = 14.dp))
    PvButton("Continue", { if (named) vm.preview() }, Modifier.fillMaxWidth().padding(14.dp))
    // Choosing a target sets the column and closes the dialog; dismissing it only closes the
    // dialog.
    choosing?.let { col -> TargetChooser(s.cols.getOrNull(col), { vm.setColumn(col, it); choosing = null }) { choosing = null } }
}

/** The fields a column can fill: the common ones, a copper line, then all of them under More fields. */
@Composable
private fun TargetChooser(current: ImportTarget?, onChoose: (ImportTarget?) -> Unit, onClose: () -> Unit) {
    // The dialog starts expanded when the current target is not among COMMON, so its check mark is
    // visible; the dialog leaves composition when it closes, so each opening works this out again.
    var more by remember { mutableStateOf(current != null && current !in COMMON) }
    Dialog(onClose) {
        // Field is left out of both lists, so it is never offered as a column target here.
        val rest = ImportTarget.entries.filter { it != ImportTarget.Field && it !in COMMON }
        // The list scrolls once it reaches 520dp.
        LazyColumn(Modifier.heightIn(max = 520.dp).clip(RoundedCornerShape(14.dp)).background(Pv.forest).padding(vertical = 8.dp)) {
            item { Choice("Don't import", current == null) { onChoose(null) } }
            items(COMMON) { t -> Choice(t.label, t == current) { onChoose(t) } }
            item(content = ComposableSingletonsImporterScreen.copperBar)
            // Until More fields is tapped, one row stands in for the rest; after that the
            // remaining targets are listed and there is no way to collapse them again.
            if (!more) item {
                Box(Modifier.fillMaxWidth().tap(contentDescription = "More fields") { more = true }.padding(horizontal = 16.dp, vertical = 10.dp)) {
                    ComposableSingletonsImporterScreen.moreFieldsLabel()
                }
            } else items(rest) { t -> Choice(t.label, t == current) { onChoose(t) } }
        }
    }
}

@Composable
private fun Choice(label: String, chosen: Boolean, onClick: () -> Unit) {
    // The chosen entry is marked with a check and copper text.
    PvText((if (chosen) "✓ " else "") + label, 13f, if (chosen) Pv.copper else Pv.parch,
        Modifier.fillMaxWidth().tap(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp))
}

@Composable
private fun Preview(vm: ImporterViewModel, s: ImportState) {
    // The rows that would be imported now; their count drives both the summary and the Import
    // button.
    val going = vm.importable(s)
    val named = s.drafts.filter { it.item != null }
    // Counts named rows that are not skipped and have an empty category key; the !! holds because
    // named keeps only drafts with an item.
    val noCategory = named.count { it.item!!.categoryKey.isEmpty() && it.row !in s.skip }
    PvCard {
        CardTitle("Preview", "👀")
        // The parts that apply are joined with " · ", for example "12 of 15 rows to import · 2
        // skipped · 1 without a category: choose one on Setup".
        PvText(listOfNotNull(
            "${going.size} of ${s.drafts.size} rows to import",
            s.skip.size.takeIf { it > 0 }?.let { "$it skipped" },
            noCategory.takeIf { it > 0 }?.let { "$it without a category: choose one on Setup" },
        ).joinToString(" · "), 12f, Pv.parch, Modifier.padding(horizontal = 14.dp))
        Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            PvButton("Back", vm::back, Modifier.weight(1f), PvButtonStyle.Ghost)
            PvButton("Auto-pick emoji", vm::autoEmoji, Modifier.weight(1f), PvButtonStyle.Ghost)
        }
    }
    if (s.fixes.isNotEmpty()) PvCard {
        CardTitle("Check the spelling", "🔤")
        s.fixes.forEach { f ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    PvText("${f.mistake} → ${f.suggestion}", 12.5f, Pv.parch, fontWeight = FontWeight.SemiBold)
                    // With more than one match the line names how many names hold the mistake and
                    // one sample; with one match it names only the sample.
                    PvText(if (f.count > 1) "in ${f.count} names, such as ${f.sample}" else "in ${f.sample}", 11f, Pv.sage)
                }
                // Keep and Fix each act on this one suggestion.
                PvText("Keep", 12f, Pv.sage, Modifier.tap(contentDescription = "Keep ${f.mistake}") { vm.keep(f) }.padding(8.dp), FontWeight.Bold)
                PvText("Fix", 12f, Pv.copper, Modifier.tap(contentDescription = "Fix ${f.mistake}") { vm.fix(f) }.padding(8.dp), FontWeight.Bold)
            }
        }
    }
    PvCard {
        CardTitle("Rows", "📋")
        s.drafts.forEach { d ->
            val item = d.item
            val skipped = d.row in s.skip
            // d.row counts data rows from zero, and the label adds 2 for the header row and
            // numbering from one, so row 0 shows as Row 2; tapping any row, even one without a
            // name, toggles whether it is skipped.
            Column(Modifier.fillMaxWidth().tap(contentDescription = "Row ${d.row + 2}") { vm.toggleSkip(d.row) }.padding(horizontal = 14.dp, vertical = 7.dp)) {
                PvText(
                    if (item == null) "Row ${d.row + 2}: no name, left out"
                    else (item.icon ?: s.emoji[d.row] ?: "") + " " + item.name + " · " + item.quantity.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() },
                    12.5f, if (skipped || item == null) Pv.sage else Pv.parch, fontWeight = FontWeight.Medium,
                )
                // The notes are, in order, "Skip" when the row is skipped, the unmatched place
                // path built from each pair's second part and joined with " › ", and then the
                // draft's problems.
                val notes = listOfNotNull(if (skipped) "Skip" else null, d.place.takeIf { it.isNotEmpty() }?.let { "place not found: ${it.joinToString(" › ") { p -> p.second }}" }) + d.problems
                // Notes are amber for rows that will be imported and muted for skipped ones.
                if (notes.isNotEmpty()) PvText(notes.joinToString(" · "), 11f, if (skipped) Pv.sage else Pv.amber)
            }
        }
    }
    // The button still shows when nothing can be imported, reading "Import 0 items", but a tap
    // then does nothing.
    PvButton("Import ${going.size} item${if (going.size == 1) "" else "s"}", { if (going.isNotEmpty()) vm.importRows() }, Modifier.fillMaxWidth().padding(14.dp))
}
