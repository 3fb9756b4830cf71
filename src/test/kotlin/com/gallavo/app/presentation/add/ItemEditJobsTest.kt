/*
 * The rules and branches under the item edit jobs (AddJobsTest drives the jobs from the app's
 * start), through the view models on the real database and stores: a save refused without a name
 * or a category, a group edit writing only what changed, a looked-up product's pictures downloaded
 * from the stand-in servers, attachments and links, a discarded draft, and the form rules
 * (toEntity, GroupEdit).
 */
package com.gallavo.app.presentation.add

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.licence.NoBillingGateway
import com.gallavo.app.data.licence.UnavailableLicenceClient
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleLock
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import java.io.File
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * These tests run the edit view models on Robolectric with the real database, photo store and
 * settings stores, and take no route through the UI.
 */
@RunWith(RobolectricTestRunner::class)
class ItemEditJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: GallavoDatabase
    private lateinit var repo: ItemRepository
    private lateinit var photos: PhotoStore
    private lateinit var locations: LocationRepository
    private lateinit var licence: LicenceRepository
    /**
     * The profile, scan and draft stores are built on the context rather than on db, which is why
     * close clears drafts and scans separately.
     */
    private val profiles = ProfileStore(context)
    private val scans = ScanStore(context)
    private val drafts = EditDraftStore(context)

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // The OCR engine reads no text from any picture.
        photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, scans)
        repo = ItemRepository(db, photos)
        locations = LocationRepository(db, repo)
        // The licence is built with an unavailable client and no billing, so no real licence or
        // purchase is reached.
        licence = LicenceRepository(context, vault, profiles, UnavailableLicenceClient(), NoBillingGateway(), SampleMode(context))
    }

    @After
    fun close() = runBlocking {
        // The draft and scan stores are cleared so that a draft left by one test isn't offered in
        // the next.
        drafts.clear()
        scans.clear()
        db.close()
    }

    /**
     * The pairs become SavedStateHandle entries, so "id", "group", "ids" and "barcode" play the
     * route arguments that pick add, single edit, group edit or lookup.
     */
    private fun vm(vararg args: Pair<String, Any?>) = ItemEditViewModel(
        SavedStateHandle(mapOf(*args)), repo, photos, DisplaySettingsStore(context), locations, profiles,
        BarcodeRepository(db, profiles, scans, licence), scans, licence,
        SampleLock(SampleMode(context), TestFeatures(context)), drafts,
    )

    /** Runs the main looper until the state satisfies [cond]. */
    private fun <T> StateFlow<T>.until(cond: (T) -> Boolean): T {
        // Each round drains the main looper's queue before checking, giving up after 500 rounds
        // with 10 ms sleeps, roughly 5 s.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond(value)) return value
            Thread.sleep(10)
        }
        // fail always throws; the extra throw only lets the function type-check as returning T.
        fail("never settled: $value"); throw IllegalStateException()
    }

    /**
     * The save task runs directly on the current state, and its result is taken from the callback,
     * which has to fire before execute returns.
     */
    private fun save(vm: ItemEditViewModel, mode: String = "add"): EditEvent = runBlocking {
        var event: EditEvent? = null
        ItemEditSaveTask(mode, vm.state.value, vm) { event = it }.execute()
        event!!
    }

    private fun picture(): Uri {
        // A 40×30 PNG is written to the cache so there is a real file: uri for the attachment code
        // to read.
        val f = File(context.cacheDir, "shot.png")
        f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    @Test
    fun saveRefusedWithoutANameOrCategory() = runBlocking {
        val add = vm()
        // Edits are made only once loading ends.
        add.state.until { it.loaded }
        // A name of spaces alone counts as no name.
        add.edit { it.copy(name = "   ", categoryKey = "food") }
        assertEquals(EditEvent.Refused("Give the item a name before saving."), save(add))
        // A refused save leaves the saving flag cleared, so the form can be saved again.
        assertEquals(false, add.saving)
        add.edit { it.copy(name = "Rice", categoryKey = null) }
        assertEquals(EditEvent.Refused("Pick a category before saving."), save(add))
        // Neither refused save wrote a record.
        assertTrue(repo.items.live().isEmpty())
    }

    @Test
    fun groupEditWritesOnlyWhatChanged() = runBlocking {
        fun make(name: String, brand: String) = runBlocking {
            repo.create(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 1.0, brand = brand, createdAt = 0, updatedAt = 0)).id
        }
        val a = make("Beans", "Acme")
        val b = make("Beans", "Acme")
        val c = make("Soup", "Brand B")
        // The row of [a] is both Beans records; the route needs no list.
        val group = vm("id" to a, "group" to true)
        val s = group.state.until { it.loaded }
        assertEquals(2 to "Beans", s.count to s.form.name)
        group.edit { it.copy(notes = "Top shelf") }
        // Only the notes were touched, so a and b gain them and c keeps null.
        assertEquals("Saved 2 items", (save(group, "edit") as EditEvent.Saved).text)
        assertEquals(listOf("Top shelf", "Top shelf", null), listOf(a, b, c).map { repo.get(it)!!.notes })

        // A selection of different items: names vary, and stay as they were.
        val bulk = vm("ids" to arrayOf(a, c))
        val t = bulk.state.until { it.loaded }
        assertTrue("name" in t.varies && "brand" in t.varies)
        bulk.edit { it.copy(essential = true) }
        save(bulk, "edit")
        assertEquals(listOf("Beans" to true, "Soup" to true), listOf(a, c).map { repo.get(it)!!.let { r -> r.name to r.essential } })
    }

    @Test
    fun lookedUpProductPicturesDownloaded() = runBlocking {
        StandIns.start()
        val add = vm("barcode" to "9300000000019")
        val decide = add.state.until { it.fetchDecide != null }.fetchDecide!!
        // Taking every fetched image downloads both, and the first becomes the item's picture,
        // tagged with its source.
        add.takeFetched(decide, decide.product.images)
        val s = add.state.until { it.fetchDecide == null && it.form.photos.size == 2 }
        assertEquals("Basmati Rice" to "Sunfield", s.form.name to s.form.brand)
        assertEquals(s.form.photos[0].id, s.form.pictureId)
        assertEquals("Open Food Facts", s.form.photos[0].source)
        // The same pictures again are on the item already.
        add.state.until { it.fetchDecide == null }
        // Offering the same images again adds nothing, and the state reports how many were already
        // on the item.
        add.addFetchedPhotos(decide.product.images, decide)
        assertEquals("2 photos are already on this item, so they weren't added again.", add.state.value.message)
    }

    @Test
    fun attachmentsAndLinks() = runBlocking {
        val lamp = repo.create(ItemEntity(id = "", name = "Lamp", categoryKey = "energy", quantity = 1.0, createdAt = 0, updatedAt = 0))
        // Bulbs already lists Lamp as a JSON array, so a link from Lamp to Bulbs has a link back.
        val bulbs = repo.create(ItemEntity(id = "", name = "Bulbs", categoryKey = "energy", quantity = 1.0, createdAt = 0, updatedAt = 0),
            fields = mapOf("core_used_with" to "[\"Lamp\"]"))
        val edit = vm("id" to lamp.id)
        edit.state.until { it.loaded }
        // A null return goes with success here: the attachment then appears in the form's
        // attachment field.
        assertNull(edit.addAttachment(picture(), "Manual"))
        val a = ItemExtras.decodeAttachments(edit.state.value.form.fields[ItemRepository.ATTACHMENTS]).single()
        assertEquals("shot.png" to "Manual", a.name to a.kind)
        // The attachment is handed out through a content uri, not the file path.
        assertEquals("content", edit.attachmentUri(a)!!.scheme)
        edit.addLink("core_used_with", "Bulbs")
        assertTrue(edit.hasLinkBack("Bulbs"))
        // With both set, the link is dropped from Bulbs' side too, so after save neither record
        // keeps core_used_with.
        edit.removeLink("core_used_with", "Bulbs", both = true)
        save(edit, "edit")
        assertNull(repo.fieldMap(lamp.id)["core_used_with"])
        assertEquals(1, ItemExtras.decodeAttachments(repo.fieldMap(lamp.id)[ItemRepository.ATTACHMENTS]).size)
        assertNull(repo.fieldMap(bulbs.id)["core_used_with"])
    }

    @Test
    fun aDiscardedDraftIsNotOfferedAgain() {
        val add = vm()
        add.state.until { it.loaded }
        add.edit { it.copy(name = "Torch", categoryKey = "energy") }
        // The draft is written as the form changes, with no save, and an add has no edit id.
        add.state.until { drafts.read()?.name == "Torch" }
        assertNull(drafts.read()!!.editId)

        // A fresh view model reads the waiting draft from the same store; after discard it is
        // gone, so the next start won't offer it.
        val later = ResumeEditViewModel(drafts, repo)
        later.pending.until { it != null }
        later.discard()
        later.pending.until { drafts.read() == null }
    }

    @Test
    fun formRules() {
        val base = ItemEntity(id = "x", name = "", categoryKey = "food", quantity = 1.0, opened = true, openedDate = 5, createdAt = 0, updatedAt = 0)
        // Each input is messy on purpose: a name with extra whitespace, a non-number quantity, a
        // fractional pack size, a barcode with separators, and loan and icon fields that should be
        // dropped.
        val e = ItemForm(
            name = "  Rice \n bag", categoryKey = "food", quantity = "abc", unitsPerPack = "2.5", unitLabel = "pk",
            barcode = "50-1234 5", purchasePrice = "12.34", opened = true, loaned = false, loanedTo = "Sam", iconMode = "emoji",
        ).toEntity(base)
        // The name is collapsed to single spaces, "abc" becomes 0, the barcode keeps its digits
        // only, and 12.34 becomes 1234 minor units; the opened date keeps base's 5, loanedTo
        // clears when not loaned, and emoji mode is stored as null.
        assertEquals(listOf<Any?>("Rice bag", 0.0, null, null, "5012345", 1234L, 5L, null, null),
            listOf(e.name, e.quantity, e.unitsPerPack, e.unitLabel, e.barcode, e.purchasePriceMinor, e.openedDate, e.loanedTo, e.iconMode))
        // For a refillable item, 2.6 becomes 3 whole units with a current fill of 2.6, and opening
        // a new record dates it today.
        val r = ItemForm(name = "Gas", categoryKey = "energy", refillable = true, unitsPerPack = "2.6", opened = true).toEntity(null)
        assertEquals(listOf<Any?>(3, 2.6, Fmt.today()), listOf(r.unitsPerPack, r.refillCurrent, r.openedDate))
        // toForm shows 1234 minor units as 12.34, and a record with no label gets "pk".
        assertEquals("12.34" to "pk", base.copy(purchasePriceMinor = 1234).toForm().let { it.purchasePrice to it.unitLabel })

        // Blending keeps only fields every form agrees on: a = 1 is shared, b differs and c is
        // missing from one, so both are marked as varying, while the name is the one passed in.
        val (blend, varies) = GroupEdit.blend(
            listOf(ItemForm(name = "A", fields = mapOf("a" to "1", "b" to "2")), ItemForm(name = "B", fields = mapOf("a" to "1", "b" to "3", "c" to "4"))), "X")
        assertEquals("X" to mapOf("a" to "1"), blend.name to blend.fields)
        assertEquals(setOf("fields.b", "fields.c"), varies)
        val member = ItemForm(name = "C", fields = mapOf("x" to "5", "y" to "2"))
        // apply copies only changes from the first form to the second: the name changes from A to
        // B, and x going from 1 to blank removes x, while the member's y stays.
        val applied = GroupEdit.apply(member, ItemForm(name = "A", fields = mapOf("x" to "1")), ItemForm(name = "B", fields = mapOf("x" to "")))
        assertEquals("B" to mapOf("y" to "2"), applied.name to applied.fields)
    }
}
