/*
 * Exposes ItemsViewModel.cycleGrouping as a reusable no-argument function object.
 */
package com.gallavo.app.presentation.inventory

internal class CycleGroupingAction(
    private val vm: ItemsViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.cycleGrouping()
    }
}
