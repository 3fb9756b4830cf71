/*
 * The scanner's branch for a location label that no location holds yet, through its view model on
 * the real database: the label is offered to the locations, and once given to one opens it.
 */
package com.gallavo.app.presentation.scan

import android.graphics.Bitmap
import android.os.Looper
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.licence.NoBillingGateway
import com.gallavo.app.data.licence.UnavailableLicenceClient
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScannerViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Property initialisers run in declaration order, so the key store provider is installed and
     * the vault made before db, on the next line, needs it.
     */
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val scans = ScanStore(context)
    /**
     * The one ScanStore is shared by the photo store, the barcode repository and the view model
     * below.
     */
    private val items = ItemRepository(db, PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, scans))
    private val locations = LocationRepository(db, items)
    private val profiles = ProfileStore(context)
    private val licence = LicenceRepository(context, vault, profiles, UnavailableLicenceClient(), NoBillingGateway(), SampleMode(context))
    private val vm = ScannerViewModel(BarcodeRepository(db, profiles, scans, licence), locations, items, scans)

    /**
     * JUnit builds a new instance, and so a new database, for each test, and this closes it.
     */
    @After
    fun close() = db.close()

    private fun hit(): ScanHit {
        // The main looper is idled, and the first non-null hit in the view model's state is
        // returned, up to 1000 rounds 10 ms apart (about 10 s of sleep). After that the test fails
        // with the last state.
        repeat(1000) { shadowOf(Looper.getMainLooper()).idle(); vm.state.value.hit?.let { return it }; Thread.sleep(10) }
        error("no hit: ${vm.state.value}")
    }

    @Test
    fun aLabelNoLocationHoldsIsGivenToOne() {
        val pantry = runBlocking { locations.add(locations.add(null, LocType.Site, "Home", "\uD83D\uDCCD").id, LocType.Room, "Pantry", "\uD83D\uDEAA") }
        vm.onCode("GALLAVO://6XRP4K2M9F")
        assertEquals(ScanHit.UnknownLabel("6XRP4K2M9F"), hit())
        vm.assign(pantry.id, "6XRP4K2M9F")
        // The stale UnknownLabel stays in state until assign's work lands, and hit() would return
        // it at once. This loop idles only while that hit is still shown, so the next hit() sees
        // the new one.
        repeat(1000) { if (vm.state.value.hit is ScanHit.UnknownLabel) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(ScanHit.Location(pantry.id, "Pantry"), hit())
        // byQr reads from the database, so this shows the code was stored on the pantry and not
        // just in the view model's state.
        assertEquals(pantry.id, runBlocking { locations.byQr("6XRP4K2M9F") }?.id)
    }
}
