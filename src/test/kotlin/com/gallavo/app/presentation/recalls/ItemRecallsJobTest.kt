/*
 * Item Recalls through its view model on the real database and the stand-in recall feeds: a check
 * lists the recall that matches a stored item with that item, and names the feed that was down.
 */
package com.gallavo.app.presentation.recalls

import android.graphics.Bitmap
import android.os.Looper
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemRecallsJobTest {
    private val context = RuntimeEnvironment.getApplication()
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
    private val items = ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
    private val profiles = ProfileStore(context)

    @After
    fun close() { StandIns.up(); db.close() }

    @Test
    fun aCheckListsTheItemsThatARecallMatches() {
        StandIns.start()
        StandIns.down("api.fda.gov")
        val hummus = runBlocking {
            items.create(ItemEntity(id = "", name = "Chickpea Hummus", categoryKey = "food", quantity = 2.0, barcode = "9312345678907", createdAt = 0, updatedAt = 0))
        }
        val vm = ItemRecallsViewModel(RecallRepository(context, profiles, items), items, LocationRepository(db, items), profiles)
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { vm.state.collect {} }
        var told: List<String>? = null
        vm.check { told = it }
        repeat(1500) { if (told == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(listOf("Chickpea Hummus"), told ?: fail("the check never ended"))
        repeat(200) { if (vm.state.value.groups.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        watch.cancel()
        val s = vm.state.value
        val group = s.groups.single()
        assertEquals("Coastal Pantry Chickpea Hummus 200g", group.m.recall.headline)
        assertEquals(listOf(hummus.id), group.items.map { it.id })
        assertEquals(setOf("FDA"), s.recalls.failed)
    }
}
