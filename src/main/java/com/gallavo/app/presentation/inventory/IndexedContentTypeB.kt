/*
 * Looks up the item at an index and returns its content type; bad indices throw.
 */
package com.gallavo.app.presentation.inventory

internal class IndexedContentTypeB(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
