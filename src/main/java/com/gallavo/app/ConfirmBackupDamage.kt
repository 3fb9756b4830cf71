/*
 * Fetches the backup repository from the activity and returns the result of its confirmDamage
 * call.
 */
package com.gallavo.app

import com.gallavo.app.data.backup.BackupRepository
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.confirmBackupDamage(activity: MainActivity): Boolean {
        val backup = activity.backups.get() as BackupRepository
        return backup.confirmDamage()
    }
