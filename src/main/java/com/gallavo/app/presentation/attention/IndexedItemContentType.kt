/*
 * Gives a null content type for every index of the list.
 */
package com.gallavo.app.presentation.attention

import com.gallavo.app.domain.model.AttnRow

/** Content-type adapter for the list's itemsIndexed: reads the row at the index and gives no content type. */
class IndexedItemContentType(private val items: List<AttnRow>) : (Int) -> Any? {
    /**
     * items[index] is read only for its bounds check, so an out-of-range index throws before null
     * is returned.
     */
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
