/*
 * A key function that ignores its argument and always returns null.
 */
package com.gallavo.app.presentation.inventory

object ItemsSearchDefaultKey: (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? { return null }
}
