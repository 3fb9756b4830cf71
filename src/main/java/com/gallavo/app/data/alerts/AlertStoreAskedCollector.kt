/*
 * Reads the asked count from each preferences snapshot and emits it downstream.
 */
package com.gallavo.app.data.alerts

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class AlertStoreAskedCollector(private val downstream: FlowCollector<Int>, private val store: AlertStore) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        // A missing value counts as 0.
        val asked = (preferences[store.askedKey] ?: 0)
        // Every snapshot emits, even when the count is unchanged.
        downstream.emit(asked)
    }
}
