/*
 * Splits one off the group's first card and opens the editor on it, otherwise on item.id.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity

internal suspend fun splitAndEdit(
    onEdit: (String, Boolean, Boolean) -> Unit,
    gvNow: GroupView, item: ItemEntity, vm: ItemDetailViewModel,
) {
    // A missing card or a null first skips splitOne entirely.
    val firstCard = gvNow.cards.firstOrNull() ?: run {
        onEdit(item.id, false, true); return
    }
    val firstId = firstCard.first ?: run {
        onEdit(item.id, false, true); return
    }
    val newId = vm.splitOne(firstId)
    onEdit(newId ?: item.id, false, true)
}
