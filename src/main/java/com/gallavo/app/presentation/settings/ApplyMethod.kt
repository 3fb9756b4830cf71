/*
 * Passes the chosen method string straight to the view model's lock settings.
 */
package com.gallavo.app.presentation.settings

internal suspend fun applyMethod(vm: PrefsViewModel, method: String) {
    vm.lock.setMethod(method)
}
