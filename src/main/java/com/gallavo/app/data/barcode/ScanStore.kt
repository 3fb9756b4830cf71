/*
 * The scanner's settings and counters in the "scan_prefs" DataStore: auto-torch (off until set),
 * reading text on new photos (on until set), and the free product lookups used this week. A week
 * runs Sunday to Saturday and is keyed by its Sunday's ISO date; a count kept under a later week
 * than today's (the clock was set back) stays in force, so setting the clock back doesn't reset it.
 */
package com.gallavo.app.data.barcode

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Singleton
class ScanStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    val torchKey = booleanPreferencesKey("auto_torch")
    val ocrPhotosKey = booleanPreferencesKey("ocr_photos")
    private val weekKey = stringPreferencesKey("lookups_week")
    private val usedKey = intPreferencesKey("lookups_used")

    val torch: Flow<Boolean> = TorchFlow(context.scanStore.data, this)
    val ocrPhotos: Flow<Boolean> = flow { context.scanStore.data.collect(OcrPhotosCollector<Boolean>(this, this@ScanStore)) }
    /** Free lookups used in the current week. */
    val usedThisWeek: Flow<Int> = UsedInFlow(context.scanStore.data, this)

    /** The current week's key: the ISO date of its Sunday. */
    fun thisWeek(today: LocalDate = LocalDate.now()): String =
        today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).toString()

    /** Lookups counted in [week]: the stored count when it was kept for that week or a later one. */
    fun usedIn(prefs: Preferences, week: String): Int {
        val stored = prefs[weekKey] ?: return 0
        return if (stored >= week) prefs[usedKey] ?: 0 else 0
    }

    /** Counts one lookup in the current week. */
    suspend fun countLookup(week: String = thisWeek()) {
        context.scanStore.edit { p ->
            val used = usedIn(p, week)
            if ((p[weekKey] ?: "") < week) p[weekKey] = week
            p[usedKey] = used + 1
        }
    }

    suspend fun setTorch(on: Boolean) { context.scanStore.edit { it[torchKey] = on } }
    suspend fun setOcrPhotos(on: Boolean) { context.scanStore.edit { it[ocrPhotosKey] = on } }

    /** Forgets every scanner setting and counter. */
    suspend fun clear() { context.scanStore.edit(ScanStoreClearAction()::invoke) }
}
