/*
 * Turns each Preferences snapshot into one HomePrefs and passes it downstream, reading the JSON
 * string under store.homeKey and decoding it with store.json.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Decodes the stored home JSON, falling back to defaults when missing or unreadable. */
internal class HomePrefsCollector<T>(private
    val collector: FlowCollector<HomePrefs>, private val store: DisplaySettingsStore) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast relies on T being Preferences; an absent key and a thrown decode error both
        // give HomePrefs(), so downstream always gets a value and bad JSON never ends the flow.
        return collector.emit(((value as Preferences)[store.homeKey]?.let {
            runCatching { store.json.decodeFromString(HomePrefs.serializer(), it) }.getOrNull()
        } ?: HomePrefs()))
    }
}
