/*
 * The unit, date and currency defaults of one region, as Regions.apply writes them to the profile.
 */
package com.gallavo.app.domain.model

data class RegionDefaults(
    val weight: String,
    val volume: String,
    val energy: String,
    val date: String,
    val currency: String,
)
