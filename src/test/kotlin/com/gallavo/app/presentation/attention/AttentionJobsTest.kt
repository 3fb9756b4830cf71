/*
 * Needs Attention and Field Helper from the app's start. Needs Attention, opened from Home's card,
 * shows expired, low-stock and recalled items (the recall from the app's check of the stand-in
 * feeds) each in its section; one is added to the shopping list from its sheet and one deleted.
 * Field Helper, opened from the Dash hub, fills one detail across several items, and Undo takes
 * the fill back.
 */
package com.gallavo.app.presentation.attention

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gallavo.app.AppJobs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.util.Fmt
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class AttentionJobsTest : AppJobs() {
    private fun add(name: String, f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        items.create(f(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 2.0, createdAt = 0, updatedAt = 0)))
    }

    private fun tap(text: String) { compose.onNodeWithText(text).performClick(); compose.waitForIdle() }

    @Test
    fun needsAttentionShowsExpiredLowAndRecalledItemsAndAddsOneToTheCart() {
        val milk = add("Long Life Milk") { it.copy(expiryDate = Fmt.today() - 3) }
        add("Bottled Water") { it.copy(quantity = 1.0, unitsPerPack = 6, minUnits = 24.0) }
        add("Chickpea Hummus") { it.copy(barcode = "9312345678907") }
        runBlocking { app.recalls.get().check() }
        compose.onNodeWithContentDescription("Open Needs Attention").performClick()
        waitFor("Recalls 1")
        // Each section's chip scrolls to it.
        for ((chip, name) in listOf("Expired 1" to "Long Life Milk", "Recalls 1" to "Coastal Pantry Chickpea Hummus 200g", "Low Stock 1" to "Bottled Water")) {
            tap(chip)
            compose.onNodeWithContentDescription(name).assertExists()
        }
        compose.onNodeWithContentDescription("Bottled Water").performClick()
        compose.onNodeWithContentDescription("More").performClick()
        tap("Add to cart")
        waitFor("Added to your shopping list")
        val cart = runBlocking { PlanningRepository(db).observeShopping().first() }.single()
        assertEquals("Bottled Water x2" to "Added from Needs Attention", cart.name to cart.notes)

        tap("Expired 1")
        compose.onNodeWithContentDescription("Long Life Milk").performClick()
        tap("Delete")
        tap("Delete")
        waitFor("Deleted Long Life Milk")
        assertNotNull(runBlocking { items.get(milk.id)!!.deletedAt })
    }

    @Test
    fun fieldHelperFillsOneDetailAcrossItems() {
        val batteries = listOf("AA Batteries", "AAA Batteries", "9V Battery").map { n -> add(n) { it.copy(categoryKey = "energy", subcategoryKey = "batteries") } }
        runBlocking { items.update(batteries[2], mapOf("bat_chemistry" to "Lithium")) }
        waitFor("All dashboards ›")
        compose.onNodeWithContentDescription("Open Dash").performClick()
        waitFor("\uD83D\uDCDD Field Helper")
        tap("\uD83D\uDCDD Field Helper")
        waitFor("1 of 3 · 33%")
        tap("Chemistry")
        tap("Alkaline")
        tap("Fill 2 items")
        waitFor("Every item has its Chemistry.")
        val fields = { runBlocking { items.observeAllFields().first() } }
        assertEquals(listOf("Alkaline", "Alkaline", "Lithium"), batteries.map { fields()[it.id]?.get("bat_chemistry") })

        tap("Undo")
        waitFor("AAA Batteries")
        assertEquals(listOf(null, null, "Lithium"), batteries.map { fields()[it.id]?.get("bat_chemistry") })
    }
}
