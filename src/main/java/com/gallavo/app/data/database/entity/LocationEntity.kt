/*
 * One row of the locations table: a node of the place tree (site, building, level, room, area,
 * container or section in type) under its parentId. kind holds "transport" for a vehicle site. A
 * location can carry a printed QR code; deletedAt retires it. The class is also the location's
 * JSON form in full exports.
 */
package com.gallavo.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "locations", indices = [Index("parent_id"), Index("qr_code")])
data class LocationEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "parent_id") val parentId: String? = null,
    val type: String,
    val name: String,
    val icon: String? = null,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    val kind: String? = null,
    @ColumnInfo(name = "qr_assigned_at") val qrAssignedAt: Long? = null,
    @ColumnInfo(name = "qr_code") val qrCode: String? = null,
    @ColumnInfo(name = "labelled_at") val labelledAt: Long? = null,
    val details: String? = null,
    @ColumnInfo(name = "deleted_at") val deletedAt: Long? = null,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
)
