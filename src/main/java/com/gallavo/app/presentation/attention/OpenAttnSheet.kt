/*
 * Function object that stores its row in a shared mutable state each time it is called.
 */
package com.gallavo.app.presentation.attention

import androidx.compose.runtime.MutableState

import com.gallavo.app.domain.model.AttnRow

/** Click handler of one [AttnItemRow]: puts [row] into the screen's sheet state. */
class OpenAttnSheet(
    private val row: AttnRow,
    private val sheet: MutableState<AttnRow?>,
) : () -> Unit {
    override fun invoke() {
        // Writing a MutableState makes every composable that reads it recompose.
        sheet.value = row
    }
}
