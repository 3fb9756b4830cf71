/*
 * Exposes the repository's activity stream as screen state and exports that activity to a CSV
 * file. The stream stays active while collected and for five seconds after the last collector
 * leaves, so a quick resubscribe such as a rotation keeps the same upstream. export reports the
 * written file through a callback.
 */
package com.gallavo.app.presentation.activity

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.export.ExportFiles
import com.gallavo.app.data.export.ExportTable
import com.gallavo.app.data.export.ExportWriters
import com.gallavo.app.data.export.ExportedFile
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.domain.model.ActEvent
import com.gallavo.app.domain.model.ActivityFeed
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/** Streams the activity feed and writes it to CSV. */
@HiltViewModel
class ActivityLogViewModel @Inject constructor(
    private val repo: ItemRepository,
) : ViewModel() {

    /** The activity events; null until the feed has emitted. */
    val events: StateFlow<List<ActEvent>?> = repo.observeActivity()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Reads the activity rows, writes them to a CSV file on the IO dispatcher and
     * hands the written file to [done].
     */
    fun export(context: Context, done: (ExportedFile) -> Unit) = viewModelScope.launch {
        val dataRows = repo.activityCsvRows()
        val exported = withContext(Dispatchers.IO) {
            val file = ExportFiles.newFile(context, ExportFiles.fileName("gallavo-activity-log", "csv"))
            // Each data row is wrapped as an ExportTable.Row under the fixed CSV_COLUMNS header,
            // and the whole CSV text is built in memory before it is written.
            file.writeText(ExportWriters.csv(ExportTable(columns = ActivityFeed.CSV_COLUMNS, dataRows.map { ExportTable.Row(it) })))
            ExportedFile(file, "text/csv", dataRows.size, ActivityFeed.CSV_COLUMNS.size)
        }
        // Runs after withContext returns, back in the launching scope; if the view model is
        // cleared first, done is never called.
        done(exported)
    }
}
