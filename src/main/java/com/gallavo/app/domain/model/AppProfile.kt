/*
 * The household's profile from setup and settings: who they are, the region and its units, the
 * household composition, the preparedness goal and the privacy switches. Tracked categories and
 * extras are the chosen lists, or the living situation's defaults until some are chosen. The
 * daily food and water totals add up Household.rate over the composition.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class AppProfile(
    val name: String = "",
    val householdName: String = "",
    val experience: String = "beginner",
    val situation: String = "apartment",
    val region: String = "",
    val weightUnit: String = "Metric (kg)",
    val volumeUnit: String = "Metric (L)",
    val energyUnit: String = "cal",
    val dateFormat: String = "DD/MM/YYYY",
    val currency: String = "AUD",
    val adults: Int = 1,
    val teens: Int = 0,
    val children: Int = 0,
    val infants: Int = 0,
    val seniors: Int = 0,
    val primaryGoalDays: Int = 90,
    val categories: List<String>? = null,
    val extras: List<String>? = null,
    val usageAnalytics: Boolean = false,
    val offlineMode: Boolean = false,
    /** First-run setup was finished; Settings' Restart onboarding clears it and keeps the rest. */
    val onboarded: Boolean = false,
) {
    val householdTotal: Int get() = adults + teens + children + infants + seniors

    private fun count(category: String) = when (category) {
        "adults" -> adults
        "teens" -> teens
        "children" -> children
        "infants" -> infants
        else -> seniors
    }

    /** Daily food for the whole household in kcal. */
    val dailyKcal: Int get() = Household.ROSTER_ORDER.sumOf { Household.rate(it).first * count(it) }

    /** Daily water for the whole household in litres. */
    val dailyWaterL: Double get() = Household.ROSTER_ORDER.sumOf { Household.rate(it).second * count(it) }

    fun trackedCategories(): List<String> =
        categories ?: Living.CAT_DEFAULTS[situation] ?: Living.ALL_CATS

    fun trackedExtras(): List<String> = extras ?: Living.EXTRA_DEFAULTS[situation].orEmpty()
}
