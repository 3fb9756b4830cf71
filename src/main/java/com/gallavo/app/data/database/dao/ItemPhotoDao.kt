/*
 * Room data access for the item_photos table: an item's photos in position order, written with
 * REPLACE so a photo saved again under its id overwrites the row.
 */
package com.gallavo.app.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemPhotoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(rows: List<ItemPhotoEntity>)

    @Query("SELECT * FROM item_photos WHERE item_id = :itemId ORDER BY position")
    suspend fun forItem(itemId: String): List<ItemPhotoEntity>

    @Query("SELECT * FROM item_photos WHERE item_id = :itemId ORDER BY position")
    fun observeForItem(itemId: String): Flow<List<ItemPhotoEntity>>

    @Query("SELECT * FROM item_photos ORDER BY position")
    fun observeAll(): Flow<List<ItemPhotoEntity>>

    @Query("SELECT id FROM item_photos")
    suspend fun allIds(): List<String>

    @Query("DELETE FROM item_photos WHERE item_id = :itemId")
    suspend fun deleteForItem(itemId: String)

    /** Re-point every photo from one item to another. */
    @Query("UPDATE item_photos SET item_id = :to WHERE item_id = :from")
    suspend fun moveItem(from: String, to: String)
}
