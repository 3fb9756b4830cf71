/*
 * Returns the profile's children count as is, with no clamping.
 */
package com.gallavo.app.presentation.onboarding

import com.gallavo.app.domain.model.AppProfile

internal object HouseholdRowChildren {
    fun get(profile: AppProfile): Int = profile.children
}
