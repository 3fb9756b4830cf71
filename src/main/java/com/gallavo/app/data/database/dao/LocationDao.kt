/*
 * Room data access for the locations table. Writes are upserts keyed on id. observeAll and all
 * see only live rows (no deleted_at); get, byQr, observeEverything and maxSortOrder see every row.
 */
package com.gallavo.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.gallavo.app.data.database.entity.LocationEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LocationDao {
    @Upsert
    suspend fun upsert(row: LocationEntity)

    @Upsert
    suspend fun upsertAll(rows: List<LocationEntity>)

    @Query("SELECT * FROM locations WHERE deleted_at IS NULL")
    fun observeAll(): Flow<List<LocationEntity>>

    @Query("SELECT * FROM locations WHERE deleted_at IS NULL")
    suspend fun all(): List<LocationEntity>

    @Query("SELECT * FROM locations WHERE id = :id")
    suspend fun get(id: String): LocationEntity?

    /** Live and retired rows alike. */
    @Query("SELECT * FROM locations")
    fun observeEverything(): Flow<List<LocationEntity>>

    /** A scanned code finds the location whose QR code it is, or else the one with that id. */
    @Query("SELECT * FROM locations WHERE qr_code = :code OR id = :code ORDER BY (qr_code = :code) DESC LIMIT 1")
    suspend fun byQr(code: String): LocationEntity?

    /** The highest sort order among the children of parentId (null: the top level), or 0. */
    @Query("SELECT COALESCE(MAX(sort_order), 0) FROM locations WHERE parent_id IS :parentId")
    suspend fun maxSortOrder(parentId: String?): Int
}
