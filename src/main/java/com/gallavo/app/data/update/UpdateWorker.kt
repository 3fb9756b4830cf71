/*
 * WorkManager job that reads the settings, runs an update check and posts a notification only when
 * repo.takeUnnotified accepts the available version.
 */
package com.gallavo.app.data.update

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first

/** Daily check. Skips entirely when the user turned "notify me daily" off; always
 *  reports success. */
class UpdateWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The repository comes from a Hilt entry point because this worker is constructed without
        // injection.
        val repo = EntryPointAccessors
            .fromApplication(applicationContext, UpdateDeps::class.java)
            .updates()

        // Takes one snapshot of the settings flow. first() suspends until the flow emits.
        if (!repo.state.first().daily) return Result.success()

        val check = repo.check()
        if (check is UpdateCheck.Available && repo.takeUnnotified(check.latest)) {
            UpdateNotifier.post(applicationContext, check.latest)
        }
        return Result.success()
    }
}
