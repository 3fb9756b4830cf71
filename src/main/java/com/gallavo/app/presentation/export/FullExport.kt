/*
 * The full JSON export, run in the background by WorkManager so that a large register with its
 * photos is written whatever the screen does. Every item (deleted ones too when asked) goes out
 * as its name and its full record (FullJson) under the file's locations; the photos and
 * attachments go inside the records, or into a separate zip whose name the JSON gives. The files
 * land in the exports folder, and their paths come back in the work's output for the exporter
 * screen to share. The worker reaches the item repository and the usage stats through the
 * FullExportDeps entry point, since WorkManager builds it without injection.
 */
package com.gallavo.app.presentation.export

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.gallavo.app.data.export.ExportFiles
import com.gallavo.app.data.export.FullJson
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@EntryPoint
@InstallIn(SingletonComponent::class)
interface FullExportDeps {
    fun items(): ItemRepository

    fun stats(): UsageStatsRecorder
}

class FullExportWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val deps = EntryPointAccessors.fromApplication(applicationContext, FullExportDeps::class.java)
        val items = deps.items()
        val apart = inputData.getBoolean(PHOTOS_APART, true)
        val deleted = inputData.getBoolean(DELETED, false)
        return runCatching {
            val rows = items.observeAll().first().filter { deleted || it.deletedAt == null }
            val records = items.fullRecords(rows)
            val zip = if (apart && records.any { it.files.isNotEmpty() }) ExportFiles.fileName("gallavo-images", "zip") else null
            val list = records.map { r ->
                JsonObject(mapOf("name" to JsonPrimitive(r.item.name), FullJson.KEY to FullJson.row(listOf(if (zip != null) FullJson.withoutFiles(r) else r))))
            }
            val json = ExportFiles.newFile(applicationContext, ExportFiles.fileName("gallavo-items", "json"))
            json.writeText(JsonObject(FullJson.root(items.allLocations(), zip) + ("items" to JsonArray(list))).toString())
            val files = listOfNotNull(json, zip?.let { name ->
                ExportFiles.newFile(applicationContext, name).also { f -> f.outputStream().use { FullJson.writePhotos(records, it) } }
            })
            deps.stats().count(UsageStats.EXPORTS)
            deps.stats().count(UsageStats.EXPORT_FORMAT + "json")
            workDataOf(FILES to files.map { it.path }.toTypedArray(), ROWS to records.size)
        }.fold({ Result.success(it) }, { Result.failure() })
    }

    companion object {
        const val PHOTOS_APART = "photos_apart"
        const val DELETED = "deleted"
        const val FILES = "files"
        const val ROWS = "rows"
    }
}
