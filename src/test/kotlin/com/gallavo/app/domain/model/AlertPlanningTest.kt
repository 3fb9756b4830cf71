/*
 * Alert planning: already-announced groups stay quiet, a group moving from soon to due is
 * announced once more, cleared groups drop out of the sent set, low-stock alerts repeat once per
 * window, and the wording carries the real numbers.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AlertPlanningTest {
    /**
     * The expiry window is 7 days and rotation alerts are off. The low-stock window of 7 sets the
     * period number in low-stock keys: day 14 gives period 2 and day 21 gives period 3.
     */
    private val s = AlertSettings(expiryWindow = 7, rotationOn = false, lowStockWindow = 7)

    @Test
    fun eachStageOfAGroupIsAnnouncedOnceAndClearsWhenGone() {
        val milk = listOf(item("a", "Milk").copy(expiryDate = 105))
        // Day 100 is 5 days before 105, inside the 7-day window, so the stage is "soon".
        val first = AlertPlanner.plan(milk, emptyMap(), 100, s, emptySet())
        var sent = AlertPlanner.keep(emptySet(), first, first)
        assertEquals(setOf("Expiry:milk:105:soon"), sent)
        // On day 101 the only planned key is already in sent, so nothing is planned.
        assertTrue(AlertPlanner.plan(milk, emptyMap(), 101, s, sent).isEmpty())

        // On day 105 no days are left, which is the "due" stage. Its key is new, so it is
        // announced.
        val due = AlertPlanner.plan(milk, emptyMap(), 105, s, sent)
        assertEquals(listOf("Expiry:milk:105:due"), due.map { it.key })
        // The second argument is everything currently due. The milk group is still present, so its
        // soon key stays next to the new due key.
        sent = AlertPlanner.keep(sent, AlertPlanner.due(milk, emptyMap(), 105, s), due)
        assertEquals(setOf("Expiry:milk:105:soon", "Expiry:milk:105:due"), sent)

        // With nothing due, every key in sent drops out.
        assertTrue(AlertPlanner.keep(sent, emptyList(), emptyList()).isEmpty())
    }

    @Test
    fun lowStockKeysCarryTheStateAndThePeriod() {
        val items = listOf(
            item("a", "AA Batteries (24pk)", 0.0, "energy").copy(minUnits = 10.0),
            item("b", "Rice", 2.0).copy(minUnits = 5.0),
            item("c", "Beans", 1.0).copy(targetUnits = 10.0),
        )
        // Batteries with 0 units against a minimum of 10 are "out". Rice with 2 units against 5 is
        // "min". Beans have only a target and no minimum, so they give no alert. The key name is
        // lower-cased and loses "(24pk)".
        assertEquals(
            listOf("LowStock:aa batteries:out:2", "LowStock:rice:min:2"),
            AlertPlanner.lowStock(items, today = 14, s = s).map { it.key },
        )
        // On day 21 the period moves from 2 to 3, so rice gets a new key and is alerted again.
        assertEquals("LowStock:rice:min:3", AlertPlanner.lowStock(items, 21, s).last().key)
        // With lowStockOn false, nothing is returned.
        assertTrue(AlertPlanner.lowStock(items, 21, s.copy(lowStockOn = false)).isEmpty())
    }

    @Test
    fun wordingUsesTheCountDateAndTolerance() {
        val day = java.time.LocalDate.of(2027, 3, 5).toEpochDay()
        // The arguments are: 3 units, date 5 Mar 2027, daysLeft -2 (so the title is "Expired"),
        // and a tolerance end 14 days later, which is 19 Mar 2027.
        val a = DueAlert(AlertKind.Expiry, listOf("a"), "Milk", 3.0, day, -2, day + 14, "k")
        assertEquals("Expired", AlertText.title(a))
        assertEquals("Your 3× Milk expired on 5 Mar 2027. Likely still safe to use until 19 Mar 2027.", AlertText.body(a))
        // The quantity 3.0 prints as 3× and 1.5 stays 1.5×. 21 days left reads as 3 weeks.
        assertEquals("1.5× Milk · expires in 3 weeks", AlertText.line(a.copy(quantity = 1.5, daysLeft = 21)))
        // The digest title counts alerts per kind.
        assertEquals("Today: 1 expiring, 1 low on stock.", AlertText.digestTitle(listOf(a, a.copy(kind = AlertKind.LowStock))))
        assertEquals("You have 4 items expiring within 7 days.", AlertText.groupSummary(AlertKind.Expiry, 4, 7))
    }
}
