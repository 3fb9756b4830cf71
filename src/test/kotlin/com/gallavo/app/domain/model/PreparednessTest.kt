/*
 * Days of supply against goals: the preparedness card counts the tracked categories that have a
 * figure and is ready for as long as the shortest lasts; supply goals still short become gaps,
 * most urgent first, with the food or water still to get.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.SupplyState
import org.junit.Assert.assertEquals
import org.junit.Test

class PreparednessTest {
    private val s = SupplyState(
        water = SupplyState.Water("Summer", days = 30, storedL = 180.0, usage = 6.0, collectedYear = 0.0, usedYear = 0.0,
            seasonAdj = 0.0, people = 2, baseUsage = 6.0),
        food = SupplyState.Food(storedKg = 96.0, dailyKg = 0.8, dailyKcal = 4000, days = 120, groups = emptyMap()),
        medical = emptyList(),
        prefs = DashPrefs(),
        people = 2,
    )

    @Test
    fun theCardIsReadyForAsLongAsTheShortestCountedSupply() {
        val card = Preparedness.card(s, primaryGoalDays = 90, prepCount = 4, prepTrack = emptyList())
        assertEquals(listOf("water", "food"), card.counted)
        assertEquals(30, card.days)
        assertEquals(1f / 3, card.pct, 1e-6f)
        assertEquals(listOf(30 to 1f / 3, 120 to 1f), card.bars.map { it.days to it.pct })
        val chosen = Preparedness.card(s, 90, prepCount = 1, prepTrack = listOf("energy", "food"))
        assertEquals(listOf("food"), chosen.counted)
        assertEquals(120, chosen.days)
        assertEquals(1, chosen.bars.size)
    }

    @Test
    fun shortGoalsBecomeGapsMostUrgentFirst() {
        fun goal(id: String, cat: String, target: Int?, archived: Long? = null) =
            GoalEntity(id, id, "supply", cat, target, null, 0, 0, true, false, null, null, 0, 0, archived)
        val gaps = NeedToBuy.gaps(listOf(
            goal("f", "food", 200), goal("w", "water", 365), goal("w2", "water", 20),
            goal("old", "water", 900, archived = 1), goal("e", "energy", 50),
        ), s)
        assertEquals(listOf("w", "f"), gaps.map { it.goal.id })
        assertEquals(listOf(5, 3), gaps.map { it.urgency })
        assertEquals("~2010 L of water", gaps[0].amount)
        assertEquals("~64 kg of food", gaps[1].amount)
    }
}
