/*
 * Relays the audit history for the given id from the view model's repository into a collector,
 * forwarding every list the flow produces until it completes.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.ActEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ItemDetailObserveHistoryFlow(private val viewModel: ItemDetailViewModel) : suspend (FlowCollector<List<ActEvent>>, String) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<List<ActEvent>>, value: String) {
        viewModel.repo.observeHistory(value).let {
            flowCollector.emitAll(it)
        }
    }
}
