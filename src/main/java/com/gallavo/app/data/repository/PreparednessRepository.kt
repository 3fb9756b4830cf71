/*
 * Combines three live sources into a preparedness card that re-emits whenever any source changes.
 * It also keeps a history with at most one row per day: record writes a row only when there is
 * counted stock and the figure has changed, then prunes old rows.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.Preparedness
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Builds the live preparedness card by combining live supply with the user's
 * stored profile goal and home display preferences, and keeps the dated
 * history of recorded cards.
 *
 * Only a card backed by counted stock is recorded, so the history never
 * fabricates progress.
 */
@Singleton
class PreparednessRepository @Inject constructor(
    db: GallavoDatabase,
    supply: SupplyRepository,
    display: DisplaySettingsStore,
    profiles: ProfileStore,
) {
    private val dao = db.prepHistoryDao()

    /** The live card, re-derived whenever supply, the profile goal or the home display prefs change. */
    val card: Flow<Preparedness.Card> = combine(
        supply.state, display.home, profiles.profile,
    ) { s, home, profile ->
        Preparedness.card(s, profile.primaryGoalDays, home.prepCount, home.prepTrack)
    }

    /** One recorded point per day. */
    val history: Flow<List<PrepHistoryEntity>> = dao.observe()

    /** Snapshot today's preparedness. One point per day (last wins). */
    suspend fun record(card: Preparedness.Card, date: LocalDate = LocalDate.now()) {
        if (card.counted.isEmpty()) return // never log a point without counted stock
        // LocalDate.toString gives ISO-8601 text, so these day keys sort in calendar order as
        // plain strings.
        val day = date.toString()
        // If there is no prior row, the record is always written. If a prior row exists with
        // different days, it is replaced.
        val prior = dao.get(day)
        // Skip writing an identical figure for the same day.
        if (prior != null && prior.days == card.days) return
        // The stored timestamp is the real current time, even when a past date is passed in.
        // Pruning runs only after a write. With KEEP_MONTHS at 18, it drops day keys earlier than
        // the same calendar day 18 months back.
        dao.upsert(PrepHistoryEntity(day, card.days, System.currentTimeMillis()))
        // Prune rows older than KEEP_MONTHS.
        dao.deleteBefore(date.minusMonths(KEEP_MONTHS).toString())
    }

    /**
     * This is the number of months of history kept, counted back from the recorded date.
     */
    companion object { const val KEEP_MONTHS = 18L }
}
