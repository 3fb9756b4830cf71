/*
 * Merges the custom-field streams of several item ids into one stream of per-item lists, kept in
 * the same order as the ids.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ItemDetailObserveGroupedFieldsFlow(private val viewModel: ItemDetailViewModel) : suspend (FlowCollector<List<Map<String, String>>>, List<String>) -> Unit {
    override suspend fun invoke(fieldsFlow: FlowCollector<List<Map<String, String>>>, itemIds: List<String>) {
        // No ids: emit a single empty list instead of combining nothing
        val grouped: Flow<List<Map<String, String>>> = if (itemIds.isEmpty()) {
            flowOf(emptyList())
        } else {
            val i = itemIds.map { id ->
                viewModel.repo.observeFields(id)
            }
            // combine emits nothing until every source has emitted once, then emits again on any
            // change; for example, ids [a, b] give [fieldsOf(a), fieldsOf(b)].
            combine(i) { fields: Array<Map<String, String>> ->
                fields.toList()
            }
        }
        fieldsFlow.emitAll(grouped)
    }
}
