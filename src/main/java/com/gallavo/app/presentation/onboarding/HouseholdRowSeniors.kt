/*
 * Returns the profile's seniors count as is, with no clamping.
 */
package com.gallavo.app.presentation.onboarding

import com.gallavo.app.domain.model.AppProfile

internal object HouseholdRowSeniors {
    fun get(profile: AppProfile): Int = profile.seniors
}
