/*
 * One row of the usage_stats table: a local usage counter (see UsageStats for the keys) and its
 * running total.
 */
package com.gallavo.app.data.stats

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "usage_stats")
data class UsageStatEntity(
    @PrimaryKey val key: String,
    val value: Long,
)
