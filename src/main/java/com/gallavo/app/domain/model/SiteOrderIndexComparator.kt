/*
 * Orders map entries by where their key sits in the site order list, earliest first, ignoring the
 * Int values.
 */
package com.gallavo.app.domain.model

import java.util.Comparator
import java.util.Map

// Entries whose key is not in the site order sort last.
class SiteOrderIndexComparator(private val siteOrder: List<String?>) : Comparator<Map.Entry<String?, Int>> {
    override fun compare(left: Map.Entry<String?, Int>, right: Map.Entry<String?, Int>): Int {
        // A key missing from the list gets -1 from indexOf, which becomes 999; with [x, y], y
        // gives 1 and q gives 999, and two unlisted keys compare equal.
        val leftIndex = siteOrder.indexOf(left.key).let { if (it < 0) 999 else it }
        val rightIndex = siteOrder.indexOf(right.key).let { if (it < 0) 999 else it }
        return compareValues(leftIndex, rightIndex)
    }
}
