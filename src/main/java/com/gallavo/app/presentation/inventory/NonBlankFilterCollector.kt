/*
 * Wraps a downstream collector and filters what reaches it.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector

// Forwards only non-empty search terms downstream.
class NonBlankFilterCollector<T>(
    private val downstream: FlowCollector<T>,
) : FlowCollector<T> {
    /**
     * Non-String values make the cast throw; "  " is not empty, so it passes through.
     */
    override suspend fun emit(value: T) { if ((value as String).isNotEmpty()) downstream.emit(value) }
}
