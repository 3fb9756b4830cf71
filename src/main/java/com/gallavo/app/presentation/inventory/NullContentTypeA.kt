/*
 * Content-type function that returns null for every item it receives.
 */
package com.gallavo.app.presentation.inventory

internal object NullContentTypeA : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
