/*
 * Adapts a per-row content-type function to index lookup, resolving each index against the
 * captured row list before applying it.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.InvRow

class ItemsSearchContentTypeAt(
    private val contentType: (InvRow) -> Any?,
    private val items: List<InvRow>
): (Int) -> Any? {
    override fun invoke(index: Int): Any? { return this.contentType(this.items.get(index)) }
}
