/*
 * The locations jobs from the app's start, as a user does them from the Locations tab: each place
 * listed with its item counts, a place's items opening, and the read-only layout map; a site
 * built with rooms and containers in the layout editor, then one renamed, moved and deleted; a
 * location's details set and its QR code created, its label opened for printing; labels saved as a
 * PDF and a PNG through the file picker (the documents-provider stand-in), whose pages hold the
 * chosen locations' QR codes, and sent to the host's print manager.
 */
package com.gallavo.app.presentation.locations

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.DocumentsContract
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.gallavo.app.AppJobs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocFields
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.LocalDocumentsProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LocationsAppJobsTest : AppJobs() {
    private val locations get() = LocationRepository(db, items)

    /** Lets the app run, its clock too, until [cond] holds. */
    private fun until(what: String, cond: suspend () -> Boolean) = compose.waitUntil(what, 10_000) { runBlocking { cond() } }

    private fun shown(node: SemanticsMatcher) = until("$node shown") { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }

    /** Clicks the node once the screen shows it, scrolled into view. */
    private fun tap(node: SemanticsMatcher) {
        shown(node)
        runCatching { compose.onNode(node).performScrollTo() }
        compose.onNode(node).performClick()
        compose.waitForIdle()
    }

    private fun tap(text: String) = tap(hasText(text))

    private fun named(name: String) = runBlocking { locations.tree().nodes.single { it.name == name } }

    /** Home, House, Kitchen and the Tub in it, made before the app opens them. */
    private fun house() = runBlocking {
        val house = locations.add(locations.add(null, LocType.Site, "Home", "📍").id, LocType.Building, "House", "🏠")
        locations.add(locations.add(house.id, LocType.Room, "Kitchen", "🚪").id, LocType.Container, "Tub", "📦")
    }

    @Test
    fun aSiteIsBuiltWithRoomsAndContainersThenRenamedMovedAndDeleted() {
        tab("Locations")
        tap("\uD83D\uDCCD Set up locations")
        fun add(action: String, type: String?, name: String) {
            tap(if (action == "site") hasText("Add a site") else hasContentDescription(action))
            if (type != null) tap(type)
            compose.onNode(hasSetTextAction()).performTextInput(name)
            tap("Add")
            until("$name added") { locations.tree().nodes.any { it.name == name } }
        }
        add("site", null, "Home")
        add("Add inside Home", null, "House")
        add("Add inside House", "Room", "Kitchen")
        add("Add inside House", "Room", "Garage")
        add("Add inside Kitchen", "Container", "Tub A")
        add("Add inside Kitchen", "Container", "Tub B")
        val house = named("House")
        assertEquals(listOf("site", "building", "room", "room", "container", "container"),
            listOf("Home", "House", "Kitchen", "Garage", "Tub A", "Tub B").map { named(it).type })
        assertEquals(house.id, named("Kitchen").parentId)

        tap(hasContentDescription("Edit Tub B"))
        compose.onNode(hasSetTextAction()).performTextReplacement("Blue tub")
        tap("Save")
        until("the rename") { locations.tree().nodes.any { it.name == "Blue tub" } }
        tap(hasContentDescription("Edit Blue tub"))
        tap("Home › House › Garage")
        tap("Save")
        until("the move") { named("Blue tub").parentId == named("Garage").id }
        tap(hasContentDescription("Move Garage up"))
        until("the new order") { locations.tree().children(house.id).map { it.name } == listOf("Garage", "Kitchen") }

        // Deleting the kitchen moves what it holds up to the house; deleting the garage takes its tub too.
        val rice = runBlocking {
            items.create(ItemEntity(id = "", name = "Rice", categoryKey = "food", quantity = 1.0, locationId = named("Kitchen").id, createdAt = 1, updatedAt = 1))
        }
        tap(hasContentDescription("Delete Kitchen"))
        tap("Move contents up")
        until("the kitchen deleted") { locations.tree().nodes.none { it.name == "Kitchen" } }
        assertEquals(house.id, named("Tub A").parentId)
        assertEquals(house.id, runBlocking { items.get(rice.id)!!.locationId })
        tap(hasContentDescription("Delete Garage"))
        tap("Delete everything")
        until("the garage deleted") { locations.tree().nodes.map { it.name }.sorted() == listOf("Home", "House", "Tub A") }
    }

    @Test
    fun aLocationsDetailsAreSavedAndItsQrCodeCreated() {
        house()
        tab("Locations")
        tap(hasContentDescription("Details of Kitchen"))
        tap("Yes")
        // A number field keeps digits and the point: "55,5 %" is stored as "555".
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("55,5 %")
        tap("Save settings")
        until("the details") { LocFields.decode(named("Kitchen").details) == mapOf("climate" to "Yes", "humidity" to "555") }

        tap(hasContentDescription("QR code of Kitchen"))
        compose.onNodeWithText("Create a QR code, then print it to label this location.").assertExists()
        tap("➕ Create QR code")
        until("the code") { named("Kitchen").qrCode != null }
        val link = Labels.link(named("Kitchen").qrCode!!)
        until("the code shown") { compose.onAllNodes(hasText(link), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // Its label opens for printing, chosen.
        tap("🖨️ Print this label")
        shown(hasText("1 selected", substring = true))
    }

    @Test
    fun labelsAreSavedAsPdfAndPngWithTheirQrCodesAndSentToPrint() {
        val card = File(app.filesDir.parentFile, "storage")
        LocalDocumentsProvider.register(card)
        File(card, "Download").mkdirs()
        house()
        tab("Locations")
        tap("Labels")
        shown(hasText("Tub"))
        val activity = shadowOf(compose.activity)

        /** The file picker: the user keeps the suggested name in Download. */
        fun pick(mime: String): File {
            val asked = activity.nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT to mime, asked.intent.action to asked.intent.type)
            val name = asked.intent.getStringExtra(Intent.EXTRA_TITLE)!!
            val download = DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download")
            val uri = DocumentsContract.createDocument(app.contentResolver, download, mime, name)
            activity.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
            return File(card, "Download/$name")
        }

        tap("Select all shown")
        compose.onNodeWithText("3 selected · 1 A4 sheet (14 per sheet)").assertExists()
        tap("Save PDF")
        val pdf = pick("application/pdf")
        assertEquals("gallavo-labels-${LocalDate.now()}.pdf", pdf.name)
        shown(hasText("✓ PDF saved — 1 A4 sheet"))
        val codes = listOf("House", "Kitchen", "Tub").map { Labels.link(named(it).qrCode!!) }
        assertEquals(listOf(codes), pdfCodes(pdf, 3))
        until("labelled") { locations.tree().nodes.count { it.labelledAt != null } == 3 }
        tap("OK")

        tap("Tub")
        tap("⬇ Save this label as PNG")
        val png = pick("image/png")
        assertEquals("gallavo-label-Tub.png", png.name)
        shown(hasText("✓ PNG saved — Tub 7 × 3.5 cm"))
        val image = BitmapFactory.decodeFile(png.path)
        assertEquals(827 to 413, image.width to image.height)
        assertEquals(codes[2], qr(IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }, image.width, image.height))
        tap("OK")

        // Robolectric's print manager has no print service: the labels are rendered for it, and the
        // user is told to print the saved PDF from elsewhere.
        tap(hasText("Print 1 label", substring = true))
        shown(hasText("No print service found", substring = true))
        assertEquals(listOf(listOf(codes[2])), pdfCodes(File(app.cacheDir, "exports/gallavo-labels-${LocalDate.now()}.pdf"), 1))
    }

    @Test
    fun theTabListsEachPlaceWithItsItemsAndTheMapFramesThem() {
        val pantry = runBlocking {
            locations.add(locations.add(locations.add(null, LocType.Site, "Home", "📍").id, LocType.Building, "House", "🏠").id, LocType.Room, "Pantry", "🚪")
        }
        runBlocking { items.create(ItemEntity(id = "", name = "Rice", categoryKey = "food", quantity = 1.0, locationId = pantry.id, createdAt = 1, updatedAt = 1)) }
        tab("Locations")
        shown(hasText("🚪 Pantry"))
        // The item counts in its room and every place above it.
        assertEquals(3, compose.onAllNodesWithText("1").fetchSemanticsNodes().size)
        tap("🚪 Pantry")
        tap("Rice × 1")
        // Its item opens, then back to the tab and on to the map.
        shown(hasText("✏️ Edit"))
        compose.onNodeWithContentDescription("Back").performClick()
        tap("Map")
        shown(hasText("• Rice"))
        compose.onNodeWithText("Building").assertExists()
    }

    /** The codes of each page's first [count] labels (7 cm labels, two across), read as a scanner would. */
    private fun pdfCodes(file: File, count: Int): List<List<String>> = Loader.loadPDF(file).use { doc ->
        val dpi = 150f
        (0 until doc.numberOfPages).map { p ->
            val page = PDFRenderer(doc).renderImageWithDPI(p, dpi)
            val mm = dpi / 25.4f
            (0 until minOf(count, Labels.perSheet(7))).map { i ->
                val x = ((10 + (i % 2) * 70) * mm).toInt(); val y = ((10 + (i / 2) * 35) * mm).toInt()
                val (w, h) = (70 * mm).toInt() to (35 * mm).toInt()
                qr(page.getRGB(x, y, w, h, null, 0, w), w, h)
            }
        }
    }

    private fun qr(pixels: IntArray, w: Int, h: Int): String =
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels)))).text
}
