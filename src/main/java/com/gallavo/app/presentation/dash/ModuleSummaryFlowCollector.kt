/*
 * Push-based twin of ModuleSummaryFlow: each list emitted into the result sends its label to the
 * receiver.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.data.repository.ModuleEntity
import kotlinx.coroutines.flow.FlowCollector

internal fun FlowCollector<String>.ModuleSummaryFlowCollector(): FlowCollector<List<ModuleEntity>> =
    FlowCollector {
        val total = it.size
        // For example, three entities with two active gives "3 modules · 2 active".
        val noun = if (total == 1) "" else "s"
        val active = it.count { entity -> entity.active }
        emit("$total module$noun · $active active")
    }
