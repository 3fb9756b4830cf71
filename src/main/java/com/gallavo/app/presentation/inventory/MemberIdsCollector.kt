/*
 * Forwards the ids of a group view's members downstream, keeping member order.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector

class MemberIdsCollector(
    private val downstream: FlowCollector<List<String>>,
) : FlowCollector<GroupView?> {
    override suspend fun emit(value: GroupView?) {
        // A null view, or no members, emits an empty list rather than null.
        downstream.emit(value?.members?.map { it.id } ?: emptyList())
    }
}
