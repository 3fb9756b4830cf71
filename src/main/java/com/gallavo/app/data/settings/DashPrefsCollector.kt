/*
 * Maps each Preferences snapshot to exactly one DashPrefs for the downstream collector, decoding
 * the string stored under store.dashKey with store.json.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.DashPrefs
import kotlinx.coroutines.flow.FlowCollector

/** Decodes the stored dashboard JSON, falling back to defaults when missing or unreadable. */
internal class DashPrefsCollector<T>(private
    val collector: FlowCollector<DashPrefs>, private val store: DisplaySettingsStore) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast assumes T is Preferences; when the key is absent, or decoding throws and
        // runCatching turns it into null, DashPrefs() is emitted instead, so the flow keeps
        // running.
        return collector.emit(((value as Preferences)[store.dashKey]?.let {
            runCatching { store.json.decodeFromString(DashPrefs.serializer(), it) }.getOrNull()
        } ?: DashPrefs()))
    }
}
