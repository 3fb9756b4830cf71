/*
 * The exporter's view model. A table export (CSV) takes the export options: how records combine,
 * the order, the columns and whether deleted items go too, starting from the inventory list's own
 * grouping. Saved presets keep a set of options under a name (a second preset of that name
 * replaces the first). A full JSON export, with every field, photo, attachment and location, runs
 * in the background (FullExportWorker), its photos inside it or in a separate zip. Each export
 * ends as files in the exports folder, handed to the screen to share or save, and counts in the
 * usage stats by its format.
 */
package com.gallavo.app.presentation.export

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.gallavo.app.data.export.ExportFiles
import com.gallavo.app.data.export.ExportPresetStore
import com.gallavo.app.data.export.ExportTable
import com.gallavo.app.data.export.ExportWriters
import com.gallavo.app.data.export.ExportedFile
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.model.ExportBuilder
import com.gallavo.app.domain.model.ExportOptions
import com.gallavo.app.domain.model.ExportPreset
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The export being set up: its options, format ("csv" or "json") and where the photos go. */
data class ExportSetup(
    val options: ExportOptions = ExportOptions(),
    val format: String = "csv",
    val photosApart: Boolean = true,
)

@HiltViewModel
class ExporterViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repo: ItemRepository,
    locations: LocationRepository,
    private val presetStore: ExportPresetStore,
    display: DisplaySettingsStore,
    profiles: ProfileStore,
    private val stats: UsageStatsRecorder,
) : ViewModel() {
    val setup = MutableStateFlow(ExportSetup())

    val presets: StateFlow<List<ExportPreset>> =
        presetStore.presets.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** How many rows the table export would write now. */
    val rowCount: StateFlow<Int> = combine(repo.observeAll(), setup) { items, s -> ExportBuilder.rows(items, s.options).size }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

    val working = MutableStateFlow(false)

    /** The files of the last export, to share or save. */
    val done = MutableStateFlow<List<ExportedFile>>(emptyList())
    val error = MutableStateFlow<String?>(null)

    init {
        viewModelScope.launch {
            val grouping = display.settings.first().grouping
            setup.update { it.copy(options = it.options.copy(grouping = grouping)) }
        }
    }

    fun setOptions(change: (ExportOptions) -> ExportOptions) = setup.update { it.copy(options = change(it.options)) }

    fun setFormat(format: String) = setup.update { it.copy(format = format) }

    fun setPhotosApart(apart: Boolean) = setup.update { it.copy(photosApart = apart) }

    fun savePreset(name: String) = viewModelScope.launch {
        presetStore.save(ExportPreset(ItemRepository.newId(), name.trim(), setup.value.options))
    }

    fun applyPreset(preset: ExportPreset) = setup.update { it.copy(options = preset.options) }

    fun deletePreset(id: String) = viewModelScope.launch { presetStore.delete(id) }

    fun export() {
        if (working.value) return
        working.value = true
        done.value = emptyList()
        error.value = null
        viewModelScope.launch {
            val s = setup.value
            try {
                done.value = if (s.format == "json") full(s) else listOf(table(s.options))
            } catch (e: Exception) {
                error.value = "The export couldn't be written."
            } finally {
                working.value = false
            }
        }
    }

    private suspend fun table(options: ExportOptions): ExportedFile = withContext(Dispatchers.IO) {
        val (head, cells) = ExportBuilder.table(ExportBuilder.rows(repo.observeAll().first(), options), options)
        val file = ExportFiles.newFile(context, ExportFiles.fileName("gallavo-items", "csv"))
        file.writeText(ExportWriters.csv(ExportTable(head, cells.map { ExportTable.Row(it) })))
        stats.count(UsageStats.EXPORTS)
        stats.count(UsageStats.EXPORT_FORMAT + "csv")
        ExportedFile(file, "text/csv", cells.size, head.size)
    }

    /** Runs the full export in the background and waits for its files. */
    private suspend fun full(s: ExportSetup): List<ExportedFile> {
        val request = OneTimeWorkRequestBuilder<FullExportWorker>()
            .setInputData(workDataOf(FullExportWorker.PHOTOS_APART to s.photosApart, FullExportWorker.DELETED to s.options.includeDeleted))
            .build()
        val work = WorkManager.getInstance(context)
        work.enqueue(request)
        val info = work.getWorkInfoByIdFlow(request.id).first { it?.state?.isFinished == true }!!
        if (info.state != WorkInfo.State.SUCCEEDED) throw IllegalStateException("full export failed")
        val rows = info.outputData.getInt(FullExportWorker.ROWS, 0)
        return info.outputData.getStringArray(FullExportWorker.FILES).orEmpty().map { path ->
            if (path.endsWith(".zip")) ExportedFile(File(path), "application/zip", 0, 0)
            else ExportedFile(File(path), "application/json", rows, 0)
        }
    }
}
