package com.gallavo.app.data.backup

/** An opened backup together with its data encryption key and manifest. */
class Unlocked(
    val opened: BackupFormat.Opened,
    val dek: ByteArray?,
    val manifest: BackupManifest,
)
