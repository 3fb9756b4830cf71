/*
 * Builds one draft from each state's form and original, with an empty list, and passes it
 * downstream.
 */
package com.gallavo.app.presentation.add

import kotlinx.coroutines.flow.FlowCollector

internal class DraftMapCollector(
    private val downstream: FlowCollector<EditDraft>,
) : FlowCollector<ItemEditState> {
    override suspend fun emit(value: ItemEditState) = downstream.emit(
        EditDraft(value.form, value.original, emptyList()),
    )
}
