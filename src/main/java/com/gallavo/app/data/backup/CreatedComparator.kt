/*
 * Orders backup entries by created value, largest first, by swapping the arguments.
 */
package com.gallavo.app.data.backup

import java.util.Comparator

class CreatedComparator : Comparator<BackupEntry> {
    override fun compare(previous: BackupEntry, current: BackupEntry): Int =
        current.created.compareTo(previous.created)
}
