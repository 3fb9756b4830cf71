/*
 * Re-emits each upstream list of container IDs as a set, one emission per list.
 */
package com.gallavo.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow decorator vraci set container IDs; funguje nad jakymkoliv Flow<List<String>>.
 */
class ObservedContainersFlow(
    private val upstream: Flow<List<String>>,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Duplicate IDs collapse into one entry, and an empty list yields an empty set.
        upstream.collect { ids ->
            collector.emit(ids.toSet())
        }
    }
}
