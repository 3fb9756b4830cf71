/*
 * The scanning jobs from the app's start, the camera stand-in seeing a picture drawn here: on the
 * Scan tab a product's barcode (a food's) finds the product through the stand-in lookup and adds
 * it as an item with its origin and pictures, and once it is stored opens that item; a location's
 * QR label opens that location's items; a photo of printed label text, taken from Read a label, is
 * read into a new item's form.
 */
package com.gallavo.app.presentation.scan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.gallavo.app.AppJobs
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.StandInCamera
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ScanJobsTest : AppJobs() {
    /** The week's lookup count is kept in the JVM past this test. */
    @After
    fun forget() = runBlocking { ScanStore(app).clear() }

    /** Has the camera see [draw]'s picture, white and [w] by [h]. */
    private fun sees(w: Int, h: Int, draw: (Bitmap) -> Unit) {
        val picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        draw(picture)
        StandInCamera.show(picture)
    }

    /** Has the camera see [text] as a code of [format], [size] pixels wide, in the middle of its view. */
    private fun seesCode(text: String, format: BarcodeFormat, size: Int) = sees(800, 800) { p ->
        val m = MultiFormatWriter().encode(text, format, size, size / 2)
        for (x in 0 until m.width) for (y in 0 until m.height) if (m[x, y]) p.setPixel(400 - m.width / 2 + x, 400 - m.height / 2 + y, Color.BLACK)
    }

    private fun tap(text: String) { compose.onNodeWithText(text).performClick(); compose.waitForIdle() }

    @Test
    fun aBarcodeFindsTheProductAndCreatesOrOpensItsItem() {
        seesCode("9300000000019", BarcodeFormat.EAN_13, 300)
        tab("Scan")
        waitFor("Basmati Rice", 60)
        tap("Add item")
        waitFor("Found: Basmati Rice", 30)
        tap("Use")
        tap("Pick a category")
        compose.onAllNodesWithText("Food")[0].performClick()
        tap("Save & add another")
        waitFor("Added Basmati Rice")
        val rice = runBlocking { items.observeLive().first() }.single()
        // Its country of origin, and both pictures fetched by Use, saved with it.
        assertEquals(listOf("Basmati Rice", "Sunfield", "9300000000019", "india", 2),
            listOf(rice.name, rice.brand, rice.barcode, rice.countryOfOrigin, runBlocking { items.photos(rice.id) }.size))
        // Back on the scanner the camera still sees the code, which now opens the item.
        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("On hand with code 9300000000019", 60)
        compose.onNodeWithContentDescription("Basmati Rice").performClick()
        waitFor("\u270F\uFE0F Edit")
    }

    @Test
    fun aLocationLabelOpensItsLocation() {
        val locations = LocationRepository(db, items)
        val code = runBlocking {
            val pantry = locations.add(locations.add(null, LocType.Site, "Home", "\uD83D\uDCCD").id, LocType.Room, "Pantry", "\uD83D\uDEAA")
            items.create(ItemEntity(id = "", name = "Rice Crackers", categoryKey = "food", quantity = 2.0, locationId = pantry.id, createdAt = 0, updatedAt = 0))
            items.create(ItemEntity(id = "", name = "Torch", categoryKey = "tools", quantity = 1.0, createdAt = 0, updatedAt = 0))
            locations.createQr(pantry.id)
        }
        seesCode(Labels.link(code), BarcodeFormat.QR_CODE, 360)
        tab("Scan")
        waitFor("Rice Crackers", 60)
        // Items shows the location's items alone once its filter is on.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Torch").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Rice Crackers").assertExists()
    }

    @Test
    fun aPhotoOfALabelIsReadIntoANewItem() {
        sees(1000, 560) { p ->
            val paint = Paint().apply { color = Color.BLACK; textSize = 40f; isAntiAlias = true }
            listOf("Basmati Rice", "Net weight 1 kg", "Best before 12/03/2027", "Ingredients: Rice, Salt.", "Product of India", "Batch L2611")
                .forEachIndexed { i, line -> Canvas(p).drawText(line, 40f, 70f + i * 80f, paint) }
        }
        tab("Scan")
        tap("\uD83D\uDD24 Read a label's text")
        tap("\uD83D\uDCF7 Take a photo")
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithContentDescription("Take photo").assertIsEnabled() }.isSuccess }
        compose.onNodeWithContentDescription("Take photo").performClick()
        waitFor("Use these", 60)
        tap("Use these")
        waitFor("Basmati Rice")
        // The item form, with what the label showed.
        for (shown in listOf("Pick a category", Fmt.date(LocalDate.of(2027, 3, 12).toEpochDay()), "India")) compose.onNodeWithText(shown).assertExists()
    }
}
