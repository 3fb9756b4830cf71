/*
 * Totals the amount before and after filling, writes the new levels through setFills, and hands
 * setFills' result to undoFills when Undo is tapped.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.presentation.common.Toaster
import com.gallavo.app.util.Fmt

// Fills every container to its capacity and offers an undo in the toast.
internal suspend fun applyFillsAndToast(
    fillRecs: List<ItemEntity>, vm: ItemDetailViewModel,
    item: ItemEntity, toaster: Toaster,
) {
    // Each record's level is weighted by its quantity and a null level counts as 0, e.g. current
    // 1.5 with quantity 2 adds 3.0.
    val beforeFilled = fillRecs.sumOf { (it.refillCurrent ?: 0.0) * it.quantity }
    val afterFilled = fillRecs.sumOf { (it.refillCapacity ?: 0.0) * it.quantity }
    val n = fillRecs.sumOf { it.quantity }.toInt()
    // Each record id maps to one capacity value per container, e.g. quantity 3 with capacity 2.0
    // gives [2.0, 2.0, 2.0].
    val levels = fillRecs.associate { r ->
        r.id to List(r.quantity.toInt()) { r.refillCapacity ?: 0.0 }
    }
    val undo = vm.setFills(levels)
    val unit = item.unitLabel.orEmpty()
    val totals = if (n > 1) "${Fmt.qty(afterFilled)} $unit / ${Fmt.qty(afterFilled)}$unit · $n containers"
                 else "${Fmt.qty(afterFilled)} $unit / ${Fmt.qty(afterFilled)}$unit"
    val message = "Filled by ${Fmt.qty(afterFilled - beforeFilled)} $unit · now $totals"
    toaster.show(message, "Undo") { vm.undoFills(undo) }
}
