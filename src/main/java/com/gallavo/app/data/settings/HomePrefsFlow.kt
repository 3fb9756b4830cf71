/*
 * Adapts a Preferences flow into a HomePrefs flow; collecting it collects the upstream flow
 * through a HomePrefsCollector that decodes each snapshot.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps the raw preferences flow to the current [HomePrefs]. */
class HomePrefsFlow(private val upstream: Flow<Preferences>,
    private val store: DisplaySettingsStore) : Flow<HomePrefs> {

    override suspend fun collect(collector: FlowCollector<HomePrefs>) {
        // One wrapper per collect call keeps collections independent, and each upstream emission
        // yields exactly one HomePrefs.
        upstream.collect(HomePrefsCollector<Preferences>(collector, store))
    }
}
