/*
 * Maps a list index to its item's key; bad indices throw.
 */
package com.gallavo.app.presentation.inventory

internal class IndexedKeyB(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
