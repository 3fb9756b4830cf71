/*
 * Push-based twin of FieldHelperFlow: each profile emitted into the returned collector forwards
 * its check onward.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

internal fun FlowCollector<Boolean>.FieldHelperFlowCollector(): FlowCollector<AppProfile> =
    FlowCollector { emit(it.trackedExtras().contains("fieldhelper")) }
