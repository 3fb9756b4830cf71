/*
 * Exports and imports as the app makes them: items written to CSV in the exports folder and read
 * back cell for cell into a fresh register; a hand-made CSV sheet imported as items; the activity
 * log exported to CSV; and saved export presets replaced by name.
 */
package com.gallavo.app.data.export

import android.graphics.Bitmap
import android.os.Looper
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.ExportBuilder
import com.gallavo.app.domain.model.ExportOptions
import com.gallavo.app.domain.model.ExportPreset
import com.gallavo.app.domain.model.ImportParser
import com.gallavo.app.domain.model.ImportSheet
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.activity.ActivityLogViewModel
import com.gallavo.stubs.AndroidKeyStoreProvider
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExportImportTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: GallavoDatabase
    private lateinit var items: ItemRepository

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
        items = ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
    }

    @After
    fun close() = db.close()

    private fun item(name: String, quantity: Double, notes: String? = null) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, notes = notes, createdAt = 1, updatedAt = 1)

    /** The sheet's rows made into items through the column mapping and stored as the importer does. */
    private suspend fun import(sheet: ImportSheet, cols: Map<ImportTarget, List<Int>>) =
        ImportParser.drafts(sheet, cols, emptyMap(), emptyMap(), emptyList(), LocationTree(emptyList()), "DD/MM/YYYY", "AUD", 1L)
            .forEach { d -> items.create(d.item!!, d.fields, source = "import") }

    private suspend fun stored() = db.itemDao().live().map { Triple(it.name, it.quantity, it.notes) }.sortedBy { it.first }

    @Test
    fun itemsExportToCsvThatReadsBackCellForCell() = runBlocking<Unit> {
        val kept = listOf(item("Rice", 2.0), item("Beans, red \"kidney\"", 1.5, notes = "soak overnight"))
        val options = ExportOptions(columns = listOf("name", "category", "quantity", "notes"))
        val (header, cells) = ExportBuilder.table(ExportBuilder.rows(kept, options), options)
        val file = ExportFiles.newFile(context, ExportFiles.fileName("gallavo-items", "csv"))
        file.writeText(ExportWriters.csv(ExportTable(header, cells.map { ExportTable.Row(it) })))
        assertEquals(File(context.cacheDir, "exports"), file.parentFile)

        val sheet = ImportParser.delimited(ImportParser.text(file.readBytes()), "csv")
        assertEquals(header, sheet.headers)
        assertEquals(cells, sheet.rows)
        import(sheet, mapOf(ImportTarget.Name to listOf(0), ImportTarget.Category to listOf(1),
            ImportTarget.Quantity to listOf(2), ImportTarget.Notes to listOf(3)))
        assertEquals(kept.map { Triple(it.name, it.quantity, it.notes) }.sortedBy { it.first }, stored())
        assertEquals(setOf("food"), db.itemDao().live().map { it.categoryKey }.toSet())
    }

    @Test
    fun aCsvSheetIsImportedAsItems() = runBlocking<Unit> {
        val text = "\uFEFFItem;Count;Notes\r\nRice;\"1,5\";\"on the \"\"top\"\" shelf\"\r\n;3;no name\r\nLentils;2;\r\n"
        val sheet = ImportParser.delimited(ImportParser.text(text.toByteArray()), "csv")
        assertEquals(listOf("Item", "Count", "Notes"), sheet.headers)
        ImportParser.drafts(sheet, mapOf(ImportTarget.Name to listOf(0), ImportTarget.Quantity to listOf(1), ImportTarget.Notes to listOf(2)),
            emptyMap(), emptyMap(), emptyList(), LocationTree(emptyList()), "DD/MM/YYYY", "AUD", 1L)
            .mapNotNull { it.item }.forEach { items.create(it.copy(categoryKey = "food"), source = "import") }
        assertEquals(listOf(Triple("Lentils", 2.0, null), Triple("Rice", 1.5, "on the \"top\" shelf")), stored())
    }

    @Test
    fun theActivityLogExportsToCsv() = runBlocking<Unit> {
        items.create(item("Rice", 2.0), source = "test")
        var done: ExportedFile? = null
        ActivityLogViewModel(items).export(context) { done = it }
        while (done == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val file = done!!
        assertEquals("text/csv", file.mime)
        assertEquals(1, file.rows)
        val sheet = ImportParser.delimited(file.file.readText(), "csv")
        assertEquals(listOf("Date", "Time", "Action", "Item", "Field", "Old value", "New value", "Source"), sheet.headers)
        assertEquals("Rice", sheet.rows.single()[3])
    }

    @Test
    fun presetsAreReplacedByNameAndDeletedById() = runBlocking<Unit> {
        val store = ExportPresetStore(context)
        store.clear()
        store.save(ExportPreset("a", "Pantry", ExportOptions(sort = "expiry")))
        store.save(ExportPreset("b", "Pantry", ExportOptions(sort = "count")))
        store.save(ExportPreset("c", "Cellar"))
        assertEquals(listOf("b" to "count", "c" to "name"), store.presets.first().map { it.id to it.options.sort })
        store.delete("b")
        assertEquals(listOf("c"), store.presets.first().map { it.id })
    }
}
