/*
 * The sample household loaded over the user's own data and left again, against the real database,
 * stores and backups: a pinned safety backup first, the bundled asset's locations and items (one
 * pack each, containers marked), the goal at 200 days and the layout locked; exiting leaves
 * nothing and puts the goal back.
 */
package com.gallavo.app.data.sample

import android.graphics.Bitmap
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SampleLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context))
    private val items = ItemRepository(db, photos)
    private val locations = LocationRepository(db, items)
    private val backups = BackupRepository(context, db, vault, photos)
    private val mode = SampleMode(context)
    private val profiles = ProfileStore(context)
    private val loader = SampleLoader(context, db, items, locations, photos, backups, mode, profiles)

    @After
    fun close() = runBlocking {
        // The stores' DataStores outlive the test in this JVM: leave them as they were.
        TestFeatures(context).set(false)
        profiles.update { AppProfile() }
        db.close()
    }

    @Test
    fun sampleDataLoadedAndLeftAgain() = runBlocking {
        items.create(ItemEntity(id = "", name = "My own rice", categoryKey = "food", quantity = 1.0, createdAt = 0, updatedAt = 0))
        val steps = mutableListOf<Float>()
        loader.start { f, _ -> steps += f }
        assertEquals(1f, steps.last())

        // What was there is kept in a pinned backup, and replaced by the sample.
        assertTrue(backups.readIndex().single().pinned)
        val live = items.observeLive().first()
        assertFalse(live.any { it.name == "My own rice" })
        // Four packs of rice are four records, each placed in the pantry.
        val rice = live.filter { it.name == "Basmati Rice 1kg" }
        assertEquals(listOf(1.0, 1.0, 1.0, 1.0), rice.map { it.quantity })
        val tree = locations.tree()
        assertEquals("Home › House › Kitchen › Pantry", tree.breadcrumb(rice.first().locationId))
        assertEquals("Family Car › Car › Boot", tree.breadcrumb(live.first { it.name == "Emergency Blanket" }.locationId))
        assertTrue(tree.isTransport(live.first { it.name == "Emergency Blanket" }.locationId))
        // A container item points at the location it is.
        val tub = live.single { it.name == "Storage Tub 60L" }
        val fields = items.fieldMap(tub.id)
        assertEquals("Yes", fields["core_is_container"])
        assertEquals("Home › House › Kitchen › Pantry › Storage Tub", tree.breadcrumb(fields["core_container_loc"]))
        assertTrue(tub.id in items.observeContainers().first())
        // Relative days become dates; unknown entries stay in the notes; a deleted sample stays deleted.
        assertTrue(live.single { it.name == "Rolled Oats 750g" }.expiryDate!! < java.time.LocalDate.now().toEpochDay())
        assertEquals("Eaten", items.observeAll().first().single { it.name == "Canned Peaches 410g" }.deletionReason)

        assertEquals(200, profiles.profile.first().primaryGoalDays)
        assertTrue(mode.active.first())
        val lock = SampleLock(mode, TestFeatures(context))
        assertTrue(lock.isLocked())
        TestFeatures(context).set(true)
        assertFalse(lock.isLocked())

        loader.end()
        assertTrue(items.observeAll().first().isEmpty())
        assertTrue(locations.tree().nodes.isEmpty())
        assertEquals(90, profiles.profile.first().primaryGoalDays)
        assertFalse(mode.active.first())
    }
}
