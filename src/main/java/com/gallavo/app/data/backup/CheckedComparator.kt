/*
 * Orders copy entries by their checked value, smallest first.
 */
package com.gallavo.app.data.backup

import java.util.Comparator

class CheckedComparator : Comparator<CopyEntry> {
    override fun compare(previous: CopyEntry, current: CopyEntry): Int =
        previous.checked.compareTo(current.checked)
}
