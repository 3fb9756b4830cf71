/*
 * The user's backup settings, stored as one JSON value in the backup_prefs file: how often an
 * automatic backup runs (BackupScheduler.days), whether backups are encrypted and carry photos,
 * what they leave out ("barcodes", "history"), how many are kept (Retention's son, weeks and
 * months), and whether a Recovery Key or passphrase was saved so that an encrypted backup can be
 * opened on another phone.
 */
package com.gallavo.app.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupPrefs(
    val frequency: String = "Weekly",
    val encrypt: Boolean = true,
    val includePhotos: Boolean = true,
    val excluded: List<String> = emptyList(),
    val son: Int = 3,
    val weeks: Int = 3,
    val months: Int = 6,
    val restorableElsewhere: Boolean = false,
)
