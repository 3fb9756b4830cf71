/*
 * Removes leading and trailing whitespace from each string before handing it to the downstream
 * collector.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.FlowCollector

class TrimmingCollector(private val downstream: FlowCollector<String>) : FlowCollector<String> {
    override suspend fun emit(value: String) = downstream.emit(value.trim())
}
