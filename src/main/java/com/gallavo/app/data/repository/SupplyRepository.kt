/*
 * How long the stores last: live items, the household, the dashboard preferences, the local
 * climate and the profile, combined into one SupplyState that re-emits when any of them changes.
 * Water is the litres held in stored water and refillable water containers over the household's
 * daily use (Supply's base and custom uses, plus this season's adjustment); food is the kilograms
 * of food held over the household's daily need; medical supplies count per kind (Medical).
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.DashPrefs
import com.gallavo.app.domain.model.Household
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.Local
import com.gallavo.app.domain.model.Medical
import com.gallavo.app.domain.model.Supply
import com.gallavo.app.domain.model.Units
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/** The supply figures the dashboards, goals and the preparedness card read. */
data class SupplyState(
    val water: Water,
    val food: Food,
    val medical: List<Medical.Row>,
    val prefs: DashPrefs,
    val people: Int,
) {
    /** Water: litres held and used a day, and the days they last. */
    data class Water(
        val season: String,
        val days: Long,
        val storedL: Double,
        /** Litres a day, with this season's adjustment. */
        val usage: Double,
        val collectedYear: Double,
        val usedYear: Double,
        /** Litres a day this season adds (or takes off). */
        val seasonAdj: Double,
        val people: Int,
        /** Litres a day before the season's adjustment. */
        val baseUsage: Double,
    )

    /** Food: kilograms held (also per subcategory) and needed a day, and the days they last. */
    data class Food(
        val storedKg: Double,
        val dailyKg: Double,
        val dailyKcal: Int,
        val days: Long,
        val groups: Map<String, Double>,
    )

    /** Whole days of supply for a category, or null when it has no such figure or nothing is held. */
    fun daysFor(categoryKey: String?): Int? = when (categoryKey) {
        "water" -> water.days.toInt().takeIf { water.storedL > 0 }
        "food" -> food.days.toInt().takeIf { food.storedKg > 0 }
        "health" -> medical.filter { it.units > 0 }.minOfOrNull { it.days }?.toInt()
        else -> null
    }
}

@Singleton
class SupplyRepository @Inject constructor(
    items: ItemRepository,
    household: HouseholdRepository,
    display: DisplaySettingsStore,
    local: LocalStore,
    profiles: ProfileStore,
) {
    val state: Flow<SupplyState> = combine(
        items.observeLive(), household.observe(), display.dash, local.data, profiles.profile,
    ) { live, members, prefs, place, profile ->
        // The household composition counts; the member list stands in when it counts nobody.
        val people = profile.householdTotal.takeIf { it > 0 } ?: members.size
        val kcal = if (profile.householdTotal > 0) profile.dailyKcal else members.sumOf { Household.rate(it.category).first }
        val south = place.lat.toDoubleOrNull()?.let { it < 0 } ?: (profile.region in SOUTH)
        state(live.filter { !it.donation }, people, kcal, prefs, Local.season(LocalDate.now().monthValue, south))
    }

    companion object {
        /** Food energy per kilogram of stored food, for the daily need in kilograms. */
        const val KCAL_PER_KG = 4000.0
        private val SOUTH = setOf("Australia", "New Zealand", "South Africa")

        /** The supply figures for [held] items and a household of [people] needing [kcal] a day. */
        fun state(held: List<ItemEntity>, people: Int, kcal: Int, prefs: DashPrefs, season: String): SupplyState {
            val wp = prefs.water
            val base = Supply.BASE_USAGE.sumOf { Supply.usageL(it, wp, people) } + wp.custom.sumOf { Supply.customL(it, people) }
            val adj = wp.seasonal[season]?.let { if (it.type == "pct") base * it.value / 100.0 else it.value } ?: 0.0
            val usage = (base + adj).coerceAtLeast(0.0)
            val storedL = held.filter { it.categoryKey == "water" }.sumOf { litres(it) }
            val food = held.filter { it.categoryKey == "food" }
            val kg = food.groupBy { it.subcategoryKey.orEmpty() }.mapValues { (_, l) -> l.sumOf { kilograms(it) } }.filterValues { it > 0 }
            val dailyKg = kcal / KCAL_PER_KG
            return SupplyState(
                water = SupplyState.Water(season, days(storedL, usage), storedL, usage, 0.0, usage * 365, adj, people, base),
                food = SupplyState.Food(kg.values.sum(), dailyKg, kcal, days(kg.values.sum(), dailyKg), kg),
                medical = Medical.rows(held, people, prefs.medical),
                prefs = prefs,
                people = people,
            )
        }

        private fun days(held: Double, perDay: Double): Long = if (perDay > 0) (held / perDay).toLong() else 0L

        /** Litres of water an item holds: a refillable one's fill, else every pack's net volume. */
        private fun litres(i: ItemEntity): Double =
            if (InventoryView.fillable(i)) (i.refillCurrent ?: 0.0).let { Units.toL(it, InventoryView.fillUnit(i)) ?: it } * i.quantity
            else (i.netWeight ?: 0.0).let { Units.toL(it, i.weightUnit) ?: Units.toKg(it, i.weightUnit) ?: 0.0 } * i.quantity * InventoryView.packSize(i)

        /** Kilograms of food an item holds, liquids counted a litre to the kilogram. */
        private fun kilograms(i: ItemEntity): Double =
            (i.netWeight ?: 0.0).let { Units.toKg(it, i.weightUnit) ?: Units.toL(it, i.weightUnit) ?: 0.0 } * i.quantity * InventoryView.packSize(i)
    }
}
