/*
 * ItemRepository against the real database (opened as DatabaseModule opens it) and the real photo
 * store: items added, edited, deleted and restored with their fields and photos, every change in
 * the activity log; refill levels, pack splitting and the clean-up of photo files.
 */
package com.gallavo.app.data.repository

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.export.FullJson
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.AndroidKeyStoreProvider
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ItemRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: GallavoDatabase
    private lateinit var photos: PhotoStore
    private lateinit var repo: ItemRepository
    private val scans = ScanStore(context)

    @Before
    fun open() = runBlocking {
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        scans.setOcrPhotos(false)
        photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = listOf("unused") }, scans)
        repo = ItemRepository(db, photos)
    }

    @After
    fun close() = runBlocking {
        // The DataStore outlives the test in this JVM: leave it as it was.
        scans.clear()
        db.close()
    }

    private fun item(name: String, quantity: Double = 1.0, locationId: String? = null) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, locationId = locationId, createdAt = 0, updatedAt = 0)

    private fun png(w: Int, h: Int): ByteArray {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        return ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun addEditDeleteAndRestoreWithFieldsAndPhotos() = runBlocking {
        val bytes = png(3000, 1000)
        val photo = photos.importBytes(bytes, "You · taken with the camera")!!
        // A large picture is made smaller; the original's size and hash are kept.
        assertEquals(listOf(2048, 682, 3000, 1000), listOf(photo.width, photo.height, photo.originalWidth, photo.originalHeight))
        assertEquals(PhotoRef.hashOf(bytes), photo.hash)
        assertEquals(320, photos.load(photo.id, thumb = true)!!.width)
        assertNull(photos.importBytes("not a picture".toByteArray(), null))
        // An attachment is kept sealed; its plain bytes read back.
        val pdf = File(context.cacheDir, "manual.pdf").apply { writeText("%PDF manual") }
        val manual = photos.importAttachment(Uri.fromFile(pdf), "Manual.pdf", "Manual")!!
        assertFalse(File(photos.dir, "${manual.id}.a").readText().contains("manual"))
        assertEquals("%PDF manual", photos.read("${manual.id}.a")!!.decodeToString())

        val made = repo.create(item("Rice", locationId = "pantry"), fields = mapOf("core_is_container" to "Yes", "ingredients" to "rice"), photos = listOf(photo), source = "user")
        assertEquals(listOf("Rice"), repo.observeLive().first().map { it.name })
        assertEquals(mapOf("core_is_container" to "Yes", "ingredients" to "rice"), repo.observeFields(made.id).first())
        assertEquals(listOf(photo), repo.observePhotos(made.id).first())
        assertEquals(mapOf(made.id to photo.id), repo.observeFirstPhotos().first())
        assertEquals(setOf(made.id), repo.observeContainers().first())

        // An edit saves the row, fields (a blank one is removed) and photos, and logs each change.
        repo.update(made.copy(name = "Basmati rice", quantity = 2.0), fields = mapOf("core_is_container" to "", "ingredients" to "basmati"), photos = emptyList())
        assertEquals(mapOf(made.id to mapOf("ingredients" to "basmati")), repo.observeAllFields().first())
        assertTrue(repo.observePhotos(made.id).first().isEmpty())
        val history = repo.observeHistory(made.id).first()
        assertEquals(listOf("update", "create"), history.map { it.action })
        assertEquals(setOf("name", "quantity", "core_is_container", "ingredients", "photos"), history[0].changes.map { it.field }.toSet())
        assertEquals("Rice", history[0].changes.first { it.field == "name" }.old)

        // Deleting returns the row as it was; a second delete of the same id reports nothing new.
        val other = repo.create(item("Salt"))
        assertNull(repo.softDelete(made.id, "expired")!!.deletedAt)
        assertEquals(listOf(other.id), repo.softDeleteMany(listOf(made.id, other.id), "used up"))
        assertTrue(repo.observeLive().first().isEmpty())
        assertEquals("expired", repo.get(made.id)!!.deletionReason)

        // Restoring puts the item in the nearest location above its own that still exists.
        val locations = db.locationDao()
        locations.upsertAll(listOf(
            LocationEntity("home", null, "site", "Home", sortOrder = 0, createdAt = 1, updatedAt = 1),
            LocationEntity("kitchen", "home", "room", "Kitchen", sortOrder = 0, deletedAt = 5, createdAt = 1, updatedAt = 1),
            LocationEntity("pantry", "kitchen", "area", "Pantry", sortOrder = 0, deletedAt = 5, createdAt = 1, updatedAt = 1)))
        assertEquals("home", repo.restore(made.id)!!.locationId)
        assertEquals(listOf("Basmati rice"), repo.observeLive().first().map { it.name })
        assertNull(repo.restore(made.id))

        val csv = repo.activityCsvRows()
        assertEquals(listOf("restore", "delete", "delete", "create", "update", "create"), repo.observeActivity().first().map { it.action })
        assertTrue(csv.any { it[2] == "update" && it[4] == "ingredients" && it[5] == "rice" && it[6] == "basmati" })
    }

    @Test
    fun refillLevelsSplitARowByLevel() = runBlocking {
        val can = repo.create(item("Water can", quantity = 3.0).copy(refillCapacity = 5.0, refillCurrent = 2.0, unitLabel = "L"), fields = mapOf("core_colour" to "blue"))
        val ids = repo.setFills(mapOf(can.id to listOf(3.14, 3.1, 9.0)), listOf(can))
        val rows = ids.map { repo.get(it)!! }
        // Levels are rounded and clamped to the capacity, equal ones grouped: the row keeps the
        // first level for two containers, a copy holds the full one.
        assertEquals(listOf(Triple(3.1, 2.0, 3), Triple(5.0, 1.0, 5)), rows.map { Triple(it.refillCurrent, it.quantity, it.unitsPerPack) })
        assertEquals(can.id, ids[0])
        val today = Fmt.today().toString()
        assertEquals(mapOf("core_colour" to "blue", "rot_date_filled" to today), repo.fieldMap(ids[1]))
    }

    @Test
    fun packsSplitIntoOneRecordEachAndOrphanFilesGo() = runBlocking {
        val photo = photos.importBytes(png(40, 30), "download")!!
        val beans = repo.create(item("Beans", quantity = 3.0).copy(picturePhotoId = photo.id), photos = listOf(photo))
        repo.create(item("Half tin", quantity = 2.5))
        assertEquals(2, repo.splitAllPacks("user"))
        val packs = repo.observeLive().first().filter { it.name == "Beans" }
        assertEquals(listOf(1.0, 1.0, 1.0), packs.map { it.quantity })
        // Each pack has its own copy of the photo, and its picture points at that copy.
        val own = packs.map { repo.photos(it.id).single() }
        assertEquals(3, own.map { it.id }.toSet().size)
        assertTrue(packs.all { p -> p.picturePhotoId == repo.photos(p.id).single().id })
        assertNotNull(photos.load(own.last().id, thumb = false))
        assertEquals(2.5, repo.observeLive().first().single { it.name == "Half tin" }.quantity, 0.0)
        assertNull(repo.splitOff(beans.id, 1))

        // A full export of a pack, imported again under new ids, brings its photo file along.
        val record = repo.fullRecords(listOf(packs[0])).single()
        assertEquals(listOf("${own[0].id}.p", "${own[0].id}.t"), record.files.map { it.name })
        val copy = FullJson.remap(record, "imported", mapOf(own[0].id to "photo2"), emptyMap())
        repo.insertFull(listOf(copy), emptyList(), "import")
        assertNotNull(photos.load(repo.photos("imported").single().id, thumb = true))
        assertEquals("import", repo.observeHistory("imported").first().single().source)

        val orphan = File(photos.dir, "orphan.p").apply { writeBytes(byteArrayOf(1)); setLastModified(0) }
        val fresh = File(photos.dir, "fresh.p").apply { writeBytes(byteArrayOf(1)) }
        assertEquals(1, repo.cleanUpPhotoFiles())
        assertFalse(orphan.exists())
        assertTrue(fresh.exists() && File(photos.dir, "${own[0].id}.p").exists())
    }
}
