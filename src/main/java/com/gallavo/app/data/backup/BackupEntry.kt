/*
 * One local backup as the index lists it: its .prov file in the backups folder, when it was made,
 * its size and item count, whether it is encrypted or pinned (kept by every cleanup), the user's
 * note, and the schedule's label for an automatic one.
 */
package com.gallavo.app.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupEntry(
    val id: String,
    /** The file's name in the backups folder, e.g. "2026-05-01_1430.prov". */
    val file: String,
    val created: Long,
    val sizeBytes: Long,
    val itemCount: Int,
    val encrypted: Boolean,
    val pinned: Boolean = false,
    val note: String = "",
    val periodicLabel: String? = null,
)
