/*
 * The scanning jobs through their view models on the real database, with the stand-in product
 * lookup and the text recognition stand-in (Tesseract): a product barcode finds the product and
 * the item that carries it; a location's QR label opens the location, or is assigned to one; a
 * photo of printed label text is read into the label's fields.
 */
package com.gallavo.app.presentation.scan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.licence.NoBillingGateway
import com.gallavo.app.data.licence.UnavailableLicenceClient
import com.gallavo.app.data.ocr.MlKitOcr
import com.gallavo.app.data.ocr.SpellingSource
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.presentation.ocr.OcrScanViewModel
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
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
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val scans = ScanStore(context)
    private val ocr = MlKitOcr()
    private val items = ItemRepository(db, PhotoStore(context, vault, ocr, scans))
    private val locations = LocationRepository(db, items)
    private val profiles = ProfileStore(context)
    private val licence = LicenceRepository(context, vault, profiles, UnavailableLicenceClient(), NoBillingGateway(), SampleMode(context))
    private val barcodes = BarcodeRepository(db, profiles, scans, licence)

    @After
    fun close() = runBlocking { scans.clear(); db.close() }

    private fun <T> StateFlow<T>.until(cond: (T) -> Boolean): T {
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { collect {} }
        try {
            repeat(6000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (cond(value)) return value
                Thread.sleep(10)
            }
        } finally { watch.cancel() }
        fail("never settled: $value"); throw IllegalStateException()
    }

    @Test
    fun aBarcodeFindsTheProductOrTheItemThatCarriesIt() {
        StandIns.start()
        val vm = ScannerViewModel(barcodes, locations, items, scans)
        vm.onCode("9300000000011")
        val found = vm.state.until { it.hit != null }.hit as ScanHit.NewProduct
        assertEquals("Basmati Rice" to "Sunfield", found.product?.name to found.product?.brand)

        val rice = runBlocking { items.create(ItemEntity(id = "", name = "Basmati Rice", categoryKey = "food", quantity = 2.0, barcode = "9300000000011", createdAt = 0, updatedAt = 0)) }
        vm.clear()
        vm.onCode("9300000000011")
        assertEquals(listOf(rice.id), (vm.state.until { it.hit != null }.hit as ScanHit.Items).items.map { it.id })
    }

    @Test
    fun aLocationLabelOpensItsLocationOrIsGivenToOne() {
        val vm = ScannerViewModel(barcodes, locations, items, scans)
        val (pantry, code) = runBlocking {
            val site = locations.add(null, LocType.Site, "Home", "\uD83D\uDCCD")
            val pantry = locations.add(site.id, LocType.Room, "Pantry", "\uD83D\uDEAA")
            pantry to locations.createQr(pantry.id)
        }
        vm.onCode(Labels.link(code))
        assertEquals(ScanHit.Location(pantry.id, "Pantry"), vm.state.until { it.hit != null }.hit)

        vm.clear()
        vm.onCode("GALLAVO://6XRP4K2M9F")
        assertEquals(ScanHit.UnknownLabel("6XRP4K2M9F"), vm.state.until { it.hit != null }.hit)
        vm.assign(pantry.id, "6XRP4K2M9F")
        assertEquals(ScanHit.Location(pantry.id, "Pantry"), vm.state.until { it.hit is ScanHit.Location }.hit)
    }

    @Test
    fun aPhotoOfALabelIsReadIntoItsFields() {
        val photo = Bitmap.createBitmap(1000, 560, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(photo).apply { drawColor(Color.WHITE) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 40f; isAntiAlias = true }
        listOf("Basmati Rice", "Net weight 1 kg", "Best before 12/03/2027", "Ingredients: Rice, Salt.", "Product of India", "Batch L2611")
            .forEachIndexed { i, line -> canvas.drawText(line, 40f, 70f + i * 80f, paint) }
        val vm = OcrScanViewModel(ocr, scans, items, SpellingSource(context))
        vm.read(photo)
        val label = vm.state.until { !it.busy && it.photos == 1 }.label!!
        assertEquals("Basmati Rice", label.name)
        assertEquals(LocalDate.of(2027, 3, 12).toEpochDay(), label.expiry)
        assertEquals("Best before", label.expiryWord)
        assertEquals("1" to "kg", label.netWeight to label.netUnit)
        assertEquals(listOf("Rice", "Salt"), label.ingredients)
        assertEquals("India" to "L2611", label.origin to label.batch)
    }
}
