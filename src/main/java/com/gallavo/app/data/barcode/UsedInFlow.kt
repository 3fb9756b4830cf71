/*
 * On each collect, subscribes to upstream preferences and wraps the collector in UsedInCollector,
 * so each snapshot yields one usedIn value.
 */
package com.gallavo.app.data.barcode

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UsedInFlow(
    private val upstream: Flow<Preferences>,
    private val store: ScanStore,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>): Unit =
        upstream.collect(UsedInCollector<Int>(collector, store))
}
