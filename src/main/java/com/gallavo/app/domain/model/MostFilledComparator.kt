/*
 * Orders name and count pairs by count, largest first, ignoring the string.
 */
package com.gallavo.app.domain.model

import java.util.Comparator

class MostFilledComparator : Comparator<Pair<String, Int>> {
    override fun compare(left: Pair<String, Int>, right: Pair<String, Int>) =
        compareValues(right.second, left.second)
}
