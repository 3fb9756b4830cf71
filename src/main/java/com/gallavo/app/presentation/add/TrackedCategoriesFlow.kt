/*
 * Maps a flow of profiles to a flow of tracked-category lists by wrapping the collector.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TrackedCategoriesFlow(private val upstream: Flow<AppProfile>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each collect call collects upstream again with its own new wrapper.
        upstream.collect(TrackedCategoriesCollector(collector))
    }
}
