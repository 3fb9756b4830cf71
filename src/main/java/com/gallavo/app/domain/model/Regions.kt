/*
 * Holds per-region defaults for units, date format and currency, along with the option lists for
 * languages, units, dates and currencies, and applies a region's defaults to an AppProfile.
 * DEFAULTS is built once through defaultsFor. COMMON and OTHERS split its keys into two lists, and
 * apply looks a region up in DEFAULTS to return an updated profile copy.
 */
package com.gallavo.app.domain.model

object Regions {
    private const val METRIC_WEIGHT_LABEL = "Metric (kg)"
    private const val METRIC_VOLUME_LABEL = "Metric (L)"

    /**
     * Every region built here gets the metric weight and volume labels. Only currency, date and
     * energy vary, with date defaulting to DD/MM/YYYY and energy to "cal".
     */
    private fun defaultsFor(
        cur: String,
        date: String = "DD/MM/YYYY",
        energy: String = "cal"
    ) = RegionDefaults(
        weight = METRIC_WEIGHT_LABEL,
        volume = METRIC_VOLUME_LABEL,
        energy = energy, date = date, currency = cur
    )

    /**
     * United States is built without defaultsFor because it is the only entry with imperial weight
     * and volume labels.
     */
    val DEFAULTS = mapOf(
        "Australia"            to defaultsFor("AUD", energy = "kj"),
        "Canada"               to defaultsFor("CAD", date = "YYYY-MM-DD"),
        "Denmark"              to defaultsFor("DKK"),
        "France"               to defaultsFor("EUR"),
        "Germany"              to defaultsFor("EUR"),
        "Hong Kong"            to defaultsFor("HKD"),
        "India"                to defaultsFor("INR"),
        "Ireland"              to defaultsFor("EUR"),
        "Italy"                to defaultsFor("EUR"),
        "Japan"                to defaultsFor("JPY", date = "YYYY/MM/DD"),
        "Netherlands"          to defaultsFor("EUR"),
        "New Zealand"          to defaultsFor("NZD", energy = "kj"),
        "Norway"               to defaultsFor("NOK"),
        "Poland"               to defaultsFor("PLN"),
        "Portugal"             to defaultsFor("EUR"),
        "Singapore"            to defaultsFor("SGD"),
        "South Africa"         to defaultsFor("ZAR", energy = "kj"),
        "Spain"                to defaultsFor("EUR"),
        "Sweden"               to defaultsFor("SEK", date = "YYYY-MM-DD"),
        "Switzerland"          to defaultsFor("CHF"),
        "United Arab Emirates" to defaultsFor("AED"),
        "United Kingdom"       to defaultsFor("GBP"),
        "United States"        to RegionDefaults("Imperial (lbs)", "Imperial (fl oz / gallons)", "cal", "MM/DD/YYYY", "USD")
    )

    val COMMON = listOf("Australia", "New Zealand", "United States", "United Kingdom", "Canada")
    /**
     * OTHERS is recomputed on every read, so a region added to DEFAULTS but not to COMMON shows up
     * here in alphabetical order.
     */
    val OTHERS get() = DEFAULTS.keys.filter { it !in COMMON }.sorted()

    val LANGUAGES = listOf(
        "English", "Español (P8)", "Français (P8)", "Deutsch (P9)", "Português (P9)",
        "Japanese (P9)", "Italian (P10)", "Dutch (P10)", "Polish (P10)", "Ukrainian (P10)"
    )

    /**
     * The first element of each pair matches the unit strings stored in DEFAULTS. For volumes, the
     * second element is a shorter form.
     */
    val WEIGHTS = listOf(
        "Metric (kg)" to "Metric (kg)",
        "Imperial (lbs)" to "Imperial (lbs)"
    )

    val VOLUMES = listOf(
        "Metric (L)" to "Metric (L)",
        "Imperial (fl oz / gallons)" to "Imperial (fl oz / gal)"
    )

    val ENERGIES = listOf(
        "cal" to "Calories (kcal)",
        "kj" to "Kilojoules (kJ)"
    )

    /**
     * DATES has no YYYY-MM-DD entry, which is why apply remaps that value.
     */
    val DATES = listOf("DD/MM/YYYY", "MM/DD/YYYY", "YYYY/MM/DD")

    val CURRENCIES = listOf(
        "AUD", "NZD", "GBP", "USD", "CAD", "ZAR", "EUR", "JPY",
        "CHF", "SEK", "NOK", "DKK", "PLN", "SGD", "HKD", "INR", "AED"
    )

    fun apply(p: AppProfile, region: String): AppProfile {
        // For a region missing from DEFAULTS, the profile comes back unchanged, including its
        // region field.
        val d = DEFAULTS[region] ?: return p
        // Canada and Sweden store YYYY-MM-DD, which becomes YYYY/MM/DD so the result is one of the
        // DATES options.
        return p.copy(
            region = region,
            weightUnit = d.weight,
            volumeUnit = d.volume,
            energyUnit = d.energy,
            dateFormat = if (d.date == "YYYY-MM-DD") "YYYY/MM/DD" else d.date,
            currency = d.currency
        )
    }
}
