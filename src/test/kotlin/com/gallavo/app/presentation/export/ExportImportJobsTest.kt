/*
 * The rules under the exporter's and importer's jobs, through their view models on the real
 * database (ExportImportAppJobsTest runs the jobs from the app's start): a CSV table's columns and
 * order from a saved preset; a CSV sheet imported with its columns guessed, a misspelt name fixed,
 * a row already here skipped, emoji picked and a safety backup made first; and a file that is no
 * sheet refused.
 */
package com.gallavo.app.presentation.export

import android.provider.DocumentsContract
import com.gallavo.app.data.await
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.export.ExportPresetStore
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.ocr.SpellingSource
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
    /**
     * `deps` is lazy on the app, so it is built on first use and the view models of a test share
     * one database, vault and backup repository.
     */
    private val deps get() = app.deps
    private val card get() = File(app.filesDir.parentFile, "storage")
    /**
     * One store object for the test, so `close` removes exactly the records this test's imports
     * wrote.
     */
    private val history = ImportHistoryStore(app)

    @Before
    fun open() {
        startWorkManager(app)
        // Makes `card` the documents root, so the URIs from `download` resolve to files written
        // under it.
        LocalDocumentsProvider.register(card)
    }

    /** The history and presets (DataStores) outlive a test in this process: what a test adds goes again. */
    @After
    fun close() = runBlocking {
        // Removes each import record by its id, leaving the store empty for the next test.
        history.records.first().forEach { history.remove(it.id) }
        ExportPresetStore(app).clear()
    }

    /**
     * A new LocationRepository over the shared database and item repository, as the component
     * would wire it.
     */
    private fun exporter() = ExporterViewModel(app, deps.items, LocationRepository(deps.db, deps.items), ExportPresetStore(app),
        DisplaySettingsStore(app), deps.profiles, deps.stats)

    private fun importer(): ImporterViewModel {
        // The licence client and billing come from the module factories, built the same way the
        // app builds them.
        val licence = LicenceRepository(app, deps.vault, deps.profiles, LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(app),
            LicenceModule_ProvideBillingFactory.provideBilling(app), SampleMode(app))
        // A new ImportSession for each importer, so no state carries over from another view model.
        return ImporterViewModel(app, deps.items, LocationRepository(deps.db, deps.items), deps.profiles, deps.stats, ImportSession(),
            deps.backups, history, licence, SpellingSource(app))
    }

    /** A file in the phone's Download folder, as the file picker hands it over. */
    private fun download(name: String, bytes: ByteArray) = File(card, "Download/$name").let { f ->
        f.parentFile!!.mkdirs()
        f.writeBytes(bytes)
        // The document id names the same path under Download that the bytes were just written to.
        DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/$name")
    }

    private fun item(name: String, quantity: Double) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, createdAt = 1, updatedAt = 1)

    @Test
    fun itemsExportAsACsvTableWithASavedPreset() = runBlocking<Unit> {
        deps.items.create(item("Rice", 2.0))
        deps.items.create(item("Beans", 1.0))
        val vm = exporter()
        // Name and quantity, sorted by name, are saved as "Names"; the columns set afterwards are
        // then overwritten by applying it.
        vm.setOptions { it.copy(columns = listOf("name", "quantity"), sort = "name") }
        vm.savePreset("Names")
        // Saving is asynchronous, so the preset shows in `presets` only after it has been stored.
        await("the preset") { vm.presets.value.any { it.name == "Names" } }
        vm.setOptions { it.copy(columns = listOf("name", "brand", "notes")) }
        vm.applyPreset(vm.presets.value.first { it.name == "Names" })
        vm.export()
        await("the export") { vm.done.value.isNotEmpty() }
        val csv = vm.done.value.single()
        assertEquals("text/csv" to 2, csv.mime to csv.rows)
        val sheet = ImportParser.delimited(csv.file.readText(), "csv")
        assertEquals(listOf("Name", "Quantity"), sheet.headers)
        // Beans comes before Rice by name, and whole quantities are written without a decimal, as
        // "1" and "2".
        assertEquals(listOf(listOf("Beans", "1"), listOf("Rice", "2")), sheet.rows)
    }

    @Test
    fun aCsvSheetIsImportedWithItsSpellingFixedAndARowAlreadyHereSkipped() = runBlocking<Unit> {
        deps.items.create(item("Beans", 1.0))
        val vm = importer()
        // Rows 0 to 2 are Rice, Beens and Beans; the last matches the Beans (1.0) created above.
        vm.open(download("stores.csv", "Item,Qty,Category,Expiry\r\nRice,2,Food,2027-03-05\r\nBeens,3,Food,\r\nBeans,1,Food,\r\n".toByteArray()))
        await("the file") { vm.state.value.step == ImportStep.Setup }
        assertEquals(listOf(ImportTarget.Name, ImportTarget.Quantity, ImportTarget.Category, ImportTarget.ExpiryDate), vm.state.value.cols)
        vm.preview()
        await("the preview") { vm.state.value.step == ImportStep.Preview }
        with(vm.state.value) {
            assertEquals(listOf(SpellFix("Beens", "Beans", 1, "Beens")), fixes)
            // Row 2 is skipped because an item with the same name and quantity is already here.
            assertEquals(setOf(2), skip)
        }
        // Applying the one fix renames Beens to Beans before the import.
        vm.fix(vm.state.value.fixes.single())
        vm.autoEmoji()
        await("the emoji") { vm.state.value.emoji.isNotEmpty() }
        vm.importRows()
        await("the import") { vm.state.value.step == ImportStep.Done }
        // Rice and the fixed Beans (3.0) are added; the skipped row is not.
        assertEquals(2, vm.state.value.added)
        val live = deps.db.itemDao().live().associateBy { it.name to it.quantity }
        // Keying by name and quantity keeps the two Beans items apart: 1.0 from before the import
        // and 3.0 from the import.
        assertEquals(setOf("Beans" to 1.0, "Beans" to 3.0, "Rice" to 2.0), live.keys)
        // The Expiry cell 2027-03-05 is stored as an epoch day.
        assertEquals(LocalDate.of(2027, 3, 5).toEpochDay(), live.getValue("Rice" to 2.0).expiryDate)
        assertTrue(live.getValue("Rice" to 2.0).icon != null)
        assertEquals(2, history.records.first().first().itemIds.size)
        // The import made exactly one backup first, noted "before import".
        assertEquals("before import", deps.backups.readIndex().single().note)
    }

    @Test
    fun aFileThatIsNoSheetIsRefused() {
        val vm = importer()
        // A file named .jpg whose bytes hold no delimited rows; the importer sets an error and
        // stays on the Pick step.
        vm.open(download("photo.jpg", byteArrayOf('P'.code.toByte(), 'K'.code.toByte(), 3, 4, 0, 1, 2)))
        await("the file") { vm.state.value.error != null }
        assertEquals(ImportStep.Pick, vm.state.value.step)
    }
}
