/*
 * One row of the barcode_products table: what a product lookup found for one barcode (name, brand,
 * size, category guess, origins), with the source that answered and when. extra and images hold
 * JSON of the further fields and picture links.
 */
package com.gallavo.app.data.barcode

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "barcode_products")
data class BarcodeProductEntity(
    @PrimaryKey val barcode: String,
    val name: String,
    val brand: String?,
    @ColumnInfo(name = "quantity_text") val quantityText: String?,
    @ColumnInfo(name = "net_weight") val netWeight: Double?,
    @ColumnInfo(name = "net_unit") val netUnit: String?,
    @ColumnInfo(name = "category_key") val categoryKey: String?,
    @ColumnInfo(name = "subcategory_key") val subcategoryKey: String?,
    @ColumnInfo(name = "category_text") val categoryText: String?,
    val origins: String?,
    val source: String,
    @ColumnInfo(name = "fetched_at") val fetchedAt: Long,
    val extra: String?,
    val images: String?,
)
