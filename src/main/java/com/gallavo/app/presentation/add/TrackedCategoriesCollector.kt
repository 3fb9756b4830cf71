/*
 * Adapts a collector of category lists so that each incoming profile is forwarded as its tracked
 * categories.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

internal class TrackedCategoriesCollector(private val downstream: FlowCollector<List<String>>) : FlowCollector<AppProfile> {
    /**
     * Emits one list per profile, in arrival order.
     */
    override suspend fun emit(value: AppProfile) = downstream.emit(value.trackedCategories())
}
