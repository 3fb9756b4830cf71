/*
 * One row of the activity_log table, which is append-only (a trigger refuses deletes): one change
 * to one entity (an item or a location), in seq order. All rows written by one user action share
 * an activityId. action is "create", "update", "delete" and the like; for a field change fieldName,
 * oldValue and newValue say what changed. source names where the change came from.
 */
package com.gallavo.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "activity_log", indices = [Index("entity_id")])
data class ActivityLogEntity(
    @PrimaryKey(autoGenerate = true) val seq: Long = 0,
    @ColumnInfo(name = "activity_id") val activityId: String,
    @ColumnInfo(name = "entity_id") val entityId: String,
    val action: String,
    @ColumnInfo(name = "field_name") val fieldName: String?,
    @ColumnInfo(name = "old_value") val oldValue: String?,
    @ColumnInfo(name = "new_value") val newValue: String?,
    val source: String?,
    @ColumnInfo(name = "created_at") val createdAt: Long,
)
