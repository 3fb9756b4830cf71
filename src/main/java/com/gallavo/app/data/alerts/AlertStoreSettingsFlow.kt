/*
 * Turns a stream of preferences snapshots into a stream of decoded alert settings by wrapping each
 * downstream collector in a settings collector.
 */
package com.gallavo.app.data.alerts

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.AlertSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlertStoreSettingsFlow(private val upstream: Flow<Preferences>, private val store: AlertStore) : Flow<AlertSettings> {
    override suspend fun collect(collector: FlowCollector<AlertSettings>) {
        upstream.collect(AlertStoreSettingsCollector(collector, store))
    }
}
