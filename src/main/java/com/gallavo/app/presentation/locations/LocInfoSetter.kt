/*
 * Adapts a map-holding Compose state into a two-string callback that forwards calls to
 * locInfoSheetSet.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.runtime.MutableState

private class LocInfoSetter(private val vals: MutableState<Map<String, String>>) : (String, String) -> Unit {
    override fun invoke(key: String, value: String) = locInfoSheetSet(vals, key, value)
}
