/*
 * Push-based twin of ModulesFlow: profiles emitted into the result forward their check to the
 * receiver.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

internal fun FlowCollector<Boolean>.ModulesFlowCollector(): FlowCollector<AppProfile> =
    FlowCollector { emit(it.trackedExtras().contains("modules")) }
