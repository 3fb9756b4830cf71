/*
 * Decodes each preferences snapshot into alert settings and forwards the result downstream, one
 * emission per snapshot.
 */
package com.gallavo.app.data.alerts

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.AlertSettings
import kotlinx.coroutines.flow.FlowCollector

internal class AlertStoreSettingsCollector(private val downstream: FlowCollector<AlertSettings>, private val store: AlertStore) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        // When the settings key is missing, decode receives null.
        val settings = store.decode(preferences[store.settingsKey])
        downstream.emit(settings)
    }
}
