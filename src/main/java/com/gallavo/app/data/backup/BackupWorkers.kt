/*
 * The background jobs BackupScheduler enqueues. BackupWorker makes the automatic backup, labelled
 * with the schedule, and retention then clears old ones; CheckWorker reads backups and copies for
 * damage (all of them when its input says "all"); CopyWorker brings the copy folder up to date.
 * Each reaches the repository through the BackupDeps entry point.
 */
package com.gallavo.app.data.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first

private fun Context.backups() = EntryPointAccessors.fromApplication(this, BackupDeps::class.java).backups()

class BackupWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val backups = applicationContext.backups()
        // A failed run waits for the next period rather than retrying at once.
        return runCatching { backups.create(label = backups.prefs.first().frequency) }
            .fold({ Result.success() }, { Result.failure() })
    }
}

class CheckWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        applicationContext.backups().runChecks(inputData.getBoolean("all", false))
        return Result.success()
    }
}

class CopyWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A failure is kept in the folder's note, where the backup screen shows it.
        applicationContext.backups().copies.run()
        return Result.success()
    }
}
