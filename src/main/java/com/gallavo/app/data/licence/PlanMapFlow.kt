/*
 * Wraps upstream so that each state it emits is passed on as its plan, null included.
 */
package com.gallavo.app.data.licence

import com.gallavo.app.domain.licence.Plan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow mapping each emitted state to its plan. */
internal class PlanMapFlow(private val upstream: Flow<LicenceState>) : Flow<Plan?> {
    override suspend fun collect(collector: FlowCollector<Plan?>) {
        // Each emit suspends upstream until the collector returns.
        upstream.collect { value ->
            collector.emit(value.plan)
        }
    }
}
