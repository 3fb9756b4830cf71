/*
 * Produces a non-blocking warning text when a typed quantity is large enough that it probably
 * holds a size or an amount rather than a count.
 */
package com.gallavo.app.domain.model

/**
 * Asks whether a quantity looks deliberate. A real count of items is usually small, while a
 * size (500 for 500mg) or an amount (750 for 750g) typed into Quantity is large. A hint nudges
 * the user to where it belongs, never blocks. Pure so it can be tested without Android.
 */
object QuantityCheck {
    /** At or above this the warning shows. */
    const val SOFT = 150

    /**
     * The gentle warning to show for [quantity], or null when it looks deliberate. Null for
     * anything below [SOFT], blank, or not a whole number -- an empty field or stray text isn't
     * a value yet, so it isn't judged.
     */
    fun warning(quantity: String): String? {
        // Surrounding spaces are ignored, so " 500 " is judged as 500. A number too large even for
        // Long parses to null.
        val n = quantity.trim().toLongOrNull() ?: return null
        // At the boundary, 149 gives null and 150 gives the warning. Negative numbers are below
        // SOFT and also give null.
        if (n < SOFT) return null
        // Longs read directly so numbers beyond Int's range still render as the number the
        // user typed.
        return "\u26a0\ufe0f $n is a lot for one item. If it's a size or amount, like 500 for" +
            " 500mg or 750 for 750g, put it in Net Weight (or the name) and set Quantity to" +
            " how many you have. If you really have $n, leave it as it is."
    }
}
