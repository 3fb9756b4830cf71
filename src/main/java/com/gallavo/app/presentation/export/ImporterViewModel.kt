/*
 * The importer's view model. A picked file is read as a Gallavo full JSON when it is one, else as
 * a spreadsheet, CSV or JSON list (parseImportSheets, with the spreadsheet's progress shown).
 * Setup maps each column of the chosen tab to a target, guessed from its name, and sets the
 * category and place for rows that name none. Preview makes the rows into items
 * (ImportParser.drafts): rows already here with the same details start as Skip, names with likely
 * misspellings are listed to keep or fix, and emoji can be picked from the names. Importing makes
 * a safety backup first, then adds the items, logged from the import's source, as one Import
 * History record per tab. A full JSON comes back whole (items, fields, photos, attachments and
 * places), its photos read from the separate file it names when the user picks it; an item whose
 * id is taken here comes in under a new one.
 */
package com.gallavo.app.presentation.export

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.export.FullJson
import com.gallavo.app.data.export.FullRecord
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.ocr.SpellingSource
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.ImportHistoryStore
import com.gallavo.app.data.settings.ImportRecord
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.FieldValue
import com.gallavo.app.domain.model.ImportMerge
import com.gallavo.app.domain.model.ImportParser
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.EmojiIndex
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A word of the imported names that looks misspelt: its suggestion, how many names hold it, and one of them. */
data class SpellFix(val mistake: String, val suggestion: String, val count: Int, val sample: String)

@HiltViewModel
class ImporterViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val repo: ItemRepository,
    private val locations: LocationRepository,
    private val profiles: ProfileStore,
    private val stats: UsageStatsRecorder,
    private val session: ImportSession,
    private val backups: BackupRepository,
    private val historyStore: ImportHistoryStore,
    private val licence: LicenceRepository,
    internal val words: SpellingSource,
) : ViewModel() {
    /** The activity log's source for what this importer adds. */
    var source: String = "import"

    val state: StateFlow<ImportState> get() = session.state

    /** The share of the file read so far while a spreadsheet loads, else null; and what is being read. */
    val loading = MutableStateFlow<Float?>(null)
    val loadingText = MutableStateFlow("")

    /** The locations, to choose a place for rows that name none. */
    val tree: StateFlow<LocationTree> = locations.observeTree().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LocationTree(emptyList()))

    /** Importing or reading: the screen waits. */
    val busy = MutableStateFlow(false)

    fun setLoading(f: Float) {
        loading.value = f
    }

    fun setLoadingText(text: String) {
        loadingText.value = text
    }

    private fun change(block: (ImportState) -> ImportState) = session.state.update(block)

    /** The folder a full import's photos are read into. */
    private val photoDir get() = File(context.cacheDir, "import-photos")

    private fun nameOf(uri: Uri): String? = context.contentResolver.query(uri, null, null, null, null)?.use { c ->
        val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        if (c.moveToFirst() && idx >= 0) c.getString(idx) else null
    }

    private fun launchBusy(block: suspend () -> Unit) = viewModelScope.launch {
        busy.value = true
        try {
            block()
        } finally {
            busy.value = false
            loading.value = null
        }
    }

    /** Reads the picked file and goes on to Setup, or to Full for a Gallavo full JSON. */
    fun open(uri: Uri) = launchBusy {
        setLoadingText("Reading the file…")
        val (name, bytes) = withContext(Dispatchers.IO) {
            val name = nameOf(uri) ?: uri.lastPathSegment.orEmpty()
            name to runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull()
        }
        val full = bytes?.let { withContext(Dispatchers.Default) { readFullData(it) } }
        if (full != null) {
            photoDir.deleteRecursively()
            session.state.value = ImportState(ImportStep.Full, name, full = full)
            return@launchBusy
        }
        val sheets = bytes?.let { withContext(Dispatchers.Default) { parseImportSheets(it, name, this@ImporterViewModel) } }
            ?.filter { it.headers.isNotEmpty() }
        session.state.value = if (sheets.isNullOrEmpty()) ImportState(file = name, error = "Gallavo couldn't read $name as a spreadsheet, CSV or JSON file.")
        else ImportState(ImportStep.Setup, name, sheets, cols = guess(sheets[0].headers))
    }

    fun setTab(tab: Int) = change { s -> s.copy(tab = tab, cols = guess(s.sheets[tab].headers), drafts = emptyList(), skip = emptySet(), fixes = emptyList(), emoji = emptyMap()) }

    fun setColumn(col: Int, target: ImportTarget?) = change { s -> s.copy(cols = s.cols.mapIndexed { i, t -> if (i == col) target else t }) }

    fun setCategory(key: String?) = change { it.copy(category = key) }

    fun setPlace(id: String?) = change { it.copy(place = id) }

    /** Makes the tab's rows into items and shows them. */
    fun preview() = launchBusy {
        val s = state.value
        val sheet = s.sheets[s.tab]
        val cols = s.cols.withIndex().filter { it.value != null }.groupBy({ it.value!! }, { it.index })
        val fixed = listOfNotNull(
            s.category?.let { k -> FieldValue(ImportTarget.Category, null, Categories.byKey(k)?.label ?: k) },
            s.place?.let { FieldValue(ImportTarget.Room, null, it) },
        )
        val profile = profiles.profile.first()
        val drafts = ImportParser.drafts(sheet, cols, emptyMap(), emptyMap(), fixed, locations.tree(),
            profile.dateFormat, profile.currency, System.currentTimeMillis())
        val live = repo.observeLive().first()
        val skip = ImportMerge.alreadyHere(drafts, live, repo.observeAllFields().first())
        val fixes = withContext(Dispatchers.Default) { findDuplicatesSpellFixes(live, drafts.mapNotNull { it.item?.name }) }
        change { it.copy(step = ImportStep.Preview, drafts = drafts, skip = skip, fixes = fixes, emoji = emptyMap()) }
    }

    fun back() = change { it.copy(step = ImportStep.Setup) }

    fun toggleSkip(row: Int) = change { s -> s.copy(skip = if (row in s.skip) s.skip - row else s.skip + row) }

    /** Puts the suggestion in place of the misspelt word in every name. */
    fun fix(f: SpellFix) = change { s ->
        val word = Regex("\\b${Regex.escape(f.mistake)}\\b")
        s.copy(
            drafts = s.drafts.map { d -> d.copy(item = d.item?.let { it.copy(name = it.name.replace(word, f.suggestion)) }) },
            fixes = s.fixes - f,
        )
    }

    fun keep(f: SpellFix) = change { s -> s.copy(fixes = s.fixes - f) }

    /** Picks an emoji from each name, in its category's group, for the rows that have none. */
    fun autoEmoji() = launchBusy {
        val all = EmojiIndex.choosable(EmojiIndex.load(context), licence.licencePlan.first().isPro)
        val drafts = state.value.drafts.filter { it.item != null && it.item.icon == null }
        val keyOf = drafts.associate { it.row to it.item!!.name + "\u0000" + it.item.categoryKey }
        val byName = HashMap<String, String>()
        withContext(Dispatchers.Default) { matchEmojiBatch(keyOf.values.distinct(), all, byName) }
        change { it.copy(emoji = keyOf.mapNotNull { (row, k) -> byName[k]?.let { e -> row to e } }.toMap()) }
    }

    /** Makes a safety backup, then adds the rows not skipped and records the import. */
    fun importRows() = launchBusy {
        val s = state.value
        val rows = importable(s)
        if (rows.isEmpty()) return@launchBusy
        if (!safetyBackup()) return@launchBusy
        setLoadingText("Importing…")
        val ids = rows.mapIndexed { i, d ->
            setLoading(i.toFloat() / rows.size)
            repo.create(d.item!!.copy(icon = d.item.icon ?: s.emoji[d.row]), d.fields, source = source).id
        }
        finish(s.sheets[s.tab].name, ids)
    }

    /** The rows that go in: named, with a category, and not skipped. */
    fun importable(s: ImportState) = s.drafts.filter { it.item != null && it.item.categoryKey.isNotEmpty() && it.row !in s.skip }

    /** Reads the full import's photos from the separate file the user picked. */
    fun pickPhotos(uri: Uri) = launchBusy {
        val full = state.value.full ?: return@launchBusy
        val want = full.records.flatMap { FullJson.fileNames(it) }.toHashSet()
        val (name, got) = withContext(Dispatchers.IO) { loadPhotos(photoDir, uri, want) }
        change { it.copy(photos = "$name: ${got.size} of ${want.size} files") }
    }

    /** Adds a full JSON's places and items whole; an item whose id is taken here gets a new one. */
    fun importFull() = launchBusy {
        val full = state.value.full ?: return@launchBusy
        if (!safetyBackup()) return@launchBusy
        setLoadingText("Importing…")
        val taken = repo.observeAll().first().map { it.id }.toSet()
        val records = importFullBatch(full.records.map { r -> if (r.item.id in taken) renewed(r) else r }, photoDir)
            .map { FullJson.withoutMissing(it) }
        repo.insertFull(records, full.locations, source)
        photoDir.deleteRecursively()
        finish(null, records.map { it.item.id })
    }

    /** The record under new ids for the item, its photos and its attachments. */
    private fun renewed(r: FullRecord): FullRecord {
        val attachments = FullJson.fileNames(r).filter { it.endsWith(".a") }.map { it.substringBeforeLast('.') }
        return FullJson.remap(r, ItemRepository.newId(), r.photos.associate { it.id to ItemRepository.newId() },
            attachments.associateWith { ItemRepository.newId() })
    }

    private suspend fun safetyBackup(): Boolean {
        setLoadingText("Making a safety backup…")
        return try {
            backups.create(note = "before import")
            true
        } catch (e: Exception) {
            change { it.copy(error = "The safety backup couldn't be made, so nothing was imported. ${e.message.orEmpty()}") }
            false
        }
    }

    private suspend fun finish(tab: String?, ids: List<String>) {
        historyStore.add(ImportRecord(ItemRepository.newId(), System.currentTimeMillis(), state.value.file, tab, ids))
        stats.count(UsageStats.IMPORTS)
        change { it.copy(step = ImportStep.Done, added = ids.size, error = null) }
    }

    /** Clears the session for a new file. */
    fun startOver() {
        photoDir.deleteRecursively()
        session.state.value = ImportState()
    }

    companion object {
        private fun norm(s: String) = s.lowercase().filter { it.isLetterOrDigit() }

        /** Other column names that plainly mean a target. */
        private val ALSO = mapOf(
            "item" to ImportTarget.Name, "itemname" to ImportTarget.Name, "product" to ImportTarget.Name,
            "qty" to ImportTarget.Quantity, "count" to ImportTarget.Quantity, "expiry" to ImportTarget.ExpiryDate,
            "expires" to ImportTarget.ExpiryDate, "location" to ImportTarget.Room, "price" to ImportTarget.PurchasePrice,
        )

        /** The target each column's name asks for, each target once (Notes may take several). */
        fun guess(headers: List<String>): List<ImportTarget?> {
            val taken = HashSet<ImportTarget>()
            fun claim(t: ImportTarget?) = t?.takeIf { it == ImportTarget.Notes || taken.add(it) }
            val exact = headers.map { h ->
                val n = norm(h)
                claim(ImportTarget.entries.firstOrNull { t ->
                    t != ImportTarget.Field && (listOf(t.name, t.label) + t.label.split("/")).any { norm(it) == n }
                })
            }
            return exact.mapIndexed { i, t -> t ?: claim(ALSO[norm(headers[i])]) }
        }
    }
}
