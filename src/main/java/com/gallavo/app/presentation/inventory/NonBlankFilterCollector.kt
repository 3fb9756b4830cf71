/*
 * Wraps a downstream collector and filters what reaches it.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector

// Forwards only non-blank search terms downstream.
class NonBlankFilterCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    /**
     * Non-String values make the cast throw; blank terms such as "  " are dropped.
     */
    override suspend fun emit(value: T) { if ((value as String).isNotBlank()) downstream.emit(value) }
}
