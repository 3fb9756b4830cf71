/*
 * One row of the prep_history table: the preparedness figure (days of supply) recorded for one
 * day, keyed by its ISO date text, with the time it was recorded.
 */
package com.gallavo.app.data.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "prep_history")
data class PrepHistoryEntity(
    @PrimaryKey val date: String,
    val days: Int,
    @ColumnInfo(name = "recorded_at") val recordedAt: Long,
)
