/*
 * Writes the given level lists through setFills and toasts with an Undo that hands setFills'
 * result to undoFills.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.presentation.common.Toaster
import com.gallavo.app.util.Fmt

internal suspend fun applyLevelsAndToast(
    vm: ItemDetailViewModel, levels: Map<String, List<Double>>,
    recs: List<ItemEntity>, toaster: Toaster, item: ItemEntity,
) {
    val undo = vm.setFills(levels)
    val n = recs.sumOf { it.quantity }.toInt()
    val first = levels.values.firstOrNull()?.firstOrNull()
    // With more than one container only the count is shown; otherwise the first level of the first
    // record is shown against the item's capacity.
    val message = if (n > 1) "Capacity set · $n containers"
                  else "Set to ${Fmt.qty(first)} ${item.unitLabel.orEmpty()} / ${Fmt.qty(item.refillCapacity)}${item.unitLabel.orEmpty()}"
    toaster.show(message, "Undo") { vm.undoFills(undo) }
}
