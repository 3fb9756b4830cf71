/*
 * Turns each item from the upstream flow into its attached group info, emitting once per upstream
 * value.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupMembersFlow(
    private val upstream: Flow<ItemEntity?>,
) : Flow<GroupInfo?> {
    override suspend fun collect(collector: FlowCollector<GroupInfo?>) {
        // A null item is passed on as null.
        upstream.collect { collector.emit(it?.let(::GroupInfo)) }
    }
}
