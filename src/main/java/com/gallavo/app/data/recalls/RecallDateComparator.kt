/*
 * Sorts matches by recall date in descending order.
 */
package com.gallavo.app.data.recalls

import com.gallavo.app.domain.model.RecallMatch

/** Orders recall matches newest first; a recall without a date counts as 0. */
class RecallDateComparator : Comparator<RecallMatch> {
    /**
     * Swapping the arguments reverses the order, so dates 5 and 9 sort as 9, 5.
     */
    override fun compare(a: RecallMatch, b: RecallMatch): Int =
        compareValues(b.recall.date ?: 0L, a.recall.date ?: 0L)
}
