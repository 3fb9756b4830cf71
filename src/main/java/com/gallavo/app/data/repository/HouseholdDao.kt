/*
 * Declares household member storage: a Flow of all members sorted by sort_order and then by name,
 * single and bulk upserts, deletion by id or of every row, and a row count.
 */
package com.gallavo.app.data.repository

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HouseholdDao {
    @Query("SELECT * FROM household_members ORDER BY sort_order, name")
    fun observeAll(): Flow<List<HouseholdMemberEntity>>

    @Upsert
    suspend fun upsert(member: HouseholdMemberEntity)

    @Upsert
    suspend fun upsertAll(members: List<HouseholdMemberEntity>)

    @Query("DELETE FROM household_members WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM household_members")
    suspend fun deleteAll()

    /**
     * An empty table yields 0.
     */
    @Query("SELECT COUNT(*) FROM household_members")
    suspend fun count(): Int
}
