/*
 * Enqueues the daily UpdateWorker under one unique name while "notify me daily" is on, and cancels
 * it when it is off. The check needs a network connection.
 */
package com.gallavo.app.data.update

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object UpdateScheduler {
    private const val NAME = "pv_update_check"

    /** [replace] applies a changed setting to a scheduled check; otherwise one already there is kept. */
    fun schedule(context: Context, daily: Boolean, replace: Boolean) {
        val workManager = WorkManager.getInstance(context)
        if (!daily) {
            workManager.cancelUniqueWork(NAME)
            return
        }
        val request = PeriodicWorkRequestBuilder<UpdateWorker>(1, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        workManager.enqueueUniquePeriodicWork(
            NAME,
            if (replace) ExistingPeriodicWorkPolicy.UPDATE else ExistingPeriodicWorkPolicy.KEEP,
            request,
        )
    }
}
