/*
 * Keeps the alert sweep scheduled: AlertWorker once a day under one unique name, kept as it is
 * when already there.
 */
package com.gallavo.app.data.alerts

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object AlertScheduler {
    private const val NAME = "pv_alert_sweep"

    fun schedule(context: Context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            NAME, ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<AlertWorker>(1, TimeUnit.DAYS).build(),
        )
    }
}
