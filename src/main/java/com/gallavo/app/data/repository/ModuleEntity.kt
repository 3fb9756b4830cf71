/*
 * One row of the modules table: a module file that passed ModuleCheck, kept under its namespace
 * with its checked text (fileJson). At most one module of a type is active at a time.
 */
package com.gallavo.app.data.repository

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "modules")
data class ModuleEntity(
    @PrimaryKey val namespace: String,
    val type: String,
    @ColumnInfo(name = "display_name") val displayName: String,
    val description: String?,
    val author: String?,
    val version: String,
    @ColumnInfo(name = "file_json") val fileJson: String,
    @ColumnInfo(name = "added_at") val addedAt: Long,
    val active: Boolean,
    @ColumnInfo(name = "activated_at") val activatedAt: Long?,
)
