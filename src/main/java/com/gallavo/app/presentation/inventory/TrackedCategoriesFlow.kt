/*
 * Turns a profile flow into a flow of tracked-category lists, delegating the mapping to
 * TrackedCategoriesCollector.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Projects the tracked-category list of each profile. */
class TrackedCategoriesFlow(
    private val upstream: Flow<AppProfile>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Every collect call collects upstream afresh, in the caller's coroutine.
        upstream.collect(TrackedCategoriesCollector(collector))
    }
}
