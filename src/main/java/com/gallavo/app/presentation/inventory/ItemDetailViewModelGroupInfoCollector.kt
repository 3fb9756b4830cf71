/*
 * Lets a GroupInfo collector receive a GroupView flow; each emit suspends until the downstream
 * collector has handled the mapped value.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector

// Forwards the info of each group view downstream, or null when there is no view
internal class ItemDetailViewModelGroupInfoCollector<T>(private val downstream: FlowCollector<GroupInfo?>) : FlowCollector<GroupView?> {
    override suspend fun emit(value: GroupView?) {
        downstream.emit(value?.info)
    }
}
