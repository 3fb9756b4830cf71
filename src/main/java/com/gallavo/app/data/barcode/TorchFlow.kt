/*
 * Boolean flow that collects the upstream preferences through TorchCollector, so every snapshot
 * becomes one torch value, false when unset.
 */
package com.gallavo.app.data.barcode

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TorchFlow(
    private val upstream: Flow<Preferences>,
    private val store: ScanStore,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>): Unit =
        upstream.collect(TorchCollector<Boolean>(collector, store))
}
