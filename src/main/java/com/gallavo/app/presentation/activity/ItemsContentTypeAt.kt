/*
 * Applies contentType to the item at an index, so a lazy list can ask for types by position.
 */
package com.gallavo.app.presentation.activity

/** Maps an item index to the content type of the item at that position. */
internal class ItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
