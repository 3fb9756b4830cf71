/*
 * Provides the module-internal Preferences DataStore stored under the name "local_prefs"; the
 * private delegate keeps one instance per process. LocalStore keeps the household's LocalData
 * (town, state and the climate fetched for them) there as one JSON blob: data decodes it on every
 * snapshot, save replaces it, and fetch looks the town up through Open-Meteo (the body is
 * LocalStoreFetchCoroutine), storing what it found. get is its one network call, made through
 * Http so that Offline Mode stops it.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.data.net.Http
import com.gallavo.app.domain.model.LocalData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

private val Context.localPrefs by preferencesDataStore(name = "local_prefs")
internal val Context.localStore: DataStore<Preferences> get() = localPrefs

/** Local settings and climate, for the water and fuel dashboards. */
@Singleton
class LocalStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    internal val key = stringPreferencesKey("local")
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    fun decode(s: String?): LocalData =
        s?.let { runCatching { json.decodeFromString(LocalData.serializer(), it) }.getOrNull() } ?: LocalData()

    val data: Flow<LocalData> = LocalDataFlow(context.localStore.data, this)

    suspend fun save(d: LocalData) {
        context.localStore.edit { it[key] = json.encodeToString(LocalData.serializer(), d) }
    }

    /** The body of a GET of [url]; throws when it fails or Offline Mode is on. */
    fun get(url: String): String = Http.get(url)

    /** Finds [d]'s town (in [country] when it names one) and its climate; Done is also stored. */
    suspend fun fetch(d: LocalData, country: String): Fetch {
        val result = withContext(Dispatchers.IO) { LocalStoreFetchCoroutine(d, country, this@LocalStore).invoke() }
        if (result is Fetch.Done) save(result.updated)
        return result
    }

    sealed interface Fetch {
        data class Done(val updated: LocalData, val where: String) : Fetch
        data class Failed(val message: String) : Fetch
    }
}
