/*
 * Supplies a content-type function that returns null for any item.
 */
package com.gallavo.app.presentation.activity

/** Default content type for list items: none. */
internal object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
