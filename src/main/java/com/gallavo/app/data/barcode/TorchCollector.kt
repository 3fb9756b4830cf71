/*
 * Emits the Boolean under store.torchKey from each preferences snapshot; a missing key is emitted
 * as false.
 */
package com.gallavo.app.data.barcode

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class TorchCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val store: ScanStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.torchKey] ?: false)
    }
}
