/*
 * Records a use through the view model; the toast's Undo calls the result's own undo.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.runtime.MutableState
import com.gallavo.app.presentation.common.Toaster

// An empty result goes to the none-left state instead of a toast.
internal suspend fun useAndReport(
    vm: ItemDetailViewModel, unit: Boolean, toaster: Toaster,
    noneLeft: MutableState<ItemDetailViewModel.UseResult?>,
) {
    // A null result from use ends here with no state change and no toast.
    val result = vm.use(unit) ?: return
    if (result.empty) noneLeft.value = result
    else toaster.show(result.text, "Undo") { result.undo() }
}
