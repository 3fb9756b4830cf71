/*
 * Exposes a flow of profiles as a flow of regional allergen lists.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AllergensFlow(private val upstream: Flow<AppProfile>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Nothing filters out repeats, so each upstream profile yields exactly one emission.
        upstream.collect(AllergensCollector(collector))
    }
}
