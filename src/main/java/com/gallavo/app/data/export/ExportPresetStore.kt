/*
 * Keeps export presets as one JSON list string under a single DataStore key, exposed as a flow.
 * save and delete both pass a list transform to edit, which decodes, changes and re-encodes inside
 * one DataStore edit.
 */
package com.gallavo.app.data.export

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.gallavo.app.domain.model.ExportPreset
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

// Saved export presets, stored in Preferences DataStore as a single JSON-encoded list.
@Singleton
class ExportPresetStore @Inject constructor(@ApplicationContext private val context: Context) {

    private val key = stringPreferencesKey("presets")
    private val json = Json { ignoreUnknownKeys = true; isLenient = true }
    private val ser = ListSerializer(ExportPreset.serializer())

    /**
     * Each emission is decoded again, so a missing, empty or unparsable value shows up as an empty
     * list.
     */
    val presets: Flow<List<ExportPreset>> =
        context.exportStore.data.map { prefs -> decode(prefs[key]) }

    // save overwrite: If a preset already has that name, it replaces, otherwise it is added.
    suspend fun save(preset: ExportPreset) = edit { list ->
        list.filterNot { it.name == preset.name } + preset
    }

    /**
     * Matches by id, while save matches by name; an unknown id still rewrites the unchanged list.
     */
    suspend fun delete(id: String) = edit { list -> list.filterNot { it.id == id } }

    suspend fun clear() {
        // Clears every key in this preferences store, not only the presets key.
        context.exportStore.edit { it.clear() }
    }

    private suspend fun edit(change: (List<ExportPreset>) -> List<ExportPreset>) {
        context.exportStore.edit { prefs ->
            prefs[key] = json.encodeToString(ser, change(decode(prefs[key])))
        }
    }

    /**
     * Parse failures are caught and become an empty list.
     */
    private fun decode(s: String?): List<ExportPreset> =
        if (s.isNullOrEmpty()) emptyList() else runCatching { json.decodeFromString(ser, s) }.getOrDefault(emptyList())
}
