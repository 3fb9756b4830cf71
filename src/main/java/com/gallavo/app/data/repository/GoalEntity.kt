/*
 * One row of the goals table: a preparedness goal the user tracks, such as days of supply for a
 * category (targetDays) or a value to reach, with its colour, whether it shows on the dash and as
 * a time bar, and archivedAt once it is put away.
 */
package com.gallavo.app.data.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "goals")
data class GoalEntity(
    @PrimaryKey val id: String,
    val title: String,
    val type: String,
    @ColumnInfo(name = "category_key") val categoryKey: String,
    @ColumnInfo(name = "target_days") val targetDays: Int?,
    @ColumnInfo(name = "target_value") val targetValue: Int?,
    val pct: Int,
    @ColumnInfo(name = "color_hex") val colorHex: Long,
    @ColumnInfo(name = "on_dash") val onDash: Boolean,
    @ColumnInfo(name = "time_bar") val timeBar: Boolean,
    @ColumnInfo(name = "duration_days") val durationDays: Int?,
    @ColumnInfo(name = "elapsed_days") val elapsedDays: Int?,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "archived_at") val archivedAt: Long?,
)
