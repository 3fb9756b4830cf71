/*
 * Lazily drops null plans, collecting source anew for each collector.
 */
package com.gallavo.app.data.licence

import com.gallavo.app.domain.licence.Plan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Re-emits the plans of [source], skipping the emissions that carry no plan.
 */
internal fun licencePlanFlow(source: Flow<Plan?>): Flow<Plan> =
    flow {
        source.collect { plan ->
            if (plan != null) {
                // Order is kept, and a null never ends the flow.
                emit(plan)
            }
        }
    }
