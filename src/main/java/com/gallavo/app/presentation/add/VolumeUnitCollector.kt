/*
 * Reduces each profile to a short volume-unit label and emits that label downstream.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

internal class VolumeUnitCollector(private val downstream: FlowCollector<String>) : FlowCollector<AppProfile> {
    override suspend fun emit(value: AppProfile) {
        // The case-sensitive substring test maps any value containing "Imperial" to "gal" and
        // every other value, for example "Metric", to "L".
        val unit = if (value.volumeUnit.contains("Imperial")) "gal" else "L"
        downstream.emit(unit)
    }
}
