/*
 * Duplicates via the view model and toasts how many ids came back, with no action.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.presentation.common.Toaster

internal suspend fun duplicateAndToast(vm: ItemDetailViewModel, n: Int, toaster: Toaster) {
    val ids = vm.duplicate(n)
    toaster.show(
        if (ids.size == 1) "1 copy created" else "${ids.size} copies created", null,
    ) { }
}
