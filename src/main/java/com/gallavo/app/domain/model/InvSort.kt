/*
 * The inventory sort keys with their menu labels. Pack size means nothing once packs are merged by
 * unit, and unit totals mean nothing on single records, so those are disabled for that grouping.
 * SIMPLE and the SEARCH lists are the keys offered at the first tier and on the search screen.
 */
package com.gallavo.app.domain.model

enum class InvSort(val label: String) {
    Name("Name"),
    Category("Category"),
    Expiry("Expiry date"),
    RotationDate("Rotation date"),
    DateAdded("Date added"),
    Quantity("Quantity"),
    Units("Total units"),
    PackSize("Pack size"),
    Weight("Net weight");

    fun enabledFor(grouping: Grouping): Boolean = when (this) {
        PackSize -> grouping != Grouping.Unit
        Units -> grouping != Grouping.None
        else -> true
    }

    companion object {
        val SIMPLE = listOf(Name, Category, Expiry, DateAdded)
        val SEARCH = listOf(Name, Category, Expiry, RotationDate, DateAdded, Quantity, Units)
        val SEARCH_SIMPLE = listOf(Name, Category, Expiry)
    }
}
