/*
 * Collecting this flow collects the source through a DraftMapCollector, so each state yields one
 * draft.
 */
package com.gallavo.app.presentation.add

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DraftMapFlow(
    private val source: Flow<ItemEditState>,
) : Flow<EditDraft> {
    override suspend fun collect(collector: FlowCollector<EditDraft>) {
        source.collect(DraftMapCollector(collector))
    }
}
