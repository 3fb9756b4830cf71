/*
 * Stores per-item field values in item_field_values, where each row ties an item_id and a
 * field_key to a value. Writes replace conflicting rows outright. Reads come either as one-shot
 * suspend lists or as Flows that emit again whenever the table changes. Items can also be found by
 * a key and value pair, and values can be moved between items or deleted one field at a time.
 */
package com.gallavo.app.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.gallavo.app.data.database.entity.ItemFieldValueEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ItemFieldDao {
    /**
     * REPLACE deletes any row that conflicts on a primary or unique key and inserts the new one.
     * An existing value is therefore overwritten instead of the insert failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(values: List<ItemFieldValueEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(values: List<ItemFieldValueEntity>)

    @Query("SELECT * FROM item_field_values WHERE item_id = :itemId")
    fun observeForItem(itemId: String): Flow<List<ItemFieldValueEntity>>

    @Query("SELECT * FROM item_field_values")
    fun observeAll(): Flow<List<ItemFieldValueEntity>>

    @Query("SELECT * FROM item_field_values WHERE item_id = :itemId")
    suspend fun forItem(itemId: String): List<ItemFieldValueEntity>

    @Query("SELECT * FROM item_field_values")
    suspend fun all(): List<ItemFieldValueEntity>

    /**
     * Matches rows for any of the given field keys across all items. Duplicate keys in the list do
     * not duplicate rows.
     */
    @Query("SELECT * FROM item_field_values WHERE field_key IN (:keys)")
    suspend fun withKeys(keys: List<String>): List<ItemFieldValueEntity>

    /** Ids of items whose field with this key holds this value. */
    @Query("SELECT DISTINCT item_id FROM item_field_values WHERE field_key = :key AND value = :value")
    fun observeWith(key: String, value: String): Flow<List<String>>

    /** Re-point every value from one item to another. */
    @Query("UPDATE item_field_values SET item_id = :to WHERE item_id = :from")
    suspend fun moveItem(from: String, to: String)

    /**
     * Removes only the one field row for this item and key. The item's other field values stay.
     */
    @Query("DELETE FROM item_field_values WHERE item_id = :itemId AND field_key = :fieldKey")
    suspend fun delete(itemId: String, fieldKey: String)
}
