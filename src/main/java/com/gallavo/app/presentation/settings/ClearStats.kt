/*
 * Clears the view model's stats, then shows a toast once clearing has returned.
 */
package com.gallavo.app.presentation.settings

import com.gallavo.app.presentation.common.Toaster

internal suspend fun clearStats(vm: PrefsViewModel, toaster: Toaster) {
    vm.stats.clear()
    toaster.show("All on-device stats have been deleted.", null) {}
}
