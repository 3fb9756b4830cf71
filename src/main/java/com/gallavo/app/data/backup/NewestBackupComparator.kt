/*
 * Sorts entries newest first by passing the two created times to compareValues in reverse order.
 */
package com.gallavo.app.data.backup

/** Orders backups newest first. */
internal class NewestBackupComparator : Comparator<BackupEntry> {
    override fun compare(a: BackupEntry, b: BackupEntry): Int = compareValues(b.created, a.created)
}
