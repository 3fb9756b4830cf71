/*
 * Orders export rows by count, highest first, by swapping the arguments.
 */
package com.gallavo.app.domain.model

import java.util.Comparator

class CountDescendingComparator : Comparator<ExportRow> {
    override fun compare(left: ExportRow, right: ExportRow) = compareValues(right.count, left.count)
}
