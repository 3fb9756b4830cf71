/*
 * The note BackupCopies keeps (copies.json) of the folder backups are copied to: the picked tree,
 * its name as shown and whether it is on this phone, the last error and since when copying fails,
 * when the folder was last brought up to date, the copies in it, and the documents a cut-short
 * copy or a sweep left to delete (leftovers, making).
 */
package com.gallavo.app.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class CopyFolder(
    val tree: String? = null,
    val shown: String = "",
    val onPhone: Boolean = false,
    val error: String? = null,
    val errorAt: Long? = null,
    val copies: List<CopyEntry> = emptyList(),
    val leftovers: List<String> = emptyList(),
    val making: String? = null,
    val lastDone: Long? = null,
    val failingSince: Long? = null,
    val toldDay: Long = 0,
)

/**
 * One backup's copy in the folder: the local backup's creation time, the document's name and Uri,
 * its size, the local file's stamp when copied, its pin, its SHA-256 as hex, when it was last read
 * back, and whether it was found damaged.
 */
@Serializable
data class CopyEntry(
    val created: Long,
    val name: String,
    val doc: String,
    val size: Long,
    val stamp: String,
    val pinned: Boolean,
    val sum: String = "",
    val checked: Long = 0,
    val bad: Boolean = false,
)
