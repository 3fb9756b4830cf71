/*
 * Enqueues the automatic recall check (RecallWorker) under one unique name, every N days, weeks
 * or months as the user set it, when a network is connected; cancels it when the setting is off.
 */
package com.gallavo.app.data.recalls

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object RecallScheduler {
    private const val NAME = "pv_recall_check"

    /** The interval in days: [every] days, weeks (7) or months (30). */
    fun days(every: Int, unit: String): Long =
        every.coerceAtLeast(1) * when (unit.trim().lowercase().removeSuffix("s")) {
            "week" -> 7L
            "month" -> 30L
            else -> 1L
        }

    /** [replace] applies a changed setting to a scheduled check; otherwise one already there is kept. */
    fun schedule(context: Context, auto: Boolean, every: Int, unit: String, replace: Boolean) {
        val workManager = WorkManager.getInstance(context)
        if (!auto) {
            workManager.cancelUniqueWork(NAME)
            return
        }
        val request = PeriodicWorkRequestBuilder<RecallWorker>(days(every, unit), TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        workManager.enqueueUniquePeriodicWork(
            NAME,
            if (replace) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }
}
