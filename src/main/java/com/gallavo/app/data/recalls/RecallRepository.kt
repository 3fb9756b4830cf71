/*
 * Product recalls: the "recall_prefs" store (auto-check setting, each source's last fetch day, the
 * recalls kept from earlier checks, the last matches and failed sources), the download of one
 * feed, and the check itself. A check fetches the region's sources through checkSources, keeps
 * their recalls with the earlier ones (the feeds are asked only for what is new since the last
 * fetch), drops those over two years old and matches the rest against the live items.
 */
package com.gallavo.app.data.recalls

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.data.net.Http
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.Recall
import com.gallavo.app.domain.model.RecallMatch
import com.gallavo.app.domain.model.RecallMatcher
import com.gallavo.app.domain.model.RecallSource
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal val Context.recallPrefs: DataStore<Preferences> by preferencesDataStore(name = "recall_prefs")

@Singleton
class RecallRepository @Inject constructor(
    @ApplicationContext val context: Context,
    private val profiles: ProfileStore,
    private val items: ItemRepository,
) {
    object K {
        val auto = booleanPreferencesKey("auto")
        val every = intPreferencesKey("every")
        val unit = stringPreferencesKey("unit")
        /** The day (epoch day) [source] was last fetched without error. */
        fun fetched(source: RecallSource) = longPreferencesKey("fetched_${source.name}")
        val recalls = stringPreferencesKey("recalls")
        val matches = stringPreferencesKey("matches")
        val failed = stringSetPreferencesKey("failed")
        val checked = longPreferencesKey("checked")
    }

    private val json = Json { ignoreUnknownKeys = true }

    val state: Flow<RecallState> = RecallStateFlow(context.recallPrefs.data, this)

    fun toState(prefs: Preferences): RecallState {
        val defaults = RecallState()
        return RecallState(
            auto = prefs[K.auto] ?: defaults.auto,
            every = prefs[K.every] ?: defaults.every,
            unit = prefs[K.unit] ?: defaults.unit,
            matches = prefs[K.matches]?.let { json.decodeFromString<List<RecallMatch>>(it).sortedWith(RecallDateComparator()) },
            failed = prefs[K.failed].orEmpty(),
            checkedAt = prefs[K.checked],
        )
    }

    /** The text at [url]; throws when it cannot be had. */
    suspend fun get(url: String): String = withContext(Dispatchers.IO) { Http.get(url) }

    /** Stores the automatic-check setting and schedules the checks to match. */
    suspend fun setAuto(on: Boolean, every: Int, unit: String) {
        context.recallPrefs.edit { it.applyAutoSettings(on, every, unit) }
        val s = state.first()
        RecallScheduler.schedule(context, s.auto, s.every, s.unit, true)
    }

    /** Runs one check and returns the names of the items that it matched and the last one did not. */
    suspend fun check(): List<String> {
        val prefs = context.recallPrefs.data.first()
        val today = LocalDate.now().toEpochDay()
        val fresh = ArrayList<Recall>()
        val failed = ArrayList<String>()
        checkSources(RecallSource.forRegion(profiles.profile.first().region), prefs, this, today, fresh, failed)
        val kept = (prefs[K.recalls]?.let { json.decodeFromString<List<Recall>>(it) }.orEmpty() + fresh)
            .associateBy { it.id }.values
            .filter { (it.date ?: today) >= today - 2 * 365 }
        val live = items.observeLive().first()
        val matches = RecallMatcher.match(live, kept)
        val before = toState(prefs).matches.orEmpty().flatMap { m -> m.itemIds.map { m.recall.id to it } }.toSet()
        context.recallPrefs.edit {
            it[K.recalls] = json.encodeToString(kept)
            it[K.matches] = json.encodeToString(matches)
            it[K.failed] = failed.toSet()
            it[K.checked] = System.currentTimeMillis()
        }
        val newIds = matches.flatMap { m -> m.itemIds.filter { (m.recall.id to it) !in before } }.toSet()
        return live.filter { it.id in newIds }.map { it.name }.distinct()
    }
}
