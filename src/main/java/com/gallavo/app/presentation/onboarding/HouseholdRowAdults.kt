/*
 * Returns the profile's adults count as is, with no clamping.
 */
package com.gallavo.app.presentation.onboarding

import com.gallavo.app.domain.model.AppProfile

internal object HouseholdRowAdults {
    fun get(profile: AppProfile): Int = profile.adults
}
