/*
 * Expiry and rotation: which records are due within the window, how they group by name and date,
 * the tolerance carried by expiry groups, and the fuel card's computed expiry and rotation dates.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ExpiryRotationTest {
    private val expiryOnly = AlertSettings(expiryOn = true, expiryWindow = 7, rotationOn = false, lowStockOn = false)

    @Test
    fun dueGroupsOneNameAndDateWithinTheWindowAndSkipsGoneStock() {
        val items = listOf(
            item("a", "Milk").copy(expiryDate = 105),
            item("b", " milk ", quantity = 2.0).copy(expiryDate = 105),
            item("c", "Milk").copy(expiryDate = 108),
            item("d", "Beans").copy(expiryDate = 90),
            item("e", "Soup").copy(expiryDate = 101, deletedAt = 50),
            item("f", "Tea", quantity = 0.0).copy(expiryDate = 101),
        )
        // Only record d has a tolerance: 2 weeks.
        val fields = mapOf("d" to mapOf("core_tolerance_amount" to "2", "core_tolerance_unit" to "weeks"))
        // Milk c, at day 108, is 8 days out and so outside the window. Soup is deleted, and Tea
        // has no quantity left. None of these three appears in the result.
        val due = AlertPlanner.due(items, fields, today = 100, s = expiryOnly)
        assertEquals(listOf("Beans", "Milk"), due.map { it.name })
        val (beans, milk) = due
        // Day 90 is 10 days before day 100. Being past its date, beans sit at stage "due".
        assertEquals(-10L, beans.daysLeft)
        assertEquals("Expiry:beans:90:due", beans.key)
        // 90 + 14 = 104.
        assertEquals(104L, beans.toleranceUntil)
        // " milk " matches Milk after trimming and case-folding, so a and b form one group. Their
        // quantities sum to 3.
        assertEquals(listOf("a", "b"), milk.itemIds)
        assertEquals(3.0, milk.quantity, 0.0)
        assertEquals("Expiry:milk:105:soon", milk.key)
        // The milk records have no tolerance fields, so there is no tolerance end.
        assertNull(milk.toleranceUntil)
    }

    @Test
    fun rotationUsesTheRotationDateAndItsOwnWindow() {
        val s = AlertSettings(expiryOn = false, rotationOn = true, rotationWindow = 30, lowStockOn = false)
        val items = listOf(
            item("a", "Petrol").copy(rotationDate = 120, expiryDate = 500),
            item("b", "Diesel").copy(rotationDate = 131),
        )
        // Petrol rotates in 20 days, inside the 30-day window. Diesel is 31 days out. Expiry
        // alerts are off, so petrol's expiry date plays no part.
        val due = AlertPlanner.due(items, emptyMap(), 100, s)
        assertEquals(listOf("Rotation:petrol:120:soon"), due.map { it.key })
        assertEquals(AlertKind.Rotation, due.single().kind)
    }

    @Test
    fun toleranceAddsCalendarUnitsAndNeedsAPositiveAmount() {
        val jan31 = java.time.LocalDate.of(2027, 1, 31).toEpochDay()
        // Adding one month to 31 Jan clamps to 28 Feb, since 2027 is not a leap year. "Months" in
        // capitals is accepted.
        assertEquals(java.time.LocalDate.of(2027, 2, 28).toEpochDay(), Tolerance.until(jan31, "1", "Months"))
        // The amount is trimmed, and the singular "day" is accepted.
        assertEquals(jan31 + 3, Tolerance.until(jan31, " 3 ", "day"))
        // A zero amount and an unknown unit both give null.
        assertNull(Tolerance.until(jan31, "0", "days"))
        assertNull(Tolerance.until(jan31, "2", "fortnights"))
    }

    @Test
    fun fuelCardDatesCountFromTheFillDate() {
        val v = mapOf("rot_date_filled" to "19000", "rot_expires_within" to "90", "rot_stabiliser" to "Yes")
        // With stabiliser Yes, the 90 days count three times: 19000 + 270 = 19270.
        assertEquals(19270L, SpecialCards.fuelExpiresOn(v))
        // 19240 is 30 days before 19270. With a rotate-within of 2w, the result 19256 is 14 days
        // before it.
        assertEquals(19240L, SpecialCards.fuelRotationDate(v))
        assertEquals(19256L, SpecialCards.fuelRotationDate(v + ("rot_rotate_within" to "2w")))
        // Without the stabiliser, 90 days count once: 19090.
        assertEquals(19090L, SpecialCards.fuelExpiresOn(v + ("rot_stabiliser" to "No")))
        assertNull(SpecialCards.fuelExpiresOn(v - "rot_expires_within"))
    }
}
