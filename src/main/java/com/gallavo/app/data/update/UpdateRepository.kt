/*
 * The update check: the "notify me daily" setting, one check of the version file against this
 * build's version code, and the record of which version was last announced, all kept in the
 * "update_check" store. The check never runs while Offline Mode is on.
 */
package com.gallavo.app.data.update

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.gallavo.app.BuildConfig
import com.gallavo.app.data.net.Http
import com.gallavo.app.data.settings.ProfileStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

@Singleton
class UpdateRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profiles: ProfileStore,
) {
    /** [daily]: check once a day and notify (on unless turned off). */
    data class State(val daily: Boolean)

    private val dailyKey = booleanPreferencesKey("daily")
    /** The version code last announced, so each version is announced once. */
    private val notifiedKey = intPreferencesKey("notified")

    val state: Flow<State> = context.updateStore.data.map { State(daily = it[dailyKey] ?: true) }

    /** Stores the setting and starts or stops the daily check to match. */
    suspend fun setDaily(on: Boolean) {
        context.updateStore.edit { it[dailyKey] = on }
        UpdateScheduler.schedule(context, on, true)
    }

    suspend fun check(): UpdateCheck {
        if (profiles.profile.first().offlineMode) return UpdateCheck.Offline
        return try {
            val latest = UpdateFeed.parse(withContext(Dispatchers.IO) { Http.get(UpdateFeed.URL) })
            if (latest.versionCode > BuildConfig.VERSION_CODE) UpdateCheck.Available(latest) else UpdateCheck.UpToDate
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            UpdateCheck.Failed(e.message ?: e.toString())
        }
    }

    /** True once per version: records [latest] as announced unless it (or a newer one) already was. */
    suspend fun takeUnnotified(latest: LatestVersion): Boolean {
        var take = false
        context.updateStore.edit {
            take = (it[notifiedKey] ?: 0) < latest.versionCode
            if (take) it[notifiedKey] = latest.versionCode
        }
        return take
    }
}
