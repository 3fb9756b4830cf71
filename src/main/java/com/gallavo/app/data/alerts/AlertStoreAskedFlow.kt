/*
 * Maps a stream of preferences snapshots to the stored asked count, wrapping each collector so
 * that every snapshot yields one integer.
 */
package com.gallavo.app.data.alerts

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlertStoreAskedFlow(private val upstream: Flow<Preferences>, private val store: AlertStore) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(AlertStoreAskedCollector(collector, store))
    }
}
