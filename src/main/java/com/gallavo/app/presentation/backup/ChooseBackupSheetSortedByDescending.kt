/*
 * Newest-first comparator that swaps the arguments to `compareValues`; any element that is not a
 * `BackupEntry` throws `ClassCastException`.
 */
package com.gallavo.app.presentation.backup

import com.gallavo.app.data.backup.BackupEntry
import kotlin.comparisons.compareValues

/** Orders backup entries newest first by their creation time. */
public class ChooseBackupSheetSortedByDescending<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((b as BackupEntry).created, (a as BackupEntry).created)
}
