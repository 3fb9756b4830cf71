/*
 * LocationRepository against the real database: a place tree built, reordered, moved and deleted
 * both ways (with the items inside moving up or losing their place), item counts up the tree, and
 * QR codes created, looked up, moved between locations and marked as printed.
 */
package com.gallavo.app.data.repository

import android.graphics.Bitmap
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each test builds the database, item repository and location repository in open() and closes the
 * database in close().
 */
@RunWith(RobolectricTestRunner::class)
class LocationRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: GallavoDatabase
    private lateinit var items: ItemRepository
    private lateinit var repo: LocationRepository

    @Before
    fun open() {
        // The keystore provider is installed before the vault is created, and the database is then
        // built with that vault.
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // The OCR engine returns an empty list for any bitmap, so the photo store reads no text.
        val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
        items = ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
        // The location repository gets the item repository because deleting or moving locations
        // changes where items are placed.
        repo = LocationRepository(db, items)
    }

    @After
    fun close() = db.close()

    /**
     * Creates one item with quantity 1, placed at location at or nowhere when at is null, and
     * returns the id of the stored entity.
     */
    private suspend fun stored(name: String, at: String?) =
        items.create(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 1.0, locationId = at, createdAt = 0, updatedAt = 0)).id

    @Test
    fun buildAndChangeTheTree() = runBlocking {
        // The padded name " Home " is expected back trimmed as "Home" in the path checked below.
        val home = repo.add(null, LocType.Site, " Home ", "📍")
        val house = repo.add(home.id, LocType.Building, "House", "🏠")
        val kitchen = repo.add(house.id, LocType.Room, "Kitchen", "🚪")
        val laundry = repo.add(house.id, LocType.Room, "Laundry", "🚪")
        val tub = repo.add(kitchen.id, LocType.Container, "Tub", "📦")
        val van = repo.add(null, LocType.Site, "Van", "🚐", transport = true)
        // observeTree().first() gives one snapshot, and the later checks call repo.tree() to see
        // each change.
        var tree = repo.observeTree().first()
        // path runs from the root down to the node itself, so the tub's path has four names.
        assertEquals(listOf("Home", "House", "Kitchen", "Tub"), tree.path(tub.id).map { it.name })
        // Siblings come back in the order they were added.
        assertEquals(listOf("Kitchen", "Laundry"), tree.children(house.id).map { it.name })
        assertTrue(tree.isTransport(van.id))

        // Moving by -1 puts Laundry before Kitchen, and a second move at the front leaves the
        // order unchanged.
        repo.moveSibling(laundry.id, -1)
        assertEquals(listOf("Laundry", "Kitchen"), repo.tree().children(house.id).map { it.name })
        repo.moveSibling(laundry.id, -1)
        assertEquals(listOf("Laundry", "Kitchen"), repo.tree().children(house.id).map { it.name })

        val rice = stored("Rice", tub.id)
        val soap = stored("Soap", laundry.id)
        stored("Loose", null)
        tree = repo.tree()
        // countsIn adds each item to its location and every ancestor. Rice in Tub counts for Tub,
        // Kitchen, House and Home, and Soap in Laundry counts for House and Home, giving 2, 2, 1,
        // 1. The null location of Loose counts nowhere.
        val counts = repo.countsIn(tree, items.observeLive().first().map { it.locationId })
        assertEquals(listOf(2, 2, 1, 1), listOf(home.id, house.id, kitchen.id, tub.id).map { counts[it] })

        // Renamed and moved: the tub goes to the laundry, last among its children.
        repo.update(tub.id, "Blue tub", "📦", laundry.id)
        assertEquals(listOf("Home", "House", "Laundry", "Blue tub"), repo.tree().path(tub.id).map { it.name })

        // Deleting the laundry moves the tub and the soap up to the house.
        repo.delete(laundry.id, LocationDeleteMode.MoveUp)
        // After MoveUp the laundry node is gone, its child tub now sits under the house, and soap
        // moves to the house.
        tree = repo.tree()
        assertNull(tree[laundry.id])
        assertEquals(house.id, tree[tub.id]!!.parentId)
        assertEquals(house.id, items.get(soap)!!.locationId)
        // Rice keeps its place because its tub was moved up rather than deleted.
        assertEquals(tub.id, items.get(rice)!!.locationId)

        // Deleting the house with everything in it: the tub goes too, the items stay without a place.
        repo.delete(house.id, LocationDeleteMode.Everything)
        // Everything removes the house with Kitchen and the tub beneath it, leaving the two roots.
        // The names are sorted because root order isn't asserted.
        assertEquals(listOf("Home", "Van"), repo.tree().nodes.map { it.name }.sorted())
        assertEquals(listOf(null, null), listOf(items.get(rice)!!.locationId, items.get(soap)!!.locationId))
        // All three items are still live, so deleting locations deletes no items.
        assertEquals(3, items.observeLive().first().size)
        // The DAO still returns the tub row with its new name after the tub has left the tree.
        assertEquals("Blue tub", db.locationDao().get(tub.id)!!.name)

        val kept = stored("Torch", van.id)
        // deleteAll empties the tree and leaves the torch with no location.
        repo.deleteAll()
        assertTrue(repo.tree().nodes.isEmpty())
        assertNull(items.get(kept)!!.locationId)
        // The activity log holds a delete entry for Kitchen, which was removed with the house.
        assertTrue(items.observeActivity().first().any { it.action == "delete" && it.name == "Kitchen" })
    }

    @Test
    fun qrCodes() = runBlocking {
        val site = repo.add(null, LocType.Site, "Home", "📍")
        val box = repo.add(site.id, LocType.Area, "Shelf", "🟨")
        // createQr gives the location a new code that Labels accepts as a short code.
        val code = repo.createQr(box.id)
        assertTrue(Labels.isShortCode(code))
        assertEquals(box.id, repo.byQr(code)!!.id)
        // Building a link from the code and taking the code back out of it finds the same
        // location.
        assertEquals(box.id, repo.byQr(Labels.codeOf(Labels.link(code))!!)!!.id)

        // A code given to another location leaves the first one without it.
        repo.assignQr(site.id, code)
        assertEquals(site.id, repo.byQr(code)!!.id)
        // A code belongs to one location at a time, so assigning it elsewhere clears it on the
        // box.
        assertNull(db.locationDao().get(box.id)!!.qrCode)

        // ensureCodes keeps the site's existing code and only gives a code to the box, which had
        // none.
        repo.ensureCodes(listOf(site.id, box.id))
        assertEquals(code, db.locationDao().get(site.id)!!.qrCode)
        assertNotNull(db.locationDao().get(box.id)!!.qrCode)
        repo.markLabelled(listOf(box.id))
        repo.saveDetails(box.id, "{\"shelves\":\"4\"}")
        val shelf = db.locationDao().get(box.id)!!
        assertNotNull(shelf.labelledAt)
        assertEquals("{\"shelves\":\"4\"}", shelf.details)
        // A code that no location holds looks up as null.
        assertNull(repo.byQr("ZZZZZZZZZZ"))
    }
}
