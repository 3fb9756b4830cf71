/*
 * The Primary Preparedness Goal card: how many days the household's stores last against its goal.
 * The tracked categories are the card's chosen ones, or every category with a days-of-supply
 * figure; those that have a figure are counted, each gets a bar (as many as the card shows), and
 * the household is ready for as long as its shortest counted supply lasts.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.repository.SupplyState

object Preparedness {
    /** One category's bar: its days of supply and their share of the goal (0..1). */
    data class Bar(val categoryKey: String, val label: String, val days: Int, val pct: Float)

    /** The goal, the days the stores last, the share of the goal met and the counted categories. */
    data class Card(val goalDays: Int, val days: Int, val pct: Float, val bars: List<Bar>, val counted: List<String>)

    /** Categories that have a days-of-supply figure, in display order. */
    val SUPPLIED = listOf("water", "food", "health")

    fun card(s: SupplyState, primaryGoalDays: Int, prepCount: Int, prepTrack: List<String>): Card {
        val goal = primaryGoalDays.coerceAtLeast(1)
        fun share(d: Int) = (d.toFloat() / goal).coerceIn(0f, 1f)
        val counted = prepTrack.ifEmpty { SUPPLIED }.mapNotNull { k -> s.daysFor(k)?.let { k to it.coerceAtLeast(0) } }
        val days = counted.minOfOrNull { it.second } ?: 0
        val bars = counted.take(prepCount.coerceAtLeast(0)).map { (k, d) ->
            Bar(k, Categories.byKey(k)?.label ?: k, d, share(d))
        }
        return Card(goal, days, share(days), bars, counted.map { it.first })
    }
}
