/*
 * What a repair of the database (DbRebuild) achieved: the pages of the damaged file and how many
 * were damaged, the live items after the repair, the items filled in from a backup and those
 * remade from what the indexes still held (by name), the rows per table still missing and taken
 * from the backup, and whether the extent of the damage could not be settled.
 */
package com.gallavo.app.data.recovery

data class RepairReport(
    val pages: Int,
    val damagedCount: Int,
    val liveItems: Int,
    val filledNames: List<String>,
    val createdNames: List<String>,
    val missing: Map<String, Int>,
    val fromBackup: Map<String, Int>,
    val unsure: Boolean,
)
