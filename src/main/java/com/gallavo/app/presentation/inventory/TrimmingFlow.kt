/*
 * A Flow wrapper that applies TrimmingCollector lazily; nothing runs until collect is called.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Emits each upstream search term with surrounding whitespace removed.
class TrimmingFlow(private val upstream: Flow<String>) : Flow<String> {
    /**
     * Each collect call re-collects upstream; nothing is cached.
     */
    override suspend fun collect(collector: FlowCollector<String>) =
        upstream.collect(TrimmingCollector(collector))
}
