/*
 * Turns an index into a key by applying key to the element at that index.
 */
package com.gallavo.app.presentation.activity

/** Maps an item index to the key of the item at that position. */
internal class ItemsKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
