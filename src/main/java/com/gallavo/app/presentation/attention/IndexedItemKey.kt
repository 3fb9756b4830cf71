/*
 * Turns a two-argument key function into the index-to-key form that a lazy list expects.
 */
package com.gallavo.app.presentation.attention

import com.gallavo.app.domain.model.AttnRow

/**
 * Key adapter for the list's itemsIndexed: passes each index and the row at it to [key].
 */
class IndexedItemKey(
    private val key: (Int, AttnRow) -> Any,
    private val items: List<AttnRow>,
) : (Int) -> Any {
    /**
     * An index outside items throws, so items must be the same list the item count came from.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
