/*
 * Emits the Boolean under store.ocrPhotosKey for each preferences snapshot; unlike the torch flag,
 * a missing key defaults to true.
 */
package com.gallavo.app.data.barcode

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class OcrPhotosCollector<T>(
    private val collector: FlowCollector<Boolean>,
    private val store: ScanStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.ocrPhotosKey] ?: true)
    }
}
