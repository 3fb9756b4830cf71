/*
 * Suspending block that streams every upgrade-log step pair to the start view through a
 * StepCollector, for as long as the flow emits.
 */
package com.gallavo.app

import com.gallavo.app.data.database.migration.UpgradeLog
import com.gallavo.app.presentation.start.StartView
import kotlinx.coroutines.CoroutineScope

class StepWatchBlock(private val view: StartView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        UpgradeLog.step.collect(StepCollector(view))
    }
}
