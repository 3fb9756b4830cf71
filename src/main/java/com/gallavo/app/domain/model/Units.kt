/*
 * Unit conversions and the volume unit the app shows. v turns litres into the household's volume
 * unit (litres, or US gallons when the profile's volume unit is Imperial) and vu names it; use
 * sets it from the profile. Mass units convert to kilograms, volumes to litres, and massOf gives
 * the mass unit that goes with a net unit, for an empty gross-weight unit.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.util.Fmt

object Units {
    private const val L_PER_GAL = 3.785411784

    @Volatile
    private var imperial = false

    /** Follows the profile's volume unit. */
    fun use(profile: AppProfile) {
        imperial = profile.volumeUnit.contains("Imperial")
    }

    /** Litres in the shown volume unit. */
    fun v(litres: Double): Double = if (imperial) litres / L_PER_GAL else litres

    /** The shown volume unit. */
    val vu: String get() = if (imperial) "gal" else "L"

    /** [value] [unit] in kilograms; null when [unit] is not a mass. */
    fun toKg(value: Double, unit: String?): Double? = when (unit?.trim()?.lowercase()) {
        "kg" -> value
        "g" -> value / 1_000.0
        "mg" -> value / 1_000_000.0
        "lb", "lbs" -> value * 0.45359237
        "oz" -> value * 0.028349523125
        "t" -> value * 1_000.0
        else -> null
    }

    /** [value] [unit] in litres; null when [unit] is not a volume. */
    fun toL(value: Double, unit: String?): Double? = when (unit?.trim()?.lowercase()) {
        "l" -> value
        "ml" -> value / 1_000.0
        "cl" -> value / 100.0
        "gal" -> value * L_PER_GAL
        "fl oz" -> value * 0.0295735295625
        else -> null
    }

    /** "1.5 kg". */
    fun weight(value: Double, unit: String?): String = "${Fmt.qty(value)} ${unit.orEmpty()}".trim()

    /** The mass unit for a gross weight whose net amount is in [netUnit]. */
    fun massOf(netUnit: String?): String = when (netUnit?.trim()?.lowercase()) {
        "g", "mg", "ml", "cl" -> "g"
        "lb", "lbs", "gal" -> "lb"
        "oz", "fl oz" -> "oz"
        else -> "kg"
    }

    /** A refill amount in [unit] as shown: volumes in the shown volume unit, anything else as it is. */
    fun fill(value: Double, unit: String?): Double = toL(value, unit)?.let(::v) ?: value

    /** The unit [fill] shows an amount in [unit] in. */
    fun fillUnit(unit: String?): String = if (toL(1.0, unit) != null) vu else unit.orEmpty()
}
