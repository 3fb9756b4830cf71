/*
 * Writes each emitted number into the shared state as a field tier.
 */
package com.gallavo.app.presentation.add

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Sets the field tier from its 1-based number. */
internal class FieldTierCollector(
    private val model: ItemEditViewModel,
) : FlowCollector<Int> {
    /**
     * Tier 1 selects entries[0]; zero, or a number above the entry count, throws.
     */
    override suspend fun emit(tier: Int) =
        model._state.update { it.copy(fieldTier = FieldTier.entries[tier - 1]) }
}
