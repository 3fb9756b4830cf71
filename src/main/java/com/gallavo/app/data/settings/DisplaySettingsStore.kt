/*
 * Persists display, search, home and dashboard preferences in the shared uiPrefs DataStore, each
 * group as a JSON string under its own key, plus the detail tier as a plain int. Every group is
 * exposed as a Flow that decodes on each emission and substitutes the type's default when the key
 * is absent or decoding throws. Writers take a transform and apply it inside one edit, re-reading
 * the stored value with the same fallback, so DataStore serializes concurrent updates instead of
 * letting them overwrite each other.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.gallavo.app.domain.model.DashPrefs
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.SearchOptions
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Display-related settings, each group persisted as a JSON blob (or a plain
 *  value) in [uiPrefs]. Unreadable stored JSON falls back to the defaults.
 */
@Singleton
class DisplaySettingsStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val key = stringPreferencesKey("inventory_display")
    /**
     * ignoreUnknownKeys lets blobs holding fields the model no longer has still decode;
     * encodeDefaults writes every field, defaults included.
     */
    internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    val settings: Flow<DisplaySettings> = context.uiStore.data.map { prefs ->
        prefs[key]?.let { runCatching { json.decodeFromString<DisplaySettings>(it) }.getOrNull() }
            ?: DisplaySettings()
    }

    /** Detail-field tier, always stored within 1..3. */
    internal val tierKey = intPreferencesKey("item_fields_tier")
    /**
     * An unset tier reads as 3, the top of the 1..3 range.
     */
    val tier: Flow<Int> = context.uiStore.data.map { it[tierKey] ?: 3 }

    suspend fun setTier(level: Int) {
        // Out-of-range input is clamped, e.g. 0 becomes 1 and 7 becomes 3.
        context.uiStore.edit { it[tierKey] = level.coerceIn(1, 3) }
    }

    /**
     * Removes every key in uiPrefs, not only this store's keys, so all flows here fall back to
     * defaults.
     */
    suspend fun clear() { context.uiStore.edit { it.clear() } }

    /** Search options. */
    internal val searchKey = stringPreferencesKey("search_options")
    val search: Flow<SearchOptions> = context.uiStore.data.map { prefs ->
        prefs[searchKey]?.let { runCatching { json.decodeFromString<SearchOptions>(it) }.getOrNull() }
            ?: SearchOptions()
    }
    suspend fun updateSearch(change: (SearchOptions) -> SearchOptions) {
        context.uiStore.edit { prefs ->
            val cur = prefs[searchKey]
                ?.let { runCatching { json.decodeFromString<SearchOptions>(it) }.getOrNull() }
                ?: SearchOptions()
            // If the stored blob was unreadable, the transform runs on SearchOptions() and the
            // result replaces the bad blob.
            prefs[searchKey] = json.encodeToString(change(cur))
        }
    }

    /** Home screen preferences. */
    internal val homeKey = stringPreferencesKey("home_settings")
    val home: Flow<HomePrefs> = context.uiStore.data.map { prefs ->
        prefs[homeKey]?.let { runCatching { json.decodeFromString<HomePrefs>(it) }.getOrNull() } ?: HomePrefs()
    }
    /**
     * Same read-transform-write cycle as updateSearch, for the home blob.
     */
    suspend fun updateHome(change: (HomePrefs) -> HomePrefs) {
        context.uiStore.edit { prefs ->
            val cur = prefs[homeKey]
                ?.let { runCatching { json.decodeFromString<HomePrefs>(it) }.getOrNull() }
                ?: HomePrefs()
            prefs[homeKey] = json.encodeToString(change(cur))
        }
    }

    /** Dashboard preferences. */
    internal val dashKey = stringPreferencesKey("dash_settings")
    val dash: Flow<DashPrefs> = context.uiStore.data.map { prefs ->
        prefs[dashKey]?.let { runCatching { json.decodeFromString<DashPrefs>(it) }.getOrNull() } ?: DashPrefs()
    }
    /**
     * Same read-transform-write cycle as updateSearch, for the dashboard blob.
     */
    suspend fun updateDash(change: (DashPrefs) -> DashPrefs) {
        context.uiStore.edit { prefs ->
            val cur = prefs[dashKey]
                ?.let { runCatching { json.decodeFromString<DashPrefs>(it) }.getOrNull() }
                ?: DashPrefs()
            prefs[dashKey] = json.encodeToString(change(cur))
        }
    }

    /**
     * Applies the transform to the DisplaySettings that settings would emit for the current data,
     * defaults included.
     */
    suspend fun update(change: (DisplaySettings) -> DisplaySettings) {
        context.uiStore.edit { prefs ->
            val cur = prefs[key]
                ?.let { runCatching { json.decodeFromString<DisplaySettings>(it) }.getOrNull() }
                ?: DisplaySettings()
            prefs[key] = json.encodeToString(change(cur))
        }
    }
}
