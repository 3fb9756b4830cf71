/*
 * Returns the profile's infants count as is, with no clamping.
 */
package com.gallavo.app.presentation.onboarding

import com.gallavo.app.domain.model.AppProfile

internal object HouseholdRowInfants {
    fun get(profile: AppProfile): Int = profile.infants
}
