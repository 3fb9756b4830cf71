/*
 * The inventory jobs through their view models on the real database and stores: browsing with
 * chips, grouping, sort and the empty states; display settings kept and the current view
 * exported; each bulk action with its undo; search with its options; the item detail's quick
 * actions.
 */
package com.gallavo.app.presentation.inventory

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.presentation.common.ToastHost
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.FieldValue
import com.gallavo.app.domain.model.FindReplace
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.presentation.export.currentViewCsv
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InventoryJobsTest {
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
    private lateinit var db: GallavoDatabase
    private lateinit var repo: ItemRepository
    private lateinit var locations: LocationRepository
    private lateinit var plan: PlanningRepository
    private val display = DisplaySettingsStore(context)
    private val profiles = ProfileStore(context)

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        val photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context))
        repo = ItemRepository(db, photos)
        locations = LocationRepository(db, repo)
        plan = PlanningRepository(db)
        runBlocking { display.clear() }
    }

    @After
    fun close() = db.close()

    /** Runs the main looper until the state satisfies [cond]. */
    private fun <T> StateFlow<T>.until(cond: (T) -> Boolean): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond(value)) return value
            Thread.sleep(10)
        }
        fail("never settled: $value"); throw IllegalStateException()
    }

    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    private fun add(name: String, qty: Double = 1.0, category: String = "food", fields: Map<String, String> = emptyMap(), f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        repo.create(f(ItemEntity(id = "", name = name, categoryKey = category, quantity = qty, createdAt = 0, updatedAt = 0)), fields)
    }

    private fun itemsVm() = ItemsViewModel(repo, display, locations, profiles, plan)

    @Test
    fun browseWithChipsGroupingSortAndEmptyStates() = runBlocking {
        val vm = itemsVm()
        assertEquals(EmptyKind.None, vm.state.until { !it.loading }.empty)
        add("Baked Beans", 24.0) { it.copy(expiryDate = Fmt.today() + 10) }
        add("AA Batteries", 2.0, "energy") { it.copy(unitsPerPack = 24, essential = true) }
        add("Rice") { it.copy(expiryDate = Fmt.today() + 400) }
        val gone = add("Old Torch", category = "energy")
        repo.softDelete(gone.id, "broken")
        vm.updateDisplay { it.copy(grouping = Grouping.None) }
        var s = vm.state.until { it.rows.size == 3 && it.display.grouping == Grouping.None }
        assertEquals(listOf("AA Batteries", "Baked Beans", "Rice"), s.rows.map { it.item.name })
        assertEquals(27.0, s.viewQty, 0.0)
        assertEquals(2, s.viewCategories)

        vm.toggleChip(ESSENTIAL_CHIP)
        assertEquals(listOf("AA Batteries"), vm.state.until { it.rows.size == 1 }.rows.map { it.item.name })
        vm.toggleChip("food")
        s = vm.state.until { it.rows.isEmpty() }
        assertEquals(EmptyKind.Filter, s.empty)
        vm.showEverything()
        vm.setSort(InvSort.Expiry)
        s = vm.state.until { it.rows.size == 3 && it.sort == InvSort.Expiry }
        assertEquals(listOf("Baked Beans", "Rice", "AA Batteries"), s.rows.map { it.item.name })
        vm.filters.value = vm.filters.value.copy(expiringOnly = true)
        assertEquals(listOf("Baked Beans"), vm.state.until { it.rows.size == 1 }.rows.map { it.item.name })
        vm.showEverything()

        // None → Pack → Unit; by unit the batteries count 48.
        vm.cycleGrouping()
        vm.cycleGrouping()
        s = vm.state.until { it.display.grouping == Grouping.Unit && it.rows.size == 3 }
        assertEquals(48.0, s.rows.first { it.item.name == "AA Batteries" }.count, 0.0)
        vm.updateDisplay { it.copy(hideInventory = true) }
        assertEquals(EmptyKind.Views, vm.state.until { it.display.hideInventory }.empty)
        vm.updateDisplay { it.copy(showDeleted = true) }
        assertEquals(listOf("Old Torch"), vm.state.until { it.display.showDeleted }.rows.map { it.item.name })
    }

    @Test
    fun displaySettingsAreKeptAndTheViewExports() = runBlocking {
        val pantry = locations.add(null, LocType.Site, "Home", "🏠")
        add("Baked Beans, tinned", 3.0) { it.copy(locationId = pantry.id, brand = "Heinz") }
        val vm = itemsVm()
        vm.updateDisplay { it.copy(lines = 3, appendBrand = true, grouping = Grouping.None) }
        vm.state.until { it.display.lines == 3 && it.rows.size == 1 }
        assertEquals(3, display.settings.first().lines)
        assertTrue(display.settings.first().appendBrand)
        val csv = currentViewCsv(vm.state.value.rows, vm.state.value.tree).split("\r\n")
        assertTrue(csv[0].startsWith("Name,Count,Category") && csv[0].endsWith(",Location"))
        assertTrue(csv[1], csv[1].startsWith("\"Baked Beans, tinned\",3,Food") && csv[1].endsWith(",Home"))
    }

    @Test
    fun bulkActionsAndTheirUndo() = runBlocking {
        val shed = locations.add(null, LocType.Site, "Shed", "🏚")
        val a = add("Oakmoors Tea") { it.copy(notes = "from Oakmoors") }
        val b = add("Lamp Oil", 2.0, "energy")
        val vm = itemsVm()
        vm.state.until { it.rows.size == 2 }
        val ids = vm.resolve(setOf(a.id, "${b.id}#1", "nope"))
        assertEquals(listOf(a.id, b.id).sorted(), ids.sorted())

        val moved = vm.move(ids, shed.id)
        assertEquals(2, moved.size)
        assertEquals(shed.id, repo.get(a.id)!!.locationId)
        vm.undo(moved); settle()
        assertNull(repo.get(a.id)!!.locationId)

        assertEquals(1, vm.recategorize(listOf(b.id), listOf("food", "grains_starches")).size)
        assertEquals("food" to "grains_starches", repo.get(b.id)!!.let { it.categoryKey to it.subcategoryKey })

        val hits = vm.findReplaceData(listOf(a.id)).let { (items, f) -> FindReplace.find(items, f, "Oakmoors", "OakMoor's", false) }
        assertEquals(2, hits.size)
        assertEquals(1, vm.findReplace(hits).size)
        assertEquals("OakMoor's Tea", repo.get(a.id)!!.name)

        val remapped = vm.remap(ids, listOf(FieldValue(ImportTarget.Brand, null, "Acme")), onlyEmpty = true) { _, _ -> null }
        assertEquals(2, remapped.size)
        assertEquals("Acme", repo.get(b.id)!!.brand)

        val (added, already) = vm.addToCart(ids)
        assertEquals(2 to 0, added.size to already)
        assertEquals(0 to 2, vm.addToCart(ids).let { it.first.size to it.second })
        vm.undoCart(added); settle()
        assertTrue(plan.observeShopping().first().isEmpty())

        assertEquals(2, vm.deleteSelected(ids, "expired").size)
        assertEquals("expired", repo.get(a.id)!!.deletionReason)
        vm.undoDelete(ids); settle()
        assertEquals(2, repo.observeLive().first().size)
    }

    @Test
    fun searchWithItsOptions() = runBlocking {
        add("Baked Beans")
        add("Cable ties", category = "workshop") { it.copy(notes = "zip") }
        val gone = add("Bean sprouts")
        repo.softDelete(gone.id, "eaten")
        val vm = ItemsSearchViewModel(SavedStateHandle(), repo, locations, display, UsageStatsRecorder(db, profiles))
        vm.query.value = "  beans "
        assertEquals(listOf("Baked Beans"), vm.state.until { it.query == "beans" && it.rows.isNotEmpty() }.rows.map { it.item.name })
        vm.query.value = "bean"
        vm.updateOptions { it.copy(includeDeleted = true) }
        assertEquals(2, vm.state.until { it.rows.size == 2 }.rows.size)
        vm.query.value = "zip"
        vm.toggleEverything()
        assertEquals(listOf("Cable ties"), vm.state.until { !it.options.everything && it.query == "zip" }.rows.map { it.item.name })
        vm.toggleField("Notes")
        assertTrue(vm.state.until { "Notes" !in it.options.fields }.rows.isEmpty())
        vm.query.value = ""
        assertTrue(vm.state.until { it.query == "" }.rows.isEmpty())
        assertEquals(listOf("cable", "lamp"), RecentSearches.merge(listOf("cab", "lamp"), "cable"))
    }

    @Test
    fun itemDetailQuickActions() {
        val tank = add("Water drum", 2.0, "water", mapOf("core_dim_width" to "5", "core_fragile" to "Yes")) {
            it.copy(refillCapacity = 20.0, refillCurrent = 5.0, unitLabel = "L", barcode = "5012345678900")
        }
        val vm = ItemDetailViewModel(SavedStateHandle(mapOf("id" to tank.id, "grouped" to false)), repo, display, locations, plan)
        var deleted: Pair<List<String>, String>? = null
        compose.setContent { ToastHost { ItemDetailScreen({}, { _, _, _ -> }, { ids, label -> deleted = ids to label }, vm = vm) } }
        fun shows(text: String) = compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        fun stored() = runBlocking { repo.get(tank.id)!! }
        shows("Water drum")
        compose.onNodeWithText("5 012345 678900").assertExists()
        compose.onNodeWithText("Check digit valid").assertExists()
        shows("Width")
        compose.onNodeWithText("5 cm").assertExists()
        compose.onNodeWithText("Fragile").assertExists()

        compose.onNodeWithText("Fill").performClick()
        shows("Filled by 30 L · now 40 L / 40L · 2 containers")
        assertEquals(20.0, stored().refillCurrent!!, 0.0)
        compose.onNodeWithText("Use 1").performClick()
        shows("Used 1 · 1 left")
        compose.onNodeWithText("Undo").performClick()
        compose.waitUntil(5000) { stored().quantity == 2.0 }

        compose.onNodeWithText("Duplicate").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("3")
        compose.onAllNodesWithText("Duplicate").onLast().performClick()
        shows("3 copies created")
        compose.onNodeWithText("🛒 Add to cart").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("3")
        compose.onNodeWithText("Add").performClick()
        shows("Added to your shopping list")
        assertEquals("Water drum (20L) x3", runBlocking { plan.observeShopping().first() }.single().name)

        compose.onNodeWithText("🗑️ Delete").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("leaked")
        compose.onNodeWithText("Delete one").performClick()
        compose.waitUntil(5000) { deleted != null }
        assertEquals("Water drum", deleted!!.second)
        assertEquals("leaked", runBlocking { repo.get(deleted!!.first.single())!! }.deletionReason)
        assertEquals(1.0, stored().quantity, 0.0)
    }
}
