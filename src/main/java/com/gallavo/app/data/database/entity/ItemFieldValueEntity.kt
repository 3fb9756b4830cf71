/*
 * One row of the item_field_values table: the text value of one extra field (fieldKey) of one
 * item. An item holds at most one value per field key.
 */
package com.gallavo.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "item_field_values", primaryKeys = ["item_id", "field_key"], indices = [Index("field_key")])
data class ItemFieldValueEntity(
    @ColumnInfo(name = "item_id") val itemId: String,
    @ColumnInfo(name = "field_key") val fieldKey: String,
    @ColumnInfo(name = "value") val textValue: String?,
)
