/*
 * Suspending block that passes every DamageWatch damage report to a DamageFoundCollector bound to
 * the activity.
 */
package com.gallavo.app

import com.gallavo.app.data.recovery.DamageWatch
import kotlinx.coroutines.CoroutineScope

class DamageWatchBlock(private val activity: MainActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        DamageWatch.found.collect(DamageFoundCollector(activity))
    }
}
