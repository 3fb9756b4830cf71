/*
 * Room data access for the modules table: stored module files by namespace, the active ones, and
 * the switch that turns one on or off with the time it happened.
 */
package com.gallavo.app.data.repository

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface ModuleDao {
    @Query("SELECT * FROM modules ORDER BY added_at")
    fun observeAll(): Flow<List<ModuleEntity>>

    @Query("SELECT * FROM modules WHERE namespace = :ns")
    suspend fun get(ns: String): ModuleEntity?

    @Upsert
    suspend fun upsert(row: ModuleEntity)

    @Query("SELECT * FROM modules WHERE active = 1")
    suspend fun active(): List<ModuleEntity>

    @Query("UPDATE modules SET active = :active, activated_at = :at WHERE namespace = :ns")
    suspend fun setActive(ns: String, active: Boolean, at: Long?)

    @Query("DELETE FROM modules WHERE namespace = :ns")
    suspend fun delete(ns: String)
}
