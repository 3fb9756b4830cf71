/*
 * A Flow wrapper: collecting it feeds every upstream term through NonBlankFilterCollector before
 * the term reaches the caller's collector.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonBlankFilterFlow(private val upstream: Flow<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(NonBlankFilterCollector(collector))
}
