/*
 * Adapts a flow of Preferences snapshots into a DashPrefs flow; every collection runs the upstream
 * through a DashPrefsCollector that decodes the stored dashboard JSON.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.DashPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the raw preferences flow to the current [DashPrefs]. */
class DashPrefsFlow(private val upstream: Flow<Preferences>,
    private val store: DisplaySettingsStore) : Flow<DashPrefs> {

    override suspend fun collect(collector: FlowCollector<DashPrefs>) {
        // A fresh wrapper per collect call means concurrent collectors never share decoding state.
        upstream.collect(DashPrefsCollector<Preferences>(collector, store))
    }
}
