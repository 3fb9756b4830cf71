/*
 * Applies each non-null alert to the ItemsViewModel filters, choosing the sort from its kind and
 * turning on expiringOnly, then clears AlertRouter.listSort.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.AlertKind
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.presentation.navigation.AlertRouter
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Collects alert events and switches the inventory filters of ItemsViewModel to the matching sort. */
class AlertCollector(private val model: ItemsViewModel) : FlowCollector<AlertKind?> {
    override suspend fun emit(value: AlertKind?) {
        // A null value returns early, leaving both the filters and listSort unchanged.
        val kind = value ?: return
        // Only Rotation picks RotationDate; any other kind sorts by Expiry.
        val sort = if (kind == AlertKind.Rotation) InvSort.RotationDate else InvSort.Expiry
        model.filters.update { it.copy(sort = sort, expiringOnly = true) }
        AlertRouter.listSort.value = null
    }
}
