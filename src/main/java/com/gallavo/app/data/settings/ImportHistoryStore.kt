/*
 * Import History: one ImportRecord per imported tab (when, from which file and tab, and the ids
 * of the items it added), newest first, kept as one JSON list in the "import_history"
 * Preferences DataStore. Inventory shows one record's items; the importer adds records and the
 * history removes them.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

private val Context.importPrefs by preferencesDataStore(name = "import_history")

/** One import: [at] in epoch ms, the file name when known, and the items it added. */
@Serializable
data class ImportRecord(
    val id: String,
    val at: Long,
    val file: String? = null,
    val tab: String? = null,
    val itemIds: List<String> = emptyList(),
)

@Singleton
class ImportHistoryStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val key = stringPreferencesKey("records")
    private val serializer = ListSerializer(ImportRecord.serializer())
    private val json = Json { ignoreUnknownKeys = true }

    private fun decode(s: String?): List<ImportRecord> =
        s?.let { runCatching { json.decodeFromString(serializer, it) }.getOrNull() }.orEmpty()

    val records: Flow<List<ImportRecord>> = context.importPrefs.data.map { decode(it[key]) }

    suspend fun add(record: ImportRecord) = change { listOf(record) + it.filter { r -> r.id != record.id } }

    suspend fun remove(id: String) = change { it.filter { r -> r.id != id } }

    private suspend fun change(transform: (List<ImportRecord>) -> List<ImportRecord>) {
        context.importPrefs.edit { it[key] = json.encodeToString(serializer, transform(decode(it[key]))) }
    }
}
