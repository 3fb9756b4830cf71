/*
 * One row of the item_photos table: a photo of an item, kept as a file under its id, in the order
 * of position. ocrText holds the recognised text as JSON of PhotoText; the original* columns
 * describe the picture before it was scaled down, and hash is the file's content hash.
 */
package com.gallavo.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "item_photos", indices = [Index("item_id")])
data class ItemPhotoEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "item_id") val itemId: String,
    val position: Int,
    val width: Int,
    val height: Int,
    @ColumnInfo(name = "size_bytes") val sizeBytes: Long,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "taken_at") val takenAt: Long? = null,
    val source: String? = null,
    @ColumnInfo(name = "ocr_text") val ocrText: String? = null,
    @ColumnInfo(name = "original_bytes") val originalBytes: Long? = null,
    @ColumnInfo(name = "original_width") val originalWidth: Int? = null,
    @ColumnInfo(name = "original_height") val originalHeight: Int? = null,
    val hash: String? = null,
)
