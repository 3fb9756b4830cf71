/*
 * Adapts a list collector to accept profiles, forwarding one category list per profile.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

/** Maps each profile to its tracked categories and passes them downstream. */
class TrackedCategoriesCollector(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<AppProfile> {
    override suspend fun emit(value: AppProfile) {
        // Waits for the downstream emit to finish before returning.
        collector.emit(value.trackedCategories())
    }
}
