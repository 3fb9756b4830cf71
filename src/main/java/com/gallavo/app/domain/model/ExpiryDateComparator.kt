/*
 * Orders export rows by ascending expiry date, using Long.MAX_VALUE in place of a missing date.
 */
package com.gallavo.app.domain.model

import java.util.Comparator

// Rows without an expiry date sort after all dated rows.
class ExpiryDateComparator : Comparator<ExportRow> {
    override fun compare(left: ExportRow, right: ExportRow) = compareValues(
        left.item.expiryDate ?: Long.MAX_VALUE,
        right.item.expiryDate ?: Long.MAX_VALUE
    )
}
