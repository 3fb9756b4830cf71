/*
 * Draws one list row by reading the pair at an index and passing it to EventRow.
 */
package com.gallavo.app.presentation.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.gallavo.app.domain.model.ActEvent

/** Renders the (event, text) pair at the given index as an event row. */
internal class ItemsContent(
    private val items: List<Any>,
    private val onOpenItem: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // Each item must be a Pair of an ActEvent and a String, or this line throws.
        val (event, text) = items[index] as Pair<ActEvent, String>
        EventRow(event, text, onOpenItem)
    }
}
