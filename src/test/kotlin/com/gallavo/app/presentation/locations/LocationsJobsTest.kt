/*
 * The locations jobs through their screens and view models on the real database: building,
 * renaming, moving and deleting locations in the layout editor; the Locations tab with a place's
 * items and the read-only layout map; a location's detail fields and its QR code; labels saved as
 * a PDF and a PNG through the file picker (the documents-provider stand-in), whose pages hold the
 * chosen locations' QR codes, and sent to the host's print manager. Also the sample lock the
 * editor rests on.
 */
package com.gallavo.app.presentation.locations

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.provider.DocumentsContract
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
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
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocFields
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.LocalDocumentsProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class LocationsJobsTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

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
    private lateinit var items: ItemRepository
    private lateinit var locations: LocationRepository

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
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

    /** Runs the main looper (the view models' coroutines) until [cond] holds. */
    private fun until(what: String, cond: suspend () -> Boolean) =
        compose.waitUntil(what, 10_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { cond() } }

    private fun shown(node: SemanticsMatcher) = until("$node shown") { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }

    /** Clicks the node once the screen shows it. */
    private fun tap(node: SemanticsMatcher) {
        shown(node)
        compose.onNode(node).performClick()
    }

    private fun named(name: String) = runBlocking { locations.tree().nodes.single { it.name == name } }

    private fun item(name: String, at: String) = runBlocking {
        items.create(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 1.0, locationId = at, createdAt = 1, updatedAt = 1))
    }

    private fun editor() = LayoutEditorViewModel(locations, items, SampleLock(SampleMode(context), TestFeatures(context)))

    @Test
    fun aSiteIsBuiltWithRoomsAndContainersThenRenamedMovedAndDeleted() {
        compose.setContent { LayoutEditorScreen(onBack = {}, vm = editor()) }
        fun add(action: String, type: String?, name: String) {
            tap(if (action == "site") hasText("Add a site") else hasContentDescription(action))
            if (type != null) compose.onNodeWithText(type).performClick()
            compose.onNode(hasSetTextAction()).performTextInput(name)
            compose.onNodeWithText("Add").performClick()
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
        compose.onNodeWithText("Save").performClick()
        until("the rename") { locations.tree().nodes.any { it.name == "Blue tub" } }
        tap(hasContentDescription("Edit Blue tub"))
        compose.onNodeWithText("Home › House › Garage").performClick()
        compose.onNodeWithText("Save").performClick()
        until("the move") { named("Blue tub").parentId == named("Garage").id }
        tap(hasContentDescription("Move Garage up"))
        until("the new order") { locations.tree().children(house.id).map { it.name } == listOf("Garage", "Kitchen") }

        // Deleting the kitchen moves what it holds up to the house; deleting the garage takes its tub too.
        val rice = item("Rice", named("Kitchen").id)
        tap(hasContentDescription("Delete Kitchen"))
        compose.onNodeWithText("Move contents up").performClick()
        until("the kitchen deleted") { locations.tree().nodes.none { it.name == "Kitchen" } }
        assertEquals(house.id, named("Tub A").parentId)
        assertEquals(house.id, runBlocking { items.get(rice.id)!!.locationId })
        tap(hasContentDescription("Delete Garage"))
        compose.onNodeWithText("Delete everything").performClick()
        until("the garage deleted") { locations.tree().nodes.map { it.name }.sorted() == listOf("Home", "House", "Tub A") }
    }

    @Test
    fun theTabListsEachPlaceWithItsItemsAndTheMapFramesThem() {
        val home = runBlocking { locations.add(null, LocType.Site, "Home", "📍") }
        val pantry = runBlocking { locations.add(locations.add(home.id, LocType.Building, "House", "🏠").id, LocType.Room, "Pantry", "🚪") }
        val rice = item("Rice", pantry.id)
        var opened: String? = null
        compose.setContent {
            var map by remember { mutableStateOf(false) }
            if (map) LocationsLayoutScreen(onBack = {}, vm = LocationsLayoutViewModel(items, locations))
            else LocationsScreen(onEditLayout = {}, onOpenMap = { map = true }, onPrintLabels = {}, onOpenItem = { opened = it },
                vm = LocationsViewModel(locations, items))
        }
        shown(hasText("🚪 Pantry"))
        // The item counts in its room and every place above it.
        assertEquals(3, compose.onAllNodesWithText("1").fetchSemanticsNodes().size)
        compose.onNodeWithText("🚪 Pantry").performClick()
        compose.onNodeWithText("Rice × 1").performClick()
        assertEquals(rice.id, opened)

        compose.onNodeWithText("Map").performClick()
        shown(hasText("• Rice"))
        compose.onNodeWithText("Building").assertExists()
    }

    @Test
    fun aLocationsDetailsAreSavedAndItsQrCodeCreated() {
        val pantry = runBlocking { locations.add(locations.add(null, LocType.Site, "Home", "📍").id, LocType.Room, "Pantry", "🚪") }
        var printing: String? = null
        compose.setContent {
            LocationsScreen(onEditLayout = {}, onOpenMap = {}, onPrintLabels = { printing = it }, onOpenItem = {},
                vm = LocationsViewModel(locations, items))
        }
        shown(hasContentDescription("Details of Pantry"))
        compose.onNodeWithContentDescription("Details of Pantry").performClick()
        compose.onNodeWithText("Yes").performClick()
        // A number field keeps digits and the point: "55,5 %" is stored as "555".
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("55,5 %")
        compose.onNodeWithText("Save settings").performClick()
        until("the details") { LocFields.decode(named("Pantry").details) == mapOf("climate" to "Yes", "humidity" to "555") }

        compose.onNodeWithContentDescription("QR code of Pantry").performClick()
        compose.onNodeWithText("Create a QR code, then print it to label this location.").assertExists()
        compose.onNodeWithText("➕ Create QR code").performClick()
        until("the code") { named("Pantry").qrCode != null }
        compose.onNodeWithText(Labels.link(named("Pantry").qrCode!!), useUnmergedTree = true).assertExists()
        compose.onNodeWithText("🖨️ Print this label").performClick()
        assertEquals(pantry.id, printing)
    }

    @Test
    fun labelsAreSavedAsPdfAndPngWithTheirQrCodesAndSentToPrint() {
        val card = File(context.filesDir.parentFile, "storage")
        LocalDocumentsProvider.register(card)
        File(card, "Download").mkdirs()
        runBlocking {
            val house = locations.add(locations.add(null, LocType.Site, "Home", "📍").id, LocType.Building, "House", "🏠")
            locations.add(locations.add(house.id, LocType.Room, "Kitchen", "🚪").id, LocType.Container, "Tub", "📦")
        }
        compose.setContent { LabelPrintScreen(preselect = null, onBack = {}, vm = LabelPrintViewModel(locations)) }
        shown(hasText("Tub"))
        val activity = shadowOf(compose.activity)

        /** The file picker: the user keeps the suggested name in Download. */
        fun pick(mime: String): File {
            val asked = activity.nextStartedActivityForResult
            assertEquals(Intent.ACTION_CREATE_DOCUMENT to mime, asked.intent.action to asked.intent.type)
            val name = asked.intent.getStringExtra(Intent.EXTRA_TITLE)!!
            val download = DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download")
            val uri = DocumentsContract.createDocument(context.contentResolver, download, mime, name)
            activity.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
            return File(card, "Download/$name")
        }

        compose.onNodeWithText("Select all shown").performClick()
        compose.onNodeWithText("3 selected · 1 A4 sheet (14 per sheet)").assertExists()
        compose.onNodeWithText("Save PDF").performClick()
        val pdf = pick("application/pdf")
        assertEquals("gallavo-labels-${LocalDate.now()}.pdf", pdf.name)
        shown(hasText("✓ PDF saved — 1 A4 sheet"))
        val codes = listOf("House", "Kitchen", "Tub").map { Labels.link(named(it).qrCode!!) }
        assertEquals(listOf(codes), pdfCodes(pdf, 3))
        until("labelled") { locations.tree().nodes.count { it.labelledAt != null } == 3 }
        compose.onNodeWithText("OK").performClick()

        compose.onNodeWithText("Tub").performClick()
        compose.onNodeWithText("⬇ Save this label as PNG").performClick()
        val png = pick("image/png")
        assertEquals("gallavo-label-Tub.png", png.name)
        shown(hasText("✓ PNG saved — Tub 7 × 3.5 cm"))
        val image = BitmapFactory.decodeFile(png.path)
        assertEquals(827 to 413, image.width to image.height)
        assertEquals(codes[2], qr(IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }, image.width, image.height))
        compose.onNodeWithText("OK").performClick()

        // Robolectric's print manager has no print service: the labels are rendered for it, and the
        // user is told to print the saved PDF from elsewhere.
        compose.onNodeWithText("Print 1 label", substring = true).performClick()
        shown(hasText("No print service found", substring = true))
        assertEquals(listOf(listOf(codes[2])), pdfCodes(File(context.cacheDir, "exports/gallavo-labels-${LocalDate.now()}.pdf"), 1))
    }

    @Test
    fun theSampleHouseholdLocksTheLayoutUnlessTestingFeaturesAreOn() {
        runBlocking { SampleMode(context).setLoaded(SampleData.MODEL) }
        val vm = editor()
        vm.add(null, LocType.Site, "Home", "📍").settle()
        assertNull(runBlocking { locations.tree().nodes.firstOrNull() })
        runBlocking { TestFeatures(context).set(true) }
        vm.add(null, LocType.Site, "Home", "📍").settle()
        assertEquals(listOf("Home"), runBlocking { locations.tree().nodes.map { it.name } })
    }

    /** Runs the main looper until the view model's edit has finished. */
    private fun Job.settle() {
        while (!isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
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
