/*
 * Dashboard preferences, kept as one JSON blob: the water dashboard's net-flow bar range, usage
 * sort, per-season adjustments, overridden and custom daily usages, and the medical dashboard's
 * rate mode.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class DashPrefs(
    val water: WaterPrefs = WaterPrefs(),
    val medical: MedPrefs = MedPrefs(),
)

@Serializable
data class WaterPrefs(
    /** The ± range of the net-flow bar in litres a day. */
    val netRange: Int = 50,
    /** Usage list order: "default", "asc" or "desc" by litres. */
    val sort: String = "default",
    /** Adjustment per season name. */
    val seasonal: Map<String, SeasonAdj> = emptyMap(),
    /** Replaced daily figures per Supply.BASE_USAGE id. */
    val overrides: Map<String, UsageOverride> = emptyMap(),
    val custom: List<CustomUsage> = emptyList(),
)

/** A season's change to daily water usage: litres ("flat") or a percentage of it ("pct"). */
@Serializable
data class SeasonAdj(val value: Double = 0.0, val type: String = "flat")

/** A daily usage figure per person ("person") or for the whole household ("household"). */
@Serializable
data class UsageOverride(val mode: String, val value: Double)

/** A water use the household added itself. */
@Serializable
data class CustomUsage(val id: String, val name: String, val icon: String, val litres: Double, val mode: String)

/** Which usage rate the medical dashboard counts days of supply by. */
@Serializable
data class MedPrefs(val mode: String = "typical")
