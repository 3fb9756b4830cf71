/*
 * Handles each damage report: a true value that arrives once start-up is ready and with no upgrade
 * failure logged leads to a restart check.
 */
package com.gallavo.app

import androidx.compose.runtime.snapshotFlow
import com.gallavo.app.data.database.migration.UpgradeLog
import com.gallavo.app.presentation.start.StartUp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class DamageFoundCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Wait until start-up is ready before reacting to found damage
        if (value) snapshotFlow { StartUp.ready }.first { it }
        if (!value || UpgradeLog.failed != null) return
        // The restart happens only when this check returns true.
        val roomVersion = withContext(Dispatchers.IO) { activity.checkRestartNeeded(activity) }
        if (roomVersion) activity.backups.get().restartApp()
    }
}
