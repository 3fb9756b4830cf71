/*
 * Turns each preferences snapshot into the Int that store.usedIn returns for store.thisWeek(), and
 * emits it downstream.
 */
package com.gallavo.app.data.barcode

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class UsedInCollector<T>(
    private val collector: FlowCollector<Int>,
    private val store: ScanStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(store.usedIn(value, store.thisWeek()))
    }
}
