/*
 * Room data access for the activity_log table, which only grows: rows are added and read in seq
 * order, never changed or deleted (the table's trigger refuses deletes).
 */
package com.gallavo.app.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.gallavo.app.data.database.entity.ActivityLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ActivityLogDao {
    @Insert
    suspend fun insertAll(rows: List<ActivityLogEntity>)

    @Query("SELECT * FROM activity_log ORDER BY seq")
    fun observeAll(): Flow<List<ActivityLogEntity>>

    @Query("SELECT * FROM activity_log ORDER BY seq")
    suspend fun all(): List<ActivityLogEntity>
}
