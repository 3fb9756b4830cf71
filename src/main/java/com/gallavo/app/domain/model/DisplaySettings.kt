/*
 * How the inventory list (and search) shows items: lines per row, which location levels show
 * (one flag per LocType, in its order), the icon, name qualifiers (pack units, brand and where and
 * how it is appended, stored-water litres), name ordering, grouping, the extra facts per row and
 * which kinds of record are listed besides the regular inventory.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

/** How records are combined into rows: not at all, per pack size, or per product counted in units. */
@Serializable
enum class Grouping { None, Pack, Unit }

@Serializable
data class DisplaySettings(
    val lines: Int = 2,
    val locFields: List<Boolean> = listOf(false, false, false, true, false, true, false),
    val showLocFilter: Boolean = false,
    val itemIcon: String = "emoji",
    val appendUnits: Boolean = true,
    val appendBrand: Boolean = false,
    val brandAt: String = "end",
    val brandStyle: String = "dash",
    val showWaterLitres: Boolean = true,
    val alphabetFirst: Boolean = false,
    val grouping: Grouping = Grouping.Pack,
    val showUnitCount: Boolean = true,
    val showPackCount: Boolean = false,
    val showCategory: Boolean = true,
    val showSubcategory: Boolean = false,
    val showWeight: Boolean = false,
    val showNetWeight: Boolean = false,
    val showGroupedNetWeight: Boolean = false,
    val showExpiry: Boolean = true,
    val showRotationDate: Boolean = false,
    val showDateAdded: Boolean = false,
    val hideInventory: Boolean = false,
    val showDeleted: Boolean = false,
    val showLoaned: Boolean = false,
    val showDonation: Boolean = false,
) {
    /** True when the list is not the plain inventory view. */
    val anyExtraView: Boolean get() = hideInventory || showDeleted || showLoaned || showDonation

    /** These settings showing the plain inventory again, every extra view off. */
    fun normalView(): DisplaySettings = copy(hideInventory = false, showDeleted = false, showLoaned = false, showDonation = false)
}
