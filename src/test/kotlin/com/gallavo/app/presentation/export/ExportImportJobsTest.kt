/*
 * The exporter's and importer's jobs through their view models on the real database: items
 * exported as a CSV table with a saved preset; the full JSON export, run in the background with
 * its photos in a separate file, imported back whole into an emptied register through the
 * documents stand-in; a CSV sheet imported with its columns guessed, a misspelt name fixed, a row
 * already here skipped, emoji picked and a safety backup made first; and a file that is no sheet
 * refused.
 */
package com.gallavo.app.presentation.export

import android.provider.DocumentsContract
import com.gallavo.app.data.await
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.export.ExportPresetStore
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.ocr.SpellingSource
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ImportHistoryStore
import com.gallavo.app.data.startWorkManager
import com.gallavo.app.di.LicenceModule_ProvideBillingFactory
import com.gallavo.app.di.LicenceModule_ProvideLicenceClientFactory
import com.gallavo.app.domain.model.ImportParser
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.presentation.backup.BackupApp
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipFile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackupApp::class)
class ExportImportJobsTest {
    private val app = RuntimeEnvironment.getApplication() as BackupApp
    private val deps get() = app.deps
    private val card get() = File(app.filesDir.parentFile, "storage")
    private val history = ImportHistoryStore(app)

    @Before
    fun open() {
        startWorkManager(app)
        LocalDocumentsProvider.register(card)
    }

    /** The history and presets (DataStores) outlive a test in this process: what a test adds goes again. */
    @After
    fun close() = runBlocking {
        history.records.first().forEach { history.remove(it.id) }
        ExportPresetStore(app).clear()
    }

    private fun exporter() = ExporterViewModel(app, deps.items, LocationRepository(deps.db, deps.items), ExportPresetStore(app),
        DisplaySettingsStore(app), deps.profiles, deps.stats)

    private fun importer(): ImporterViewModel {
        val licence = LicenceRepository(app, deps.vault, deps.profiles, LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(app),
            LicenceModule_ProvideBillingFactory.provideBilling(app), SampleMode(app))
        return ImporterViewModel(app, deps.items, LocationRepository(deps.db, deps.items), deps.profiles, deps.stats, ImportSession(),
            deps.backups, history, licence, SpellingSource(app))
    }

    /** A file in the phone's Download folder, as the file picker hands it over. */
    private fun download(name: String, bytes: ByteArray) = File(card, "Download/$name").let { f ->
        f.parentFile!!.mkdirs()
        f.writeBytes(bytes)
        DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/$name")
    }

    private fun item(name: String, quantity: Double) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, createdAt = 1, updatedAt = 1)

    @Test
    fun itemsExportAsACsvTableWithASavedPreset() = runBlocking<Unit> {
        deps.items.create(item("Rice", 2.0))
        deps.items.create(item("Beans", 1.0))
        val vm = exporter()
        vm.setOptions { it.copy(columns = listOf("name", "quantity"), sort = "name") }
        vm.savePreset("Names")
        await("the preset") { vm.presets.value.any { it.name == "Names" } }
        vm.setOptions { it.copy(columns = listOf("name", "brand", "notes")) }
        vm.applyPreset(vm.presets.value.first { it.name == "Names" })
        vm.export()
        await("the export") { vm.done.value.isNotEmpty() }
        val csv = vm.done.value.single()
        assertEquals("text/csv" to 2, csv.mime to csv.rows)
        val sheet = ImportParser.delimited(csv.file.readText(), "csv")
        assertEquals(listOf("Name", "Quantity"), sheet.headers)
        assertEquals(listOf(listOf("Beans", "1"), listOf("Rice", "2")), sheet.rows)
    }

    @Test
    fun aFullJsonExportWithItsPhotosFileImportsBackWhole() = runBlocking<Unit> {
        deps.db.locationDao().upsert(LocationEntity("l1", null, "room", "Pantry", sortOrder = 0, createdAt = 1, updatedAt = 1))
        deps.photos.save("p1.p", byteArrayOf(1, 2, 3))
        deps.photos.save("p1.t", byteArrayOf(4))
        deps.items.create(item("Rice", 2.0).copy(locationId = "l1"), mapOf("food_kcal" to "3600"), listOf(PhotoRef("p1", 10, 10, 3, createdAt = 1)))
        val vm = exporter()
        vm.setFormat("json")
        vm.export()
        await("the full export") { vm.done.value.isNotEmpty() || vm.error.value != null }
        val (json, zip) = vm.done.value.map { it.file }
        assertEquals(listOf("p1.p", "p1.t"), ZipFile(zip).use { z -> z.entries().toList().map { it.name }.sorted() })

        // The register is emptied; the files come back through the file picker.
        deps.db.itemDao().deleteAllHard()
        deps.photos.dir.deleteRecursively()
        val importer = importer()
        importer.open(download(json.name, json.readBytes()))
        await("the file") { importer.state.value.step == ImportStep.Full }
        importer.pickPhotos(download(zip.name, zip.readBytes()))
        await("the photos") { importer.state.value.photos != null }
        importer.importFull()
        await("the import") { importer.state.value.step == ImportStep.Done }
        val rice = deps.db.itemDao().live().single()
        assertEquals("Rice" to "l1", rice.name to rice.locationId)
        assertEquals(mapOf("food_kcal" to "3600"), deps.items.fieldMap(rice.id))
        assertEquals("p1", deps.db.itemPhotoDao().forItem(rice.id).single().id)
        assertArrayEquals(byteArrayOf(1, 2, 3), deps.photos.read("p1.p"))
    }

    @Test
    fun aCsvSheetIsImportedWithItsSpellingFixedAndARowAlreadyHereSkipped() = runBlocking<Unit> {
        deps.items.create(item("Beans", 1.0))
        val vm = importer()
        vm.open(download("stores.csv", "Item,Qty,Category,Expiry\r\nRice,2,Food,2027-03-05\r\nBeens,3,Food,\r\nBeans,1,Food,\r\n".toByteArray()))
        await("the file") { vm.state.value.step == ImportStep.Setup }
        assertEquals(listOf(ImportTarget.Name, ImportTarget.Quantity, ImportTarget.Category, ImportTarget.ExpiryDate), vm.state.value.cols)
        vm.preview()
        await("the preview") { vm.state.value.step == ImportStep.Preview }
        with(vm.state.value) {
            assertEquals(listOf(SpellFix("Beens", "Beans", 1, "Beens")), fixes)
            assertEquals(setOf(2), skip)
        }
        vm.fix(vm.state.value.fixes.single())
        vm.autoEmoji()
        await("the emoji") { vm.state.value.emoji.isNotEmpty() }
        vm.importRows()
        await("the import") { vm.state.value.step == ImportStep.Done }
        assertEquals(2, vm.state.value.added)
        val live = deps.db.itemDao().live().associateBy { it.name to it.quantity }
        assertEquals(setOf("Beans" to 1.0, "Beans" to 3.0, "Rice" to 2.0), live.keys)
        assertEquals(LocalDate.of(2027, 3, 5).toEpochDay(), live.getValue("Rice" to 2.0).expiryDate)
        assertTrue(live.getValue("Rice" to 2.0).icon != null)
        assertEquals(2, history.records.first().first().itemIds.size)
        assertEquals("before import", deps.backups.readIndex().single().note)
    }

    @Test
    fun aFileThatIsNoSheetIsRefused() {
        val vm = importer()
        vm.open(download("photo.jpg", byteArrayOf('P'.code.toByte(), 'K'.code.toByte(), 3, 4, 0, 1, 2)))
        await("the file") { vm.state.value.error != null }
        assertEquals(ImportStep.Pick, vm.state.value.step)
    }
}
