/*
 * Returns the profile's teens count as is, with no clamping.
 */
package com.gallavo.app.presentation.onboarding

import com.gallavo.app.domain.model.AppProfile

internal object HouseholdRowTeens {
    fun get(profile: AppProfile): Int = profile.teens
}
