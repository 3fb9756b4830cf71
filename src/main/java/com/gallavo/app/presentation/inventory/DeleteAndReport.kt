/*
 * Deletes through the view model according to mode and calls onDeleted only when the returned list
 * is non-empty.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.InventoryView

internal suspend fun deleteAndReport(
    mode: String, vm: ItemDetailViewModel, reason: String,
    onDeleted: (List<String>, String) -> Unit, count: Int, entity: ItemEntity,
) {
    val removed: List<String> =
        if (mode == "all") vm.deleteAll(reason)
        else if (mode == "one") vm.deleteFirst(reason)
        else vm.delete(reason)
    if (removed.isNotEmpty()) {
        // Only mode "all" prefixes the count to the base name, e.g. count 3 gives "3× " then the
        // base name; other modes show the full name.
        val label = if (mode == "all") "${count}× ${InventoryView.baseName(entity.name)}"
                    else entity.name
        onDeleted(removed, label)
    }
}
