/*
 * Gives code in this module a Context extension for one preferences DataStore stored under the
 * name alert_prefs. AlertStore keeps the notification settings there as one JSON blob under
 * settingsKey (decode falls back to AlertSettings() when it is absent or unreadable) and, under
 * askedKey, how many times the notification permission has been asked for.
 */
package com.gallavo.app.data.alerts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.domain.model.AlertSettings
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

private val Context.alertPrefs: DataStore<Preferences> by preferencesDataStore(name = "alert_prefs")

/**
 * Internal accessor over the private delegate, so every caller shares the same store.
 */
internal val Context.alertStore: DataStore<Preferences>
    get() = alertPrefs

/** Notification settings and the permission-asked count. */
@Singleton
class AlertStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val settingsKey = stringPreferencesKey("settings")
    internal val askedKey = intPreferencesKey("asked")
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    fun decode(s: String?): AlertSettings =
        s?.let { runCatching { json.decodeFromString(AlertSettings.serializer(), it) }.getOrNull() } ?: AlertSettings()

    val settings: Flow<AlertSettings> = AlertStoreSettingsFlow(context.alertStore.data, this)
    val asked: Flow<Int> = AlertStoreAskedFlow(context.alertStore.data, this)

    suspend fun update(change: (AlertSettings) -> AlertSettings) {
        context.alertStore.edit { it[settingsKey] = json.encodeToString(AlertSettings.serializer(), change(decode(it[settingsKey]))) }
    }

    /** Counts one more ask for the notification permission. */
    suspend fun markAsked() {
        context.alertStore.edit { it[askedKey] = (it[askedKey] ?: 0) + 1 }
    }

    /** Removes every alert setting and the asked count. */
    suspend fun clear() {
        context.alertStore.edit { AlertStoreClear()(it) }
    }
}
