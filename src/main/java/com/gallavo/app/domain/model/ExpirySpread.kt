/*
 * The Expiry Spread of an item: the records of the same product (base name and category) that
 * are still held and have an expiry date, soonest first, so the detail card can show how their
 * dates spread out from the one chosen.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

object ExpirySpread {
    fun recordsFor(target: ItemEntity, members: List<ItemEntity>): List<ItemEntity> {
        val key = InventoryView.baseName(target.name).lowercase() to target.categoryKey
        return (members + target).distinctBy { it.id }
            .filter { it.deletedAt == null && it.expiryDate != null && (InventoryView.baseName(it.name).lowercase() to it.categoryKey) == key }
            .sortedWith(compareBy<ItemEntity> { it.expiryDate }.thenBy { it.createdAt })
    }
}
