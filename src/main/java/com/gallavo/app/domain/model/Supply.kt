/*
 * Daily water usage: the standard uses a household has, each a figure per person or for the
 * household as a whole, and how the household's overrides and custom uses turn into litres a day.
 */
package com.gallavo.app.domain.model

object Supply {
    /** A standard water use; perPerson, when set, wins over the household figure. */
    data class Usage(
        val id: String,
        val name: String,
        val icon: String,
        val household: Double,
        val perPerson: Double? = null,
        val pets: Boolean = false,
    )

    val BASE_USAGE = listOf(
        Usage("drinking", "Drinking", "🚰", 0.0, perPerson = 3.0),
        Usage("cooking", "Cooking", "🍲", 0.0, perPerson = 1.0),
        Usage("hygiene", "Washing & hygiene", "🧼", 0.0, perPerson = 2.0),
        Usage("dishes", "Dishes", "🍽️", 4.0),
        Usage("pets", "Pets", "🐾", 1.0, pets = true),
    )

    private fun litres(mode: String, value: Double, people: Int) =
        if (mode == "person") value * people else value

    /** Litres a day of [u] for [people], after any override in [prefs]. */
    fun usageL(u: Usage, prefs: WaterPrefs, people: Int): Double {
        prefs.overrides[u.id]?.let { return litres(it.mode, it.value, people) }
        return u.perPerson?.let { it * people } ?: u.household
    }

    /** Litres a day of a custom use for [people]. */
    fun customL(c: CustomUsage, people: Int): Double = litres(c.mode, c.litres, people)
}
