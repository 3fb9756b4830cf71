/*
 * The rules the inventory jobs rest on: which records a list view shows (an alert's expiring ones
 * among them) and which empty state it gives, how search clamps its options and sort by tier,
 * which records make an item's group, the recent-search list, the barcode drawing by format, and
 * the group blend of field values.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.domain.model.SearchOptions
import com.gallavo.app.util.Fmt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Calls the view models' pure builders and helpers directly, with no database, looper or view
 * model instance.
 */
class InventoryRulesTest {
    /**
     * The id is given directly and the category is always food, so every record here shares one
     * category.
     */
    private fun item(id: String, name: String = id, qty: Double = 1.0, f: (ItemEntity) -> ItemEntity = { it }) =
        f(ItemEntity(id = id, name = name, categoryKey = "food", quantity = qty, createdAt = 0, updatedAt = 0))

    /**
     * An empty location tree, so no record resolves to a named location.
     */
    private val tree = LocationTree(emptyList())
    private fun extras(tier: Int) = ItemsViewModel.Extras(tree, tier, emptyMap(), emptyList(), emptySet())
    /**
     * Tier 3 is the default, so loaned and donation views are allowed unless a test lowers the
     * tier.
     */
    private fun list(all: List<ItemEntity>, d: DisplaySettings, tier: Int = 3, f: ItemFilters = ItemFilters()) =
        ItemsViewModel.build(all, d, f, null, extras(tier))

    @Test
    fun viewsListTheirRecordsAndNameTheirEmptyState() {
        val live = item("a")
        val gone = item("b") { it.copy(deletedAt = 1, deletionReason = "broken") }
        val lent = item("c") { it.copy(loaned = true) }
        val gift = item("d") { it.copy(donation = true) }
        val all = listOf(live, gone, lent, gift)
        // With the default settings only the live record shows: the deleted, loaned and donation
        // records are all hidden.
        assertEquals(listOf("a"), list(all, DisplaySettings()).rows.map { it.item.id })
        assertEquals(setOf("a", "b", "c", "d"), list(all, DisplaySettings(showDeleted = true, showLoaned = true, showDonation = true)).rows.map { it.item.id }.toSet())
        // Loaned records need the third tier and donations the second.
        assertEquals(setOf("a", "d"), list(all, DisplaySettings(showLoaned = true, showDonation = true), tier = 2).rows.map { it.item.id }.toSet())

        // No records at all gives None rather than one of the hidden-view empty states.
        assertEquals(EmptyKind.None, list(emptyList(), DisplaySettings()).empty)
        // Inventory is hidden and no other view is switched on, so the empty state names the
        // views.
        assertEquals(EmptyKind.Views, list(all, DisplaySettings(hideInventory = true)).empty)
        assertEquals(EmptyKind.Deleted, list(listOf(live), DisplaySettings(hideInventory = true, showDeleted = true)).empty)
        assertEquals(EmptyKind.Loaned, list(listOf(live), DisplaySettings(hideInventory = true, showLoaned = true)).empty)
        assertEquals(EmptyKind.Donation, list(listOf(live), DisplaySettings(hideInventory = true, showDonation = true), tier = 2).empty)
        // The "water" chip matches none of the four food records.
        assertEquals(EmptyKind.Filter, list(all, DisplaySettings(), f = ItemFilters(chips = setOf("water"))).empty)
        // An alert's list keeps what expires within 30 days.
        val soon = item("s") { it.copy(expiryDate = Fmt.today() + 10) }
        // s expires 10 days ahead, inside the 30-day window. a has no expiry date, so it is
        // dropped.
        assertEquals(listOf("s"), list(listOf(soon, live), DisplaySettings(), f = ItemFilters(sort = InvSort.Expiry, expiringOnly = true)).rows.map { it.item.id })
        // A sort the grouping can't use falls back to name.
        assertEquals(InvSort.Name, list(all, DisplaySettings(grouping = Grouping.Unit), f = ItemFilters(sort = InvSort.PackSize)).sort)
        // With Alphabet First, names starting with a number stay last when names run Z to A.
        val named = listOf(item("apple", "Apple"), item("volt", "9V Battery"), item("zinc", "Zinc"))
        // Z to A gives Zinc, then Apple, and "9V Battery" stays last because it starts with a
        // number.
        assertEquals(listOf("zinc", "apple", "volt"), list(named, DisplaySettings(alphabetFirst = true), f = ItemFilters(ascending = false)).rows.map { it.item.id })
    }

    @Test
    fun searchClampsItsOptionsAndSortByTier() {
        val lent = item("lamp", "Lamp") { it.copy(loaned = true) }
        // At tier 2, the loaned Lamp is dropped even though includeLoaned is asked for. oil is in
        // the set passed as the fourth value, which is what comes back as containers.
        val quad = ItemsSearchViewModel.Quad(listOf(lent, item("oil", "Lamp oil")), tree, 2, setOf("oil"))
        val s = buildSearchState(quad, "lamp", SearchOptions(includeLoaned = true), DisplaySettings(grouping = Grouping.None), InvSort.Quantity to true)
        assertEquals(listOf("oil"), s.rows.map { it.item.id })
        assertEquals(setOf("oil"), s.containers)
        assertEquals(InvSort.Quantity, s.sort)
        val simple = buildSearchState(quad.copy(tier = 1), "lamp", SearchOptions(), DisplaySettings(), InvSort.Quantity to true)
        // At tier 1 the quantity sort is not kept and falls back to Name.
        assertEquals(InvSort.Name, simple.sort)
        // A query of only spaces gives no rows.
        assertEquals(emptyList<Any>(), buildSearchState(quad, " ", SearchOptions(), DisplaySettings(), InvSort.Name to true).rows)
        // The new query "cable" leads the list, and "cab" is no longer in it.
        assertEquals(listOf("cable", "lamp"), RecentSearches.merge(listOf("cab", "lamp"), "cable"))
    }

    @Test
    fun aGroupIsTheRecordsProductRowByPackOrByUnit() {
        val six = item("six", "Water (6pk)", 2.0) { it.copy(unitsPerPack = 6) }
        val twelve = item("twelve", "Water", 1.0) { it.copy(unitsPerPack = 12, createdAt = 5) }
        val other = item("rice", "Rice")
        val live = listOf(six, twelve, other)
        val byPack = ItemDetailViewModel.groupOf(GroupInfo(six), live, byUnit = false)!!
        assertEquals(listOf("six"), byPack.members.map { it.id })
        // By pack, the two packs of six give two cards of 6 units each.
        assertEquals(listOf("six" to 6, "six" to 6), byPack.cards)
        val byUnit = ItemDetailViewModel.groupOf(GroupInfo(six), live, byUnit = true)!!
        assertEquals(setOf("six", "twelve"), byUnit.members.map { it.id }.toSet())
        // By unit, Water (6pk) and Water share a group: 2 packs × 6 units + 1 pack × 12 units = 24
        // units stocked.
        assertEquals(24.0, byUnit.stock.unitsStocked, 0.0)
        // A deleted anchor still finds its live fellows; with none left there is no group.
        val gone = six.copy(deletedAt = 1)
        assertEquals(listOf("twelve"), ItemDetailViewModel.groupOf(GroupInfo(gone), listOf(twelve), byUnit = true)!!.members.map { it.id })
        // Rice is not a fellow of the deleted anchor, so groupOf returns null.
        assertNull(ItemDetailViewModel.groupOf(GroupInfo(gone), listOf(other), byUnit = false))
    }

    @Test
    fun barcodeDrawingByFormat() {
        val code = BarcodeDraw.encode(" 5012345678900 ")!!
        assertEquals(listOf("EAN-13", "5 012345 678900", "Check digit valid"), listOf(code.format, code.human, code.status))
        // An EAN-13 symbol is 95 modules wide, and each character of bars stands for one module.
        assertEquals(95, code.bars.length)
        assertEquals("UPC-A" to "0 12345 67890 5", BarcodeDraw.encode("012345678905")!!.let { it.format to it.human })
        assertEquals("EAN-8" to "9638 5074", BarcodeDraw.encode("96385074")!!.let { it.format to it.human })
        assertEquals("Code 39" to "ABC-1", BarcodeDraw.encode("abc-1")!!.let { it.format to it.human })
        // Only the last digit differs from the valid code above, so the check digit expected is 0.
        assertEquals("Check digit does not match (expected 0)", BarcodeDraw.encode("5012345678901")!!.status)
        // An underscore cannot be drawn, but encode still returns a result whose format says so.
        // Only an empty string gives null.
        assertEquals("Not drawable", BarcodeDraw.encode("a_b")!!.format)
        assertNull(BarcodeDraw.encode(""))
    }

    @Test
    fun groupBlendShowsSharedValuesAndSpansTheRest() {
        // A value shared by every record is kept. A key that is blank in one record and missing in
        // the other does not appear.
        assertEquals(mapOf("a" to "4mm"), GroupBlend.fields(listOf(mapOf("a" to "4mm"), mapOf("a" to "4mm", "b" to ""))))
        val varied = GroupBlend.fields(listOf(mapOf("a" to "2mm"), mapOf("a" to "4mm")))
        assertEquals("Various", varied["a"])
        assertEquals("2mm\u001F4mm", varied["a" + GroupBlend.SPAN])
    }
}
