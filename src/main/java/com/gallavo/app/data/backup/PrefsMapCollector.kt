/*
 * Turns each preferences snapshot into a BackupPrefs by decoding the JSON stored under prefsKey.
 */
package com.gallavo.app.data.backup

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Decode each preferences map in the source to a [BackupPrefs]. A corrupt stored value falls back to the defaults. */
internal class PrefsMapCollector(
    private val collector: FlowCollector<BackupPrefs>,
    private val repository: BackupRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val text = value[repository.prefsKey]
        val decoded = text?.let {
            // A decoding exception becomes null, so a corrupt value behaves like a missing one.
            runCatching { repository.json.decodeFromString(BackupPrefs.serializer(), it) }.getOrNull()
        }
        // The defaults are emitted in both the missing and the corrupt case, so downstream always
        // gets a value.
        collector.emit(decoded ?: BackupPrefs())
    }
}
