/*
 * Relays the custom field values for the given id from the view model's repository into a
 * collector, forwarding every list until the source flow completes.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ItemDetailObserveFieldsFlow(private val viewModel: ItemDetailViewModel) : suspend (FlowCollector<Map<String, String>>, String) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<Map<String, String>>, value: String) {
        viewModel.repo.observeFields(value).let {
            flowCollector.emitAll(it)
        }
    }
}
