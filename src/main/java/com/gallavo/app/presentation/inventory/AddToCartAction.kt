/*
 * Builds one shopping-list entry from an inventory item and a quantity and saves it through the
 * view model's planning repository when invoked. The scope argument is not read, so the save runs
 * in the caller's coroutine.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.domain.model.InventoryView
import kotlinx.coroutines.CoroutineScope

internal class AddToCartAction(
    private val rec: ItemEntity, private val qty: Int,
    private val vm: ItemDetailViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // One cart line per item type: name (+pack spec) + quantity;
        // " xN" is appended when qty > 1.
        val pack = InventoryView.packSize(rec)
        val base = InventoryView.baseName(rec.name)
        // For example, pack 6 with no unitLabel gives " (6pk)", and qty 3 then makes "Water (6pk)
        // x3" for base "Water".
        val spec = if (pack > 1) " (${pack}${rec.unitLabel ?: "pk"})" else ""
        val qtySpec = if (qty > 1) " x$qty" else ""
        // Each call saves a new entity with a newId id and the current time, and no existing line
        // is checked first.
        vm.plan.saveShopping(
            ShoppingItemEntity(
                id = PlanningRepository.newId(),
                name = "$base$spec$qtySpec",
                categoryKey = rec.categoryKey,
                notes = "Added from item detail",
                createdAt = System.currentTimeMillis()
            )
        )
    }
}
