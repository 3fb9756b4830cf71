/*
 * Puts entries whose stamp matches the given one first: the match flags are compared in reverse,
 * so true sorts before false.
 */
package com.gallavo.app.data.backup

import java.util.Comparator

class StampComparator(private val stamp: String) : Comparator<CopyEntry> {
    override fun compare(previous: CopyEntry, current: CopyEntry): Int =
        (current.stamp == stamp).compareTo(previous.stamp == stamp)
}
