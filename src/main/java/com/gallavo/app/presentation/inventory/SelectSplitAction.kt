/*
 * Splits a multi-unit item into single-unit cards through the view model's repository, then waits
 * for the group view to settle before moving the selection. card pairs a position with a member
 * id. The selection only changes if it still equals that card, so a selection made during the
 * split stays as it is.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

internal class SelectSplitAction(
    private val rec: ItemEntity,
    private val vm: ItemDetailViewModel,
    private val card: Pair<Int, String>
) : suspend (CoroutineScope) -> Unit {
    /**
     * Quantity 3 calls splitOff twice. Quantity 1 or below gives a repeat count of zero or less,
     * so nothing is split.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Peel every unit but one off into its own card, then follow the
        // viewed member's card to its new position while it stays selected.
        repeat(rec.quantity.toInt() - 1) { vm.repo.splitOff(card.second, 1) }
        // Wait until the member at the viewed position is unique among the
        // cards again, or that position holds no card.
        val settled = vm.groupView.distinctUntilChanged().first { g ->
            val own = g.cards.getOrNull(card.first)?.first
            // For example, cards [(a),(a),(b)] at position 0 keep waiting, and [(a),(b),(c)] pass.
            own == null || g.cards.count { it.first == own } == 1
        }
        if (vm.selected.value == card) {
            // Reads the settled snapshot that passed the wait rather than a later value.
            val own = settled.cards.getOrNull(card.first)
            // A null card at that position clears the selection.
            vm.selected.value = own?.let { card.first to it.first }
        }
    }
}
