/*
 * Room data access for the local usage counters (usage_stats) and the per-day series (usage_days).
 * add and addDay increase a counter or a day's figures, creating the row on first use.
 */
package com.gallavo.app.data.stats

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UsageStatsDao {
    @Query("SELECT * FROM usage_stats")
    fun observeStats(): Flow<List<UsageStatEntity>>

    @Query("SELECT * FROM usage_days ORDER BY date")
    fun observeDays(): Flow<List<UsageDayEntity>>

    @Query("INSERT INTO usage_stats (`key`, value) VALUES (:key, :by) ON CONFLICT(`key`) DO UPDATE SET value = value + excluded.value")
    suspend fun add(key: String, by: Long)

    @Query(
        "INSERT INTO usage_days (date, sessions, time_ms) VALUES (:date, :sessions, :timeMs) " +
            "ON CONFLICT(date) DO UPDATE SET sessions = sessions + excluded.sessions, time_ms = time_ms + excluded.time_ms",
    )
    suspend fun addDay(date: String, sessions: Int, timeMs: Long)

    @Query("DELETE FROM usage_days WHERE date < :date")
    suspend fun deleteDaysBefore(date: String)

    @Query("DELETE FROM usage_stats")
    suspend fun clearStats()

    @Query("DELETE FROM usage_days")
    suspend fun clearDays()
}
