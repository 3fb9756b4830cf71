package com.gallavo.app.data.licence

import com.gallavo.app.domain.licence.Plan

/**
 * Copies [resolved] with [visible] as its plan and [toConfirmedState] as its plan-visibility flag.
 */
public fun withPlanState(
    resolved: LicenceState,
    visible: Plan?,
    toConfirmedState: Boolean,
): LicenceState = resolved.copy(plan = visible, planVisible = toConfirmedState)
