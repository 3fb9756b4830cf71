/*
 * One row of the usage_days table: the sessions and foreground time counted on one day, keyed by
 * its ISO date text.
 */
package com.gallavo.app.data.stats

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "usage_days")
data class UsageDayEntity(
    @PrimaryKey val date: String,
    val sessions: Int,
    @ColumnInfo(name = "time_ms") val timeMs: Long,
)
