/*
 * Merges several flows of field maps into one flow, passing the latest map from each, in array
 * order, to GroupBlend.fields.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class GroupFieldsCombineFlow(
    private val flowArray: Array<Flow<Map<String, String>>>
) : Flow<Map<String, String>> {
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        // combine emits nothing until every flow has emitted once, then re-blends on each
        // emission.
        combine(*flowArray) { group ->
            GroupBlend.fields(group.toList())
        }.collect(collector)
    }
}
