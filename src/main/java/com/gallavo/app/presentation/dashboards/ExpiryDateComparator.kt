/*
 * Sorts items so that the earliest expiry date comes first.
 */
package com.gallavo.app.presentation.dashboards

import com.gallavo.app.data.database.entity.ItemEntity
import kotlin.comparisons.compareValues

/**
 * Orders items by ascending expiry date.
 */
internal class ExpiryDateComparator: Comparator<ItemEntity> {
    /**
     * compareValues puts a null date before any non-null date.
     */
    override fun compare(a: ItemEntity, b: ItemEntity): Int =
        compareValues(a.expiryDate, b.expiryDate)
}
