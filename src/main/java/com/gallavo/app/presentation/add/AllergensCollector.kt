/*
 * Turns each profile into the allergen list for its region, looked up through FoodData.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.FoodData
import kotlinx.coroutines.flow.FlowCollector

internal class AllergensCollector(private val downstream: FlowCollector<List<String>>) : FlowCollector<AppProfile> {
    /**
     * Only the region is read, so changes to other profile fields emit the same list again.
     */
    override suspend fun emit(value: AppProfile) = downstream.emit(FoodData.allergensFor(value.region))
}
