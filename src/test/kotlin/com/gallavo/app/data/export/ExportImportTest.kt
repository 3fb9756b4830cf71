/*
 * Exports and imports as the app makes them: items written to CSV in the exports folder and read
 * back cell for cell into a fresh register; the full JSON with its photos zip imported into a
 * fresh register with every field, photo and place; a hand-made CSV sheet imported as items; the
 * activity log exported to CSV; and saved export presets replaced by name.
 */
package com.gallavo.app.data.export

import android.graphics.Bitmap
import android.os.Looper
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.security.KeystoreVault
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
import com.gallavo.app.presentation.export.importFullBatch
import com.gallavo.app.presentation.export.readFullData
import com.gallavo.stubs.AndroidKeyStoreProvider
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExportImportTest {
    /**
     * The fields are rebuilt in open() for each test, and close() shuts the database after each
     * one.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var vault: KeystoreVault
    private lateinit var db: GallavoDatabase
    private lateinit var photos: PhotoStore
    private lateinit var items: ItemRepository

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // The OCR engine finds no text in any bitmap, so the photo store can be built without real
        // text recognition.
        val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
        photos = PhotoStore(context, vault, ocr, ScanStore(context))
        items = ItemRepository(db, photos)
    }

    @After
    fun close() = db.close()

    /**
     * Every item is in category "food" with both timestamps at 1, so tests differ only in name,
     * quantity and notes.
     */
    private fun item(name: String, quantity: Double, notes: String? = null) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, notes = notes, createdAt = 1, updatedAt = 1)

    /** The sheet's rows made into items through the column mapping and stored as the importer does. */
    private suspend fun import(sheet: ImportSheet, cols: Map<ImportTarget, List<Int>>) =
        ImportParser.drafts(sheet, cols, emptyMap(), emptyMap(), emptyList(), LocationTree(emptyList()), "DD/MM/YYYY", "AUD", 1L)
            .forEach { d -> items.create(d.item!!, d.fields, source = "import") }

    /**
     * Compares only name, quantity and notes, sorted by name, so the order in which items were
     * stored does not matter.
     */
    private suspend fun stored() = db.itemDao().live().map { Triple(it.name, it.quantity, it.notes) }.sortedBy { it.first }

    @Test
    fun itemsExportToCsvThatReadsBackCellForCell() = runBlocking<Unit> {
        // The comma and the double quotes in "Beans, red \"kidney\"" force CSV quoting and
        // escaping, which the read-back must undo.
        val kept = listOf(item("Rice", 2.0), item("Beans, red \"kidney\"", 1.5, notes = "soak overnight"))
        val options = ExportOptions(columns = listOf("name", "category", "quantity", "notes"))
        val (header, cells) = ExportBuilder.table(ExportBuilder.rows(kept, options), options)
        val file = ExportFiles.newFile(context, ExportFiles.fileName("gallavo-items", "csv"))
        file.writeText(ExportWriters.csv(ExportTable(header, cells.map { ExportTable.Row(it) })))
        // Exports are written under the cache directory's "exports" folder.
        assertEquals(File(context.cacheDir, "exports"), file.parentFile)

        val sheet = ImportParser.delimited(ImportParser.text(file.readBytes()), "csv")
        assertEquals(header, sheet.headers)
        // The parsed rows must equal the exported cells exactly, so quoting adds or loses nothing.
        assertEquals(cells, sheet.rows)
        import(sheet, mapOf(ImportTarget.Name to listOf(0), ImportTarget.Category to listOf(1),
            ImportTarget.Quantity to listOf(2), ImportTarget.Notes to listOf(3)))
        assertEquals(kept.map { Triple(it.name, it.quantity, it.notes) }.sortedBy { it.first }, stored())
        // The category comes back only through column 1, so every stored item must carry "food"
        // again.
        assertEquals(setOf("food"), db.itemDao().live().map { it.categoryKey }.toSet())
    }

    @Test
    fun theFullJsonWithItsPhotosZipImportsIntoAFreshRegister() = runBlocking<Unit> {
        db.locationDao().upsert(LocationEntity("l1", null, "room", "Pantry", sortOrder = 0, createdAt = 1, updatedAt = 1))
        // The ".p" and ".t" files for photo p1 are saved before the item that refers to them.
        photos.save("p1.p", byteArrayOf(1, 2, 3))
        photos.save("p1.t", byteArrayOf(4))
        items.create(item("Rice", 2.0).copy(locationId = "l1"), mapOf("food_kcal" to "3600"),
            listOf(PhotoRef("p1", 10, 10, 3, createdAt = 1)))
        // The export: the JSON carries the records without their files, the zip carries the files.
        val records = items.fullRecords(db.itemDao().live())
        // The JSON is built as the export builds it: the root with locations and the zip's name,
        // plus one object per item holding its name and its record without the photo files.
        val text = JsonObject(FullJson.root(db.locationDao().all(), "gallavo-images.zip") + ("items" to JsonArray(records.map { r ->
            JsonObject(mapOf("name" to JsonPrimitive(r.item.name), FullJson.KEY to FullJson.row(listOf(FullJson.withoutFiles(r)))))
        }))).toString()
        // writePhotos returns the number of files it wrote: here 2, p1.p and p1.t.
        val zip = ByteArrayOutputStream().also { assertEquals(2, FullJson.writePhotos(records, it)) }.toByteArray()
        // Raising the version from 1 to 2 makes read return null, so a file with an unknown
        // version is refused.
        assertNull(FullJson.read(text.replace("\"version\":1", "\"version\":2")))

        // A fresh register on another phone.
        db.close()
        context.deleteDatabase(GallavoDatabase.NAME)
        photos.dir.deleteRecursively()
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        items = ItemRepository(db, photos)

        val data = readFullData(text.toByteArray())!!
        assertEquals("gallavo-images.zip", data.photos)
        val dir = File(context.cacheDir, "import-photos")
        // Only files named by the imported records are wanted from the zip.
        val want = data.records.flatMap { FullJson.fileNames(it) }.toSet()
        // readPhotos writes to dir only the entries that pass the filter (wanted and matching
        // PhotoStore.FILE_NAME) and returns their names.
        assertEquals(listOf("p1.p", "p1.t"), FullJson.readPhotos(zip.inputStream(), dir) { it in want && it.matches(PhotoStore.FILE_NAME) }.sorted())
        // Records are matched to the photos in dir, and their references to missing files are
        // dropped before the items and locations are inserted.
        items.insertFull(importFullBatch(data.records, dir).map { FullJson.withoutMissing(it) }, data.locations, "import")

        val rice = db.itemDao().live().single()
        assertEquals("Rice" to "l1", rice.name to rice.locationId)
        assertEquals("Pantry", db.locationDao().get("l1")!!.name)
        assertEquals(mapOf("food_kcal" to "3600"), items.fieldMap(rice.id))
        assertEquals("p1", db.itemPhotoDao().forItem(rice.id).single().id)
        assertArrayEquals(byteArrayOf(1, 2, 3), photos.read("p1.p"))
    }

    @Test
    fun aCsvSheetIsImportedAsItems() = runBlocking<Unit> {
        // The text starts with a byte-order mark and uses semicolons, CRLF line ends, a decimal
        // comma in "1,5" and doubled quotes; its second row has no name, and the Lentils row has
        // empty notes.
        val text = "\uFEFFItem;Count;Notes\r\nRice;\"1,5\";\"on the \"\"top\"\" shelf\"\r\n;3;no name\r\nLentils;2;\r\n"
        val sheet = ImportParser.delimited(ImportParser.text(text.toByteArray()), "csv")
        assertEquals(listOf("Item", "Count", "Notes"), sheet.headers)
        ImportParser.drafts(sheet, mapOf(ImportTarget.Name to listOf(0), ImportTarget.Quantity to listOf(1), ImportTarget.Notes to listOf(2)),
            emptyMap(), emptyMap(), emptyList(), LocationTree(emptyList()), "DD/MM/YYYY", "AUD", 1L)
            .mapNotNull { it.item }.forEach { items.create(it.copy(categoryKey = "food"), source = "import") }
        // Only two items are stored: the nameless row is gone, and Lentils' empty notes end up as
        // null.
        assertEquals(listOf(Triple("Lentils", 2.0, null), Triple("Rice", 1.5, "on the \"top\" shelf")), stored())
    }

    @Test
    fun theActivityLogExportsToCsv() = runBlocking<Unit> {
        items.create(item("Rice", 2.0), source = "test")
        var done: ExportedFile? = null
        // The export reports its file through the callback, not by returning it.
        ActivityLogViewModel(items).export(context) { done = it }
        // The main looper is run in a loop every 10 ms until the callback has set done.
        while (done == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val file = done!!
        assertEquals("text/csv", file.mime)
        // The only activity is the one create above, so the file has one row.
        assertEquals(1, file.rows)
        val sheet = ImportParser.delimited(file.file.readText(), "csv")
        assertEquals(listOf("Date", "Time", "Action", "Item", "Field", "Old value", "New value", "Source"), sheet.headers)
        // Column 3 is "Item" in the header above.
        assertEquals("Rice", sheet.rows.single()[3])
    }

    @Test
    fun presetsAreReplacedByNameAndDeletedById() = runBlocking<Unit> {
        val store = ExportPresetStore(context)
        // Presets saved by earlier tests are cleared so that only this test's presets count.
        store.clear()
        store.save(ExportPreset("a", "Pantry", ExportOptions(sort = "expiry")))
        // This preset has the same name "Pantry" as "a", so it replaces "a"; the list then holds
        // "b" and not "a".
        store.save(ExportPreset("b", "Pantry", ExportOptions(sort = "count")))
        store.save(ExportPreset("c", "Cellar"))
        // "c" was saved without options, so its sort reads as the default "name".
        assertEquals(listOf("b" to "count", "c" to "name"), store.presets.first().map { it.id to it.options.sort })
        store.delete("b")
        assertEquals(listOf("c"), store.presets.first().map { it.id })
    }
}
