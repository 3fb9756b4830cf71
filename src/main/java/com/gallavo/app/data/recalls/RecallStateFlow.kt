/*
 * Adapts a preferences flow into a cold flow of recall states, computed from each snapshot as it
 * arrives.
 */
package com.gallavo.app.data.recalls

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each stored preferences snapshot to a [RecallState]. */
class RecallStateFlow(
    private val upstream: Flow<Preferences>,
    private val repository: RecallRepository,
) : Flow<RecallState> {
    override suspend fun collect(collector: FlowCollector<RecallState>) {
        // Each collection starts its own upstream collection. Emits one state per snapshot, in
        // order, and suspends while the collector is busy.
        upstream.collect { collector.emit(repository.toState(it)) }
    }
}
