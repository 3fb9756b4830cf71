/*
 * Passes the chosen timing string straight to the view model's lock settings.
 */
package com.gallavo.app.presentation.settings

internal suspend fun applyTiming(vm: PrefsViewModel, timing: String) {
    vm.lock.setTiming(timing)
}
