/*
 * The household's member categories: their order, labels, icons and default daily food and water
 * rates (an adult is 2,000 kcal and 3 L; the others are the shares the Household screen states),
 * the blood types offered, and how multi-choice member fields are stored as one text.
 */
package com.gallavo.app.domain.model

object Household {
    /** Order members are seeded in from the profile counts. */
    val ROSTER_ORDER = listOf("adults", "seniors", "teens", "children", "infants")

    /** Order the categories are offered in. */
    val CATEGORY_ORDER = listOf("infants", "children", "teens", "adults", "seniors")

    val LABEL = mapOf(
        "adults" to "Adult", "teens" to "Teen", "children" to "Child",
        "infants" to "Infant", "seniors" to "Senior",
    )

    val ICON = mapOf(
        "adults" to "🧑", "teens" to "🧒", "children" to "👧",
        "infants" to "👶", "seniors" to "🧓",
    )

    val BLOOD_TYPES = listOf("A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-")

    private const val ADULT_KCAL = 2000
    private const val ADULT_WATER_L = 3.0

    /** Daily (kcal, litres of water) for one member of [category]; unknown categories count as adults. */
    fun rate(category: String): Pair<Int, Double> {
        val (food, water) = when (category) {
            "infants" -> 0.3 to 0.3
            "children" -> 0.6 to 0.5
            "teens" -> 1.1 to 1.1
            "seniors" -> 0.85 to 0.85
            else -> 1.0 to 1.0
        }
        return Math.round(ADULT_KCAL * food).toInt() to ADULT_WATER_L * water
    }

    /** A stored multi-choice text ("Vegan, Halal") as its set of choices. */
    fun split(stored: String?): Set<String> =
        stored?.split(SEP)?.map { it.trim() }?.filter { it.isNotEmpty() }?.toCollection(LinkedHashSet()) ?: emptySet()

    /** The choices as stored text; none is stored as null. */
    fun join(choices: Set<String>): String? = choices.takeIf { it.isNotEmpty() }?.joinToString(SEP)

    private const val SEP = ", "
}
