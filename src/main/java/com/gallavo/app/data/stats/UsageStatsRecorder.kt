/*
 * Records local usage counters and per-day foreground time, writing only while the profile's
 * usage-analytics flag is on at the moment of each write. start and stop bracket a foreground
 * period: start decides whether a new session begins and stamps its time, and stop turns the
 * elapsed time into counter and day-row increments. Timing stays in memory, while database work
 * runs on a background scope so calls return at once. snapshot combines stored counters and day
 * rows into one reactive view.
 */
package com.gallavo.app.data.stats

import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.settings.ProfileStore
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Räknar användning + app-tid lokalt, enbart i numrar. Respekterar medgivandet:
 * om usage analytics är av i profilen skrivs ingenting.
 */
@Singleton
class UsageStatsRecorder @Inject constructor(
    db: GallavoDatabase,
    private val profiles: ProfileStore,
) {
    private val dao = db.usageStatsDao()
    /**
     * SupervisorJob keeps one failed write from cancelling the scope and every later write.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Räknare + dagsserien, reaktivt. */
    val snapshot: Flow<UsageSnapshot> = combine(
        dao.observeStats(),
        dao.observeDays(),
    ) { stats, days -> UsageSnapshot(stats.associate { it.key to it.value }, days) }

    /** Start-tidpunkt + senaste stopp, hålls bara i minnet. */
    private var started = 0L
    private var stoppedAt = 0L

    /**
     * Reads the current profile once per write, so toggling consent only affects later writes.
     */
    private suspend fun on(): Boolean = profiles.profile.first().usageAnalytics

    fun count(key: String, by: Long = 1) {
        scope.launch { if (on()) dao.add(key, by) }
    }

    /** App blir synlig / öppnas aktivt. En kort paus (< 30 min) räknas som
     *  samma session. Dagar äldre än 90 dagar rensas bort. */
    fun start(now: Long = System.currentTimeMillis()) {
        // With a stop at 10:00, a start at 10:20 continues that session, a start at 10:31 counts a
        // new one, and the first start after process launch is always new.
        val fresh = stoppedAt == 0L || now - stoppedAt > SESSION_GAP_MS
        started = now
        scope.launch {
            if (!on()) return@launch
            val today = LocalDate.now()
            if (fresh) dao.add("sessions", 1)
            dao.addDay(today.toString(), sessions = if (fresh) 1 else 0, timeMs = 0)
            dao.deleteDaysBefore(today.minusDays(DAY_RETENTION_DAYS).toString())
        }
    }

    /** App lämnar förgrunden — sessionstiden (cap vid 12 h) skrivs till
     *  totalen och till dagens rad. */
    fun stop(now: Long = System.currentTimeMillis()) {
        // Without a preceding start, started is 0 and nothing is recorded; a 15 h period is capped
        // to 12 h, and a backwards clock yields 0.
        val ms = if (started > 0L) (now - started).coerceIn(0L, MAX_SESSION_MS) else 0L
        started = 0L
        stoppedAt = now
        // stoppedAt is already updated here, so the next start's gap check uses this stop even
        // when nothing is written.
        if (ms <= 0L) return
        scope.launch {
            if (!on()) return@launch
            dao.add("time_ms", ms)
            dao.addDay(LocalDate.now().toString(), sessions = 0, timeMs = ms)
        }
    }

    /** Återställ all lokal statistik. */
    suspend fun clear() {
        // Runs regardless of the consent flag.
        dao.clearStats()
        dao.clearDays()
    }

    private companion object {
        // Inom 30 min efter en paus = samma session.
        const val SESSION_GAP_MS = 1_800_000L
        const val MAX_SESSION_MS = 43_200_000L // 12 h
        const val DAY_RETENTION_DAYS = 90L
    }
}
