/*
 * Adapts a per-row key function to index lookup by reading the row at that index from the captured
 * list.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.InvRow

class ItemsSearchKeyAt(
    private val key: (InvRow) -> Any,
    private val items: List<InvRow>
): (Int) -> Any {
    override fun invoke(index: Int): Any { return this.key(this.items.get(index)) }
}
