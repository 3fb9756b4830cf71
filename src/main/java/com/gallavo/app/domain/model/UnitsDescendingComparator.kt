/*
 * Orders export rows by ExportBuilder.units under the given options, largest first.
 */
package com.gallavo.app.domain.model

import java.util.Comparator

class UnitsDescendingComparator(private val options: ExportOptions) : Comparator<ExportRow> {
    override fun compare(left: ExportRow, right: ExportRow) =
        compareValues(ExportBuilder.units(right, options), ExportBuilder.units(left, options))
}
