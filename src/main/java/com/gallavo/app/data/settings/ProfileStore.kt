/*
 * Exposes the "app_prefs" Preferences DataStore internally through a Context getter, while the
 * private preferencesDataStore delegate owns its single instance. ProfileStore keeps the
 * household's AppProfile there as one JSON blob: profile decodes it on every snapshot, falling
 * back to AppProfile() when it is absent or unreadable, and update applies a transform inside one
 * edit so concurrent updates are serialised by DataStore.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.domain.model.AppProfile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

private val Context.appPrefs by preferencesDataStore(name = "app_prefs")
internal val Context.appStore: DataStore<Preferences> get() = appPrefs

/** The household profile from setup and settings. */
@Singleton
class ProfileStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val key = stringPreferencesKey("profile")
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    private fun decode(s: String?): AppProfile =
        s?.let { runCatching { json.decodeFromString(AppProfile.serializer(), it) }.getOrNull() } ?: AppProfile()

    val profile: Flow<AppProfile> = context.appStore.data.map { decode(it[key]) }

    /** Applies [change] to the stored profile (defaults when none) and stores the result. */
    suspend fun update(change: (AppProfile) -> AppProfile) {
        context.appStore.edit { it[key] = json.encodeToString(AppProfile.serializer(), change(decode(it[key]))) }
    }
}
