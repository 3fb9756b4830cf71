package com.gallavo.app.data.licence

import com.gallavo.app.domain.licence.Plan

/**
 * The plan of [state] when [confirmed] is set, otherwise no plan.
 */
public fun selectLicencePlan(state: LicenceState, confirmed: Boolean): Plan? =
    if (confirmed) state.status.plan else null
