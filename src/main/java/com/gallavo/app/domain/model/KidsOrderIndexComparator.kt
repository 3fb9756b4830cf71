/*
 * Orders map entries by the position of their key in the kids list, earliest first, ignoring the
 * Int values.
 */
package com.gallavo.app.domain.model

import java.util.Comparator
import java.util.Map

// Entries whose key is not among the children sort last.
class KidsOrderIndexComparator(private val kids: List<String?>) : Comparator<Map.Entry<String?, Int>> {
    override fun compare(left: Map.Entry<String?, Int>, right: Map.Entry<String?, Int>): Int {
        // indexOf returns -1 for an absent key, mapped to 999; with kids [p, r], r gives 1 and s
        // gives 999, so unlisted keys tie with each other.
        val leftIndex = kids.indexOf(left.key).let { if (it < 0) 999 else it }
        val rightIndex = kids.indexOf(right.key).let { if (it < 0) 999 else it }
        return compareValues(leftIndex, rightIndex)
    }
}
