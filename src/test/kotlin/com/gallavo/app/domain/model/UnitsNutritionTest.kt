/*
 * Units and nutrition: mass and volume conversions, the household's volume unit, typed numbers
 * and money, the nutrition panel's columns and the kcal/kJ pair.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.util.Fmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Units keeps its volume profile in shared state, so the test that changes it puts the default
 * back before checking the default behaviour.
 */
class UnitsNutritionTest {
    @Test
    fun conversionsFollowTheUnitAndTheProfile() {
        // This is 2 lb × 0.45359237 kg per pound.
        assertEquals(0.90718474, Units.toKg(2.0, "lb")!!, 1e-9)
        // The unit is matched after trimming and ignoring case: 250 g is 0.25 kg.
        assertEquals(0.25, Units.toKg(250.0, " G ")!!, 1e-9)
        // A volume unit has no mass conversion, so the result is null rather than a guess.
        assertNull(Units.toKg(1.0, "L"))
        // massOf pairs a volume unit with the mass unit of the same system: metric ml goes to g,
        // and gallons go to lb.
        assertEquals("g", Units.massOf("ml"))
        assertEquals("lb", Units.massOf("gal"))
        // The finally block restores the default profile even when an assertion fails, so later
        // checks don't run under the imperial profile.
        try {
            Units.use(AppProfile(volumeUnit = "Imperial (fl oz / gallons)"))
            assertEquals("gal", Units.vu)
            // v turns litres into the profile's unit: 3.785411784 L is one gallon.
            assertEquals(1.0, Units.v(3.785411784), 1e-9)
            // fill converts from the given unit, here 3785.411784 ml, into the profile's large
            // unit, giving 1 gal.
            assertEquals(1.0, Units.fill(3785.411784, "ml"), 1e-9)
            // A mass unit passes through fillUnit unchanged.
            assertEquals("kg", Units.fillUnit("kg"))
        } finally {
            Units.use(AppProfile())
        }
        // Under the default profile, 2500 mL fills as 2.5 L, with "mL" matched regardless of case.
        assertEquals(2.5, Units.fill(2500.0, "mL"), 1e-9)
        assertEquals("L", Units.fillUnit("mL"))
    }

    @Test
    fun typedNumbersAndMoney() {
        // The expected values show a comma read as a decimal point before one digit, but as a
        // thousands separator before three digits.
        assertEquals(1.5, Fmt.parseNumber("1,5")!!, 0.0)
        assertEquals(1200.0, Fmt.parseNumber("1,200")!!, 0.0)
        assertEquals(1234.5, Fmt.parseNumber(" 1,234.5 ")!!, 0.0)
        assertNull(Fmt.parseNumber("lots"))
        // Money comes back in minor units, and a currency sign or code in front is ignored: $12.50
        // gives 1250, and AUD 7 gives 700.
        assertEquals(1250L, Fmt.parseMoney("$12.50"))
        assertEquals(700L, Fmt.parseMoney("AUD 7"))
        // qty rounds to two decimals, so 4/3 shows as 1.33, while exact keeps 0.125 whole.
        assertEquals("1.33", Fmt.qty(4 / 3.0))
        assertEquals("0.125", Fmt.exact(0.125))
    }

    @Test
    fun panelWorksOutEveryColumnFromTheStoredBasis() {
        // The stored basis defaults to per 100: 10 g protein per 100 with a 30 g serving gives 10
        // × 30 / 100 = 3 per serving, and 3 × 4 servings gives 12 for the pack.
        val per100 = mapOf("nutr_protein" to "10", "nutr_serving_size" to "30", "nutr_servings" to "4")
        assertEquals(Nutrition.Panel(3.0, 10.0, 12.0), Nutrition.panel(per100, "nutr_protein"))
        val perServing = mapOf("nutr_protein" to "12", "nutr_serving_size" to "30", FoodData.BASIS to "perServing")
        // On a per-serving basis, 12 per 30 g scales to 40 per 100, and with no servings count the
        // pack column is null.
        assertEquals(Nutrition.Panel(12.0, 40.0, null), Nutrition.panel(perServing, "nutr_protein"))
        // A nutrient with no stored value gives no panel at all.
        assertNull(Nutrition.panel(per100, "nutr_sodium"))
        // Setting kcal fills in kJ too: 100 × 4.184 = 418.4, stored as "418".
        assertEquals(mapOf("nutr_calories" to "100", "nutr_kilojoules" to "418"), FoodData.energySync("nutr_calories", "100"))
        assertEquals("nutr_serving_size", FoodData.NUTRIENTS[1].key)
    }
}
