/*
 * Orders map entries by the position of their key in the given list, earliest first; the Int
 * values play no part.
 */
package com.gallavo.app.domain.model

import java.util.Comparator
import java.util.Map

// Entries whose key is not in the order list sort last.
class OrderIndexComparator(private val order: List<String?>) : Comparator<Map.Entry<String?, Int>> {
    override fun compare(left: Map.Entry<String?, Int>, right: Map.Entry<String?, Int>): Int {
        // indexOf gives -1 for a missing key, which becomes 99: with order [a, b], key b gives 1
        // and key z gives 99.
        val leftIndex = order.indexOf(left.key).let { if (it < 0) 99 else it }
        val rightIndex = order.indexOf(right.key).let { if (it < 0) 99 else it }
        return compareValues(leftIndex, rightIndex)
    }
}
