/*
 * Enqueues WorkManager jobs under fixed unique names, so repeat calls update, keep or chain
 * existing work instead of duplicating it. schedule turns a frequency setting into a periodic
 * BackupWorker, or cancels it. scheduleChecks sets up the daily CheckWorker, checkNow runs a
 * one-off check with the flag "all", and copyNow queues CopyWorker runs.
 */
package com.gallavo.app.data.backup

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import java.util.concurrent.TimeUnit

// Enqueues the WorkManager jobs for automatic backups, backup checks and
// backup copies.
object BackupScheduler {

    private const val CHECK = "pv_check_backups"
    private const val COPY = "pv_copy_backups"
    /**
     * The automatic backup. checkNow uses a name of its own, so a manual check never collides
     * with the periodic CHECK job.
     */
    private const val NAME = "pv_auto_backup"

    // Interval in days for a frequency setting, or null when it schedules nothing.
    fun days(frequency: String): Long? = when (frequency) {
        "Daily" -> 1L
        "Every 3 days" -> 3L
        "Weekly" -> 7L
        else -> null
    }

    fun schedule(context: Context, frequency: String, replace: Boolean = false) {
        val workManager = WorkManager.getInstance(context)
        val effectiveDays = days(frequency)
        // Any unrecognised setting, such as "Off", cancels the existing automatic backup.
        if (effectiveDays == null) {
            workManager.cancelUniqueWork(NAME)
            return
        }
        // The initial delay equals the interval, so "Weekly" first runs after seven days and not
        // at once. Runs also wait for charging with a battery that is not low.
        val request = PeriodicWorkRequestBuilder<BackupWorker>(effectiveDays, TimeUnit.DAYS)
            .setInitialDelay(effectiveDays, TimeUnit.DAYS)
            .setConstraints(
                Constraints.Builder()
                    .setRequiresCharging(true)
                    .setRequiresBatteryNotLow(true)
                    .build(),
            )
            .build()
        // UPDATE applies a changed frequency to the existing job, while KEEP leaves a job that is
        // already scheduled exactly as it is.
        workManager.enqueueUniquePeriodicWork(
            NAME,
            if (replace) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }

    // Daily check, first run after six hours.
    fun scheduleChecks(context: Context) {
        val request = androidx.work.PeriodicWorkRequestBuilder<CheckWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(6, TimeUnit.HOURS)
            .setConstraints(Constraints.Builder().setRequiresCharging(true).build())
            .build()
        // KEEP means a repeat call does not restart the six-hour delay.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            CHECK, ExistingPeriodicWorkPolicy.KEEP, request,
        )
    }

    fun copyNow(context: Context) {
        // APPEND_OR_REPLACE runs a new copy after a pending one, and starts a fresh chain if the
        // earlier one failed or was cancelled.
        WorkManager.getInstance(context).enqueueUniqueWork(
            COPY,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            OneTimeWorkRequestBuilder<CopyWorker>().build(),
        )
    }

    fun checkNow(context: Context) {
        // KEEP ignores a second request while one check is still queued or running.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "pv_check_backups_now", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<CheckWorker>()
                .setInputData(workDataOf("all" to true))
                .build(),
        )
    }

}
