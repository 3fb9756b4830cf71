/*
 * Needs Attention and Field Helper through their view models on the real database: expired,
 * low-stock and recalled items (the recall from the stand-in feeds) each show in their section,
 * one is added to the shopping list from its sheet and one deleted; one detail is filled across several items
 * and the fill undone.
 */
package com.gallavo.app.presentation.attention

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.presentation.common.ToastHost
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import android.graphics.Bitmap
import android.os.Looper
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.AttnType
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AttentionJobsTest {
    private val compose = createComposeRule()

    /** The manifest does not declare ui-test's host activity, so it is registered here first. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(compose)
    private val context = RuntimeEnvironment.getApplication()
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
    private val items = ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
    private val locations = LocationRepository(db, items)
    private val plan = PlanningRepository(db)
    private val display = DisplaySettingsStore(context)

    @After
    fun close() = db.close()

    private fun <T> StateFlow<T>.until(cond: (T) -> Boolean): T {
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { collect {} }
        try {
            repeat(1000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (cond(value)) return value
                Thread.sleep(10)
            }
        } finally { watch.cancel() }
        fail("never settled: $value"); throw IllegalStateException()
    }

    private fun settle(done: () -> Boolean) {
        repeat(1000) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        fail("never settled")
    }

    private fun add(name: String, f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        items.create(f(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 2.0, createdAt = 0, updatedAt = 0)))
    }

    @Test
    fun needsAttentionShowsExpiredLowAndRecalledItemsAndAddsOneToTheCart() {
        StandIns.start()
        val milk = add("Long Life Milk") { it.copy(expiryDate = Fmt.today() - 3) }
        val water = add("Bottled Water") { it.copy(quantity = 1.0, unitsPerPack = 6, minUnits = 24.0) }
        val hummus = add("Chickpea Hummus") { it.copy(barcode = "9312345678907") }
        val recalls = RecallRepository(context, ProfileStore(context), items)
        runBlocking { recalls.check() }
        val vm = NeedsAttentionViewModel(items, locations, plan, display, recalls)
        val s = vm.state.until { it.loaded && AttnType.Recalls in it.sections }
        assertEquals(listOf(milk.id), s.sections.getValue(AttnType.Expired).single().ids)
        val low = s.sections.getValue(AttnType.LowStock).single()
        assertEquals(listOf(water.id) to "Min", low.ids to low.homeBadge)
        assertEquals(listOf(hummus.id), s.sections.getValue(AttnType.Recalls).single().ids)

        compose.setContent { ToastHost { NeedsAttentionScreen(onBack = {}, onOpenItem = {}, vm = vm) } }
        compose.onNodeWithText("Low Stock 1").performClick()
        compose.onNodeWithText("LOW STOCK (1)").assertExists()
        compose.onNodeWithContentDescription("Bottled Water").performClick()
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText("Add to cart").performClick()
        val cart = vm.state.until { it.shopping.isNotEmpty() }.shopping.single()
        assertEquals("Bottled Water x2" to "Added from Needs Attention", cart.name to cart.notes)
        assertEquals(1, inCart(low, listOf(cart)))

        vm.delete(s.sections.getValue(AttnType.Expired).single(), "expired")
        assertTrue(AttnType.Expired !in vm.state.until { AttnType.Expired !in it.sections }.sections)
        assertEquals("expired", runBlocking { items.get(milk.id)!!.deletionReason })
    }

    @Test
    fun fieldHelperFillsOneDetailAcrossItems() {
        val batteries = listOf("AA Batteries", "AAA Batteries", "9V Battery").map { n -> add(n) { it.copy(categoryKey = "energy", subcategoryKey = "batteries") } }
        runBlocking { items.update(batteries[2], mapOf("bat_chemistry" to "Lithium")) }
        val vm = FieldHelperViewModel(items, locations, display)
        val chemistry = vm.state.until { it.loaded && it.fields.isNotEmpty() }.fields.first { it.def.key == "bat_chemistry" }
        assertEquals(3 to 1, chemistry.total to chemistry.filled)

        vm.choose("bat_chemistry")
        val missing = vm.state.until { it.field != null }.missing
        assertEquals(batteries.take(2).map { it.id }.toSet(), missing.map { it.id }.toSet())
        vm.fill(missing.map { it.id }, "bat_chemistry", "Alkaline")
        assertEquals(3, vm.state.until { it.field?.filled == 3 }.field!!.filled)
        assertTrue(vm.state.value.missing.isEmpty())
        assertEquals("Alkaline", runBlocking { items.fieldMap(batteries[0].id)["bat_chemistry"] })

        vm.undo()
        assertEquals(1, vm.state.until { it.field?.filled == 1 }.field!!.filled)
        settle { runBlocking { items.observeAllFields().first()[batteries[0].id]?.get("bat_chemistry") == null } }
    }
}
