/*
 * Suspending block that keeps the window's secure flag in step with every emission of the app
 * lock's settings.
 */
package com.gallavo.app

import kotlinx.coroutines.CoroutineScope

class LockSettingsWatchBlock(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.appLock.settings.collect(LockSettingsCollector(activity))
    }
}
