/*
 * Receives Preferences snapshots as a collector and forwards decoded SearchOptions to the wrapped
 * collector, decoding the search key the same way DisplaySettingsFlow decodes settings.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.SearchOptions
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each Preferences snapshot to the SearchOptions decoded from the search key and passes them
 * on; absent or undecodable values fall back to SearchOptions() with all defaults.
 */
class SearchOptionsCollector(
    private val collector: FlowCollector<SearchOptions>,
    private val store: DisplaySettingsStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val b64 = value[store.searchKey]
        val options =
            b64?.let {
                // runCatching turns any decode exception into null, so a corrupt value cannot end
                // the collection.
                runCatching {
                    store.json.decodeFromString(SearchOptions.serializer(), it)
                }.getOrNull()
            }
        // Each incoming snapshot gives exactly one downstream emission, which suspends until the
        // wrapped collector accepts it.
        collector.emit(options ?: SearchOptions())
    }
}
