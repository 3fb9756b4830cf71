/*
 * Turns each Preferences snapshot from upstream into one DisplaySettings value, decoding the JSON
 * string under the store's key with the store's Json instance.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.DisplaySettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The display settings flow: decodes the JSON stored under the settings key. If absent or
 * undecodable → DisplaySettings() with all defaults.
 */
class DisplaySettingsFlow(
    private val upstream: Flow<Preferences>,
    private val store: DisplaySettingsStore,
) : Flow<DisplaySettings> {
    override suspend fun collect(collector: FlowCollector<DisplaySettings>) {
        upstream.collect { prefs ->
            val b64 = prefs[store.key]
            val settings =
                b64?.let {
                    // A decode exception from malformed or mismatched JSON becomes null here, so
                    // bad stored data never fails the flow.
                    runCatching {
                        store.json.decodeFromString(DisplaySettings.serializer(), it)
                    }.getOrNull()
                }
            // Emits once per upstream snapshot, even when the settings did not change; a missing
            // key and undecodable JSON both give defaults.
            collector.emit(settings ?: DisplaySettings())
        }
    }
}
