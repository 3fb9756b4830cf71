/*
 * Forwards the screenshot-prevention toggle to the view model's lock settings.
 */
package com.gallavo.app.presentation.settings

internal suspend fun applyPreventScreenshots(vm: PrefsViewModel, on: Boolean) {
    vm.lock.setPreventScreenshots(on)
}
