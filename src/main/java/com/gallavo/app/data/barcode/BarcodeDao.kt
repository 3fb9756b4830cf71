/*
 * Room access to barcode_products: a live Flow of every row, lookup by barcode, insert-or-update
 * upsert, and deletion of one barcode or all rows.
 */
package com.gallavo.app.data.barcode

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface BarcodeDao {
    /**
     * Room re-emits the whole list whenever the table changes.
     */
    @Query("SELECT * FROM barcode_products")
    fun all(): Flow<List<BarcodeProductEntity>>

    /**
     * Returns null when no row has that barcode.
     */
    @Query("SELECT * FROM barcode_products WHERE barcode = :code LIMIT 1")
    suspend fun get(code: String): BarcodeProductEntity?

    @Upsert
    suspend fun upsert(row: BarcodeProductEntity)

    @Query("DELETE FROM barcode_products WHERE barcode = :code")
    suspend fun delete(code: String)

    @Query("DELETE FROM barcode_products")
    suspend fun clear()
}
