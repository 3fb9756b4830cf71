/*
 * The export and import jobs from the app's start, as a user reaches them (Home › All dashboards ›
 * Export & Import, and its Import button): items exported as a CSV table; a full JSON export with
 * its photos in a separate file, imported back whole into an emptied register through the file
 * picker (the documents stand-in); and a CSV sheet imported.
 */
package com.gallavo.app.presentation.export

import android.app.Activity
import android.content.Intent
import android.provider.DocumentsContract
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.gallavo.app.AppJobs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.startWorkManager
import com.gallavo.app.domain.model.ImportParser
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ExportImportAppJobsTest : AppJobs() {
    private val card get() = File(app.filesDir.parentFile, "storage")
    private val photos get() = compose.activity.photoStore

    @Before
    fun toExportAndImport() {
        // WorkManager is made once in this process: its work is to run in this test's app.
        startWorkManager(app)
        LocalDocumentsProvider.register(card)
        waitFor("All dashboards ›", 30)
        // Within the goal card, which takes taps too.
        compose.onNodeWithContentDescription("Open Dash", useUnmergedTree = true).performScrollTo().performClick()
        waitFor("📤 Export & Import")
        tap("📤 Export & Import")
        waitFor("Export")
    }

    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** The files the export wrote, by their extension. */
    private fun exported() = File(app.cacheDir, "exports").listFiles().orEmpty().associateBy { it.extension }

    /** Puts [file] in the phone's Download folder and answers the file picker the screen opened with it. */
    private fun pick(file: File) {
        File(card, "Download").mkdirs()
        file.copyTo(File(card, "Download/${file.name}"), overwrite = true)
        val asked = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
        val uri = DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/${file.name}")
        shadowOf(compose.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun item(name: String, quantity: Double) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, createdAt = 1, updatedAt = 1)

    @Test
    fun itemsExportAsACsvTable() {
        runBlocking {
            items.create(item("Rice", 2.0))
            items.create(item("Beans", 1.0))
        }
        waitFor("2 rows as a CSV table")
        tap("Export")
        waitFor("2 items")
        val sheet = ImportParser.delimited(exported().getValue("csv").readText(), "csv")
        val name = sheet.headers.indexOf("Name")
        assertEquals(listOf("Beans", "Rice"), sheet.rows.map { it[name] })
    }

    @Test
    fun aFullJsonExportWithItsPhotosFileImportsBackWhole() {
        runBlocking {
            db.locationDao().upsert(LocationEntity("l1", null, "room", "Pantry", sortOrder = 0, createdAt = 1, updatedAt = 1))
            photos.save("p1.p", byteArrayOf(1, 2, 3))
            photos.save("p1.t", byteArrayOf(4))
            items.create(item("Rice", 2.0).copy(locationId = "l1"), mapOf("food_kcal" to "3600"), listOf(PhotoRef("p1", 10, 10, 3, createdAt = 1)))
        }
        tap("Full JSON")
        tap("Export")
        waitUntil("The export") { exported().keys == setOf("json", "zip") && compose.onAllNodesWithText("✅", substring = true).fetchSemanticsNodes().size == 2 }
        val files = exported()

        // The register is emptied; the files come back through the importer's file picker.
        runBlocking { db.itemDao().deleteAllHard() }
        photos.dir.deleteRecursively()
        tap("Import a file…")
        tap("Choose a file")
        pick(files.getValue("json"))
        waitFor("1 item and 1 place, with every field.")
        tap("Choose the photos file")
        pick(files.getValue("zip"))
        waitForPart(": 2 of 2 files")
        tap("Import 1 item")
        waitFor("✓ 1 item added. A backup from just before is kept in Backup & Sync.")
        runBlocking {
            val rice = db.itemDao().live().single()
            assertEquals("Rice" to "l1", rice.name to rice.locationId)
            assertEquals(mapOf("food_kcal" to "3600"), items.fieldMap(rice.id))
            assertEquals("p1", db.itemPhotoDao().forItem(rice.id).single().id)
        }
        assertArrayEquals(byteArrayOf(1, 2, 3), photos.read("p1.p"))
    }

    @Test
    fun aCsvSheetIsImported() {
        val sheet = File(app.cacheDir, "stores.csv").apply { writeText("Item,Qty,Category\r\nRice,2,Food\r\nBeans,3,Food\r\n") }
        tap("Import a file…")
        tap("Choose a file")
        pick(sheet)
        waitFor("Continue")
        tap("Continue")
        waitFor("2 of 2 rows to import")
        tap("Import 2 items")
        waitFor("✓ 2 items added. A backup from just before is kept in Backup & Sync.")
        val live = runBlocking { db.itemDao().live() }
        assertEquals(setOf("Beans" to 3.0, "Rice" to 2.0), live.map { it.name to it.quantity }.toSet())
    }
}
