/*
 * Maps a user's freeform region to the recall authorities to query. Each constant carries a short
 * authority code and a display label. forRegion trims and lower-cases the input before comparing
 * it with exact names.
 */
package com.gallavo.app.domain.model

/**
 * The authorities we fetch product recalls from, mapped to the user's (freeform) region.
 */
enum class RecallSource(val authority: String, val label: String) {
    /** Food Standards Australia New Zealand — AU + NZ. */
    Fsanz("FSANZ", "Food Standards Australia New Zealand"),
    /** UK Food Standards Agency — England, Scotland, Wales and Northern Ireland. */
    Fsa("FSA", "UK Food Standards Agency"),
    /** US Food and Drug Administration. */
    Fda("FDA", "US Food and Drug Administration");

    /**
     * Any region that is not listed, including a blank one, gets every entry in declaration order.
     */
    companion object {
        /** Agencies to query for a region — exactly one; unknown regions check them all. */
        fun forRegion(region: String): List<RecallSource> = when (region.trim().lowercase()) {
            "australia", "new zealand" -> listOf(Fsanz)
            "united kingdom", "england", "scotland", "wales", "northern ireland", "uk" -> listOf(Fsa)
            "united states", "us", "usa" -> listOf(Fda)
            else -> entries.toList()
        }
    }
}
