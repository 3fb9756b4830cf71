/*
 * Adapts a flow of Preferences snapshots into a flow of SearchOptions; each collection runs the
 * upstream flow through a SearchOptionsCollector bound to the store.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.SearchOptions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the raw preferences flow to the current [SearchOptions]. */
class SearchOptionsFlow(private val upstream: Flow<Preferences>,
    private val store: DisplaySettingsStore) : Flow<SearchOptions> {

    override suspend fun collect(collector: FlowCollector<SearchOptions>) {
        // A new wrapper is made for every collect call, so separate collectors share only the
        // store and each one collects the upstream flow on its own.
        upstream.collect(SearchOptionsCollector(collector, store))
    }
}
