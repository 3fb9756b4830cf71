/*
 * Relays the audit history for the given id from the view model's repository into a collector,
 * forwarding every list the flow produces until it completes.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ItemDetailObserveHistoryFlow(private val viewModel: ItemDetailViewModel) : suspend (FlowCollector<List<AuditEntry>>, String) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<List<AuditEntry>>, value: String) {
        viewModel.repo.observeHistory(value).let {
            flowCollector.emitAll(it)
        }
    }
}
