/*
 * Field definitions: the bundled fields.json loads, the taxonomy anchors are filled from the
 * chosen type so the special cards that hang on them apply, and every stored key of a field reads
 * back with a label and a readable value.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test

class FieldLabelsTest {
    @Test
    fun theChosenTypeFillsItsAnchorAndBringsItsCards() {
        val v = FieldSets.withTaxonomy(emptyMap(), "water", "treatment", "filters", null)
        assertEquals(mapOf("type" to "Filters"), v)
        assertEquals(listOf("filter", "treatment_chem"), SpecialCards.forItem("water", "treatment", v).map { it.id })
        assertEquals(emptyMap<String, String>(), FieldSets.withTaxonomy(emptyMap(), "water", "stored_water", "filters", null))
    }

    @Test
    fun everyStoredKeyReadsBack() {
        assertEquals("Prescription renewal", FieldLabels.label("health", "medication", "med_prescription_date"))
        assertEquals("Used for: Pain & Fever", FieldLabels.label("health", "medication", "med_for_pain_fever"))
        assertEquals("Capacity unit", FieldLabels.label("energy", "batteries", "bat_capacity_unit"))
        assertEquals("Mylar Bag Size", FieldLabels.label(null, null, SpecialCards.MYLAR_SIZE))
        assertEquals("Allergen: Wheat / Gluten", FieldLabels.label(null, null, FoodData.allergenKey("Wheat / Gluten")))
        val day = java.time.LocalDate.of(2027, 3, 5).toEpochDay().toString()
        assertEquals("5 Mar 2027", FieldLabels.value("health", "medication", "med_prescription_date", day))
        assertEquals("Damaged by water", FieldLabels.value(null, null, Protection.RATINGS[0].key, "2"))
        assertEquals("—", FieldLabels.value(null, null, "notes", " "))
    }
}
