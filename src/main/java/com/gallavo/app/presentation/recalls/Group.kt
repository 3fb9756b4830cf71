/*
 * Pairs one recall match with the items it affects, and derives their total quantity and a
 * representative item.
 */
package com.gallavo.app.presentation.recalls

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.RecallMatch

/** One recall, with all the affected items grouped under it. */
class Group(val m: RecallMatch, val items: List<ItemEntity>) {
    val count: Double get() = items.sumOf { it.quantity }
    /**
     * Throws if items is empty, so a Group must be built with at least one item.
     */
    val first: ItemEntity get() = items.first()
}
