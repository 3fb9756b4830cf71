/*
 * Streams one item, looked up by id through the view model's repository, into a collector as a
 * suspend (collector, id) function; values may be null, and the call suspends until that flow
 * ends.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ItemDetailObserveFlow(private val viewModel: ItemDetailViewModel) : suspend (FlowCollector<ItemEntity?>, String) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<ItemEntity?>, value: String) {
        viewModel.repo.observe(value).let {
            flowCollector.emitAll(it)
        }
    }
}
