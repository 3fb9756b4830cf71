/*
 * The rule under the layout editor's jobs that LocationsAppJobsTest does from the app's start,
 * through its view model on the real database: the sample household locks the layout unless
 * testing features are on.
 */
package com.gallavo.app.presentation.locations

import android.graphics.Bitmap
import android.os.Looper
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleData
import com.gallavo.app.data.sample.SampleLock
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationsJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: GallavoDatabase
    private lateinit var items: ItemRepository
    private lateinit var locations: LocationRepository

    @Before
    fun open() {
        // The key store provider is installed before provideVault runs on the next line, and that
        // one vault then serves both the database and the photo store.
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // An OCR engine that reads no text from any bitmap, since this test never reads labels.
        val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
        items = ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
        locations = LocationRepository(db, items)
    }

    @After
    fun close() = runBlocking {
        SampleMode(context).setLoaded(null)
        TestFeatures(context).set(false)
        db.close()
    }

    @Test
    fun theSampleHouseholdLocksTheLayoutUnlessTestingFeaturesAreOn() {
        // With the sample household loaded and testing features still off, SampleLock refuses the
        // add, and the tree stays empty.
        runBlocking { SampleMode(context).setLoaded(SampleData.MODEL) }
        val vm = LayoutEditorViewModel(locations, items, SampleLock(SampleMode(context), TestFeatures(context)))
        // settle waits for the add's job to finish, so the check below sees its whole result
        // rather than a write still in flight.
        vm.add(null, LocType.Site, "Home", "📍").settle()
        assertNull(runBlocking { locations.tree().nodes.firstOrNull() })
        runBlocking { TestFeatures(context).set(true) }
        // The same add, once testing features are on, goes through; the list being exactly
        // ["Home"] also shows the refused first add left nothing behind.
        vm.add(null, LocType.Site, "Home", "📍").settle()
        assertEquals(listOf("Home"), runBlocking { locations.tree().nodes.map { it.name } })
    }

    /** Runs the main looper until the view model's edit has finished. */
    private fun Job.settle() {
        // The main looper is idled and the thread sleeps 5 ms each round, for as long as the job
        // is not completed, with no limit on the rounds.
        while (!isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }
}
