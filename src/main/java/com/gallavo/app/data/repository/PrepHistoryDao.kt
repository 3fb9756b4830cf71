/*
 * Room data access for the prep_history table: one recorded preparedness figure per day, in date
 * order, with old days pruned by deleteBefore.
 */
package com.gallavo.app.data.repository

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface PrepHistoryDao {
    @Query("SELECT * FROM prep_history ORDER BY date")
    fun observe(): Flow<List<PrepHistoryEntity>>

    @Query("SELECT * FROM prep_history WHERE date = :day")
    suspend fun get(day: String): PrepHistoryEntity?

    @Upsert
    suspend fun upsert(row: PrepHistoryEntity)

    /** ISO date texts sort in calendar order, so this drops every day before [day]. */
    @Query("DELETE FROM prep_history WHERE date < :day")
    suspend fun deleteBefore(day: String)
}
