/*
 * Room data access for the shopping_items table: the shopping list in the order lines were added,
 * upserted by id, removed one at a time or several at once.
 */
package com.gallavo.app.data.repository

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface ShoppingDao {
    @Query("SELECT * FROM shopping_items ORDER BY created_at")
    fun observeAll(): Flow<List<ShoppingItemEntity>>

    @Upsert
    suspend fun upsert(row: ShoppingItemEntity)

    @Upsert
    suspend fun upsertAll(rows: List<ShoppingItemEntity>)

    @Query("DELETE FROM shopping_items WHERE id = :id")
    suspend fun delete(id: String)

    @Query("DELETE FROM shopping_items WHERE id IN (:ids)")
    suspend fun deleteAll(ids: List<String>)
}
