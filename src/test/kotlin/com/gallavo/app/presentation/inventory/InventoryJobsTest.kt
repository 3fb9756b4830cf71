/*
 * The branches of the inventory jobs that the app-driven tests (InventoryAppTest) leave aside,
 * through the view models on the real database and stores: the selection resolved to records,
 * recategorize, find and replace, remap with its undo and items already on the cart; search's
 * fields and deleted records.
 */
package com.gallavo.app.presentation.inventory

import android.graphics.Bitmap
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
import com.gallavo.app.domain.model.ImportTarget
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets its own database through the app's own providers: it is opened in open and closed
 * in close. The display and profile stores are built once per instance, and only the display
 * settings are reset before each test.
 */
@RunWith(RobolectricTestRunner::class)
class InventoryJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Late-initialised so that the keystore provider is installed before the vault, the database
     * and the repositories built on them exist.
     */
    private lateinit var db: GallavoDatabase
    private lateinit var repo: ItemRepository
    private lateinit var locations: LocationRepository
    private lateinit var plan: PlanningRepository
    private val display = DisplaySettingsStore(context)
    private val profiles = ProfileStore(context)

    @Before
    fun open() {
        // Comes before provideVault, whose vault is passed to both the database and the
        // PhotoStore.
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // The OCR engine here reads no text from any bitmap, so nothing these tests do depends on
        // recognised text.
        val photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context))
        repo = ItemRepository(db, photos)
        locations = LocationRepository(db, repo)
        plan = PlanningRepository(db)
        // Clears the display settings so grouping, sort and view flags start from their defaults.
        // They are cleared here rather than in close, so the settings a test leaves stay until the
        // next test begins.
        runBlocking { display.clear() }
    }

    /**
     * Closes the database after each test, while any view model a test made is still alive and
     * never cleared.
     */
    @After
    fun close() = db.close()

    /** Runs the main looper until the state satisfies [cond]. */
    private fun <T> StateFlow<T>.until(cond: (T) -> Boolean): T {
        // Tries up to 400 rounds of idling the main looper and sleeping 10 ms. It checks the state
        // after each idle and returns that value, so the caller can assert on the state that met
        // the condition.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond(value)) return value
            Thread.sleep(10)
        }
        // fail throws, but it is declared as returning nothing, so the explicit throw is what
        // gives the function its T result type.
        fail("never settled: $value"); throw IllegalStateException()
    }

    /**
     * Idles the main looper twenty times, 10 ms apart, with no condition to check. It is used
     * after work such as an undo, which the test then checks through the repository.
     */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /**
     * The record starts with an empty id and zero timestamps. The tests use the id of the record
     * that create returns, and fields travels alongside the entity.
     */
    private fun add(name: String, qty: Double = 1.0, category: String = "food", fields: Map<String, String> = emptyMap(), f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        repo.create(f(ItemEntity(id = "", name = name, categoryKey = category, quantity = qty, createdAt = 0, updatedAt = 0)), fields)
    }

    /**
     * Builds a fresh ItemsViewModel on the same repositories each time it is called.
     */
    private fun itemsVm() = ItemsViewModel(repo, display, locations, profiles, plan)

    @Test
    fun bulkActionsBeyondMoveAndDelete() = runBlocking {
        val a = add("Oakmoors Tea") { it.copy(notes = "from Oakmoors") }
        val b = add("Lamp Oil", 2.0, "energy")
        val vm = itemsVm()
        vm.state.until { it.rows.size == 2 }
        // "#1" after b's id still resolves to b, and "nope" is dropped. The result is sorted
        // because the test does not assert the order.
        val ids = vm.resolve(setOf(a.id, "${b.id}#1", "nope"))
        assertEquals(listOf(a.id, b.id).sorted(), ids.sorted())

        // One id in gives one changed record, with both the category and the subcategory replaced.
        assertEquals(1, vm.recategorize(listOf(b.id), listOf("food", "grains_starches")).size)
        assertEquals("food" to "grains_starches", repo.get(b.id)!!.let { it.categoryKey to it.subcategoryKey })

        // "Oakmoors" is found in a's name and in its notes, which gives 2 hits. Both hits are on
        // one record, so findReplace reports a single record changed.
        val hits = vm.findReplaceData(listOf(a.id)).let { (items, f) -> FindReplace.find(items, f, "Oakmoors", "OakMoor's", false) }
        assertEquals(2, hits.size)
        assertEquals(1, vm.findReplace(hits).size)
        assertEquals("OakMoor's Tea", repo.get(a.id)!!.name)

        // onlyEmpty holds, and neither record has a brand, so both get "Acme".
        val remapped = vm.remap(ids, listOf(FieldValue(ImportTarget.Brand, null, "Acme")), onlyEmpty = true) { _, _ -> null }
        assertEquals(2, remapped.size)
        assertEquals("Acme", repo.get(b.id)!!.brand)

        val (added, already) = vm.addToCart(ids)
        assertEquals(2 to 0, added.size to already)
        // A second call adds nothing and counts both records as already on the cart.
        assertEquals(0 to 2, vm.addToCart(ids).let { it.first.size to it.second })
        vm.undo(remapped); settle()
        assertNull(repo.get(b.id)!!.brand)
    }

    @Test
    fun searchWithItsOptions() = runBlocking {
        add("Baked Beans")
        add("Cable ties", category = "workshop") { it.copy(notes = "zip") }
        val gone = add("Bean sprouts")
        repo.softDelete(gone.id, "eaten")
        val vm = ItemsSearchViewModel(SavedStateHandle(), repo, locations, display, UsageStatsRecorder(db, profiles))
        // The surrounding spaces are trimmed before matching. "Bean sprouts" is soft-deleted and
        // does not contain "beans" anyway.
        vm.query.value = "  beans "
        assertEquals(listOf("Baked Beans"), vm.state.until { it.query == "beans" && it.rows.isNotEmpty() }.rows.map { it.item.name })
        vm.query.value = "bean"
        vm.updateOptions { it.copy(includeDeleted = true) }
        // "bean" with deleted records included now matches both Baked Beans and the deleted Bean
        // sprouts.
        assertEquals(2, vm.state.until { it.rows.size == 2 }.rows.size)
        vm.query.value = "zip"
        vm.toggleEverything()
        // "zip" appears only in the notes of Cable ties, so it is still found once "everything" is
        // switched off.
        assertEquals(listOf("Cable ties"), vm.state.until { !it.options.everything && it.query == "zip" }.rows.map { it.item.name })
        vm.toggleField("Notes")
        // Turning off the Notes field leaves no field that holds "zip", so there are no rows.
        assertTrue(vm.state.until { "Notes" !in it.options.fields }.rows.isEmpty())
        vm.query.value = ""
        // An empty query lists nothing rather than every record.
        assertTrue(vm.state.until { it.query == "" }.rows.isEmpty())
    }
}
