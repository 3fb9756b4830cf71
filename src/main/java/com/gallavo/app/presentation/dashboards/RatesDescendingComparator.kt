package com.gallavo.app.presentation.dashboards

import com.gallavo.app.domain.model.MedPrefs
import com.gallavo.app.domain.model.Medical
import kotlin.comparisons.compareValues

/**
 * Orders medical rows by their rate for the selected mode, highest first.
 */
internal class RatesDescendingComparator(private val medPrefs: MedPrefs) : Comparator<Medical.Row> {

    /** Compare by the rate for [MedPrefs.mode] in descending order. */
    override fun compare(a: Medical.Row, b: Medical.Row): Int =
        compareValues(
            b.cat.rates[medPrefs.mode],
            a.cat.rates[medPrefs.mode]
        )
}
