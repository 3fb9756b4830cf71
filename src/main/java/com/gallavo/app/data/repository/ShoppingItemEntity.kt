/*
 * One row of the shopping_items table: a line on the shopping list, with the category it was added
 * under and a note of where it came from.
 */
package com.gallavo.app.data.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shopping_items")
data class ShoppingItemEntity(
    @PrimaryKey val id: String,
    val name: String,
    @ColumnInfo(name = "category_key") val categoryKey: String? = null,
    val notes: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
)
