/*
 * Barcode lookups against the product-database stand-ins (stubs/servers/products.json) and the
 * real database: a product is found in the database that suits the item, saved on the phone and
 * answered from there the next time without another lookup; the Free plan's weekly allowance runs
 * out; Offline Mode and a database that is down give a failure; pictures download.
 */
package com.gallavo.app.data.barcode

import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.licence.NoBillingGateway
import com.gallavo.app.data.licence.UnavailableLicenceClient
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BarcodeRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val profiles = ProfileStore(context)
    private val scans = ScanStore(context)
    private val licence = LicenceRepository(context, vault, profiles, UnavailableLicenceClient(), NoBillingGateway(), SampleMode(context))
    private val repo = BarcodeRepository(db, profiles, scans, licence)

    @After
    fun close() = runBlocking {
        StandIns.up()
        profiles.update { AppProfile() }
        scans.clear()
        db.close()
    }

    @Test
    fun lookupFilledFromTheProductDatabasesAndSaved() = runBlocking {
        StandIns.start()
        val found = repo.lookup("9300000000019") as Lookup.Found
        assertEquals(false, found.saved)
        val rice = found.product
        assertEquals(listOf("Basmati Rice", "Sunfield", "Open Food Facts"), listOf(rice.name, rice.brand, rice.source))
        assertEquals(1000.0 to "g", rice.quantityValue to rice.quantityUnit)
        assertEquals(2, rice.images.size)
        assertEquals(1, scans.usedThisWeek.first())

        // Saved on the phone: the next scan costs no lookup, and the saved row reads back the same.
        assertEquals(Lookup.Found(rice, saved = true), repo.lookup("9300000000019"))
        assertEquals(listOf("9300000000019"), repo.saved.first().map { it.barcode })
        assertEquals(1, scans.usedThisWeek.first())

        // An energy item asks Open Products Facts first; an ISBN goes to Open Library.
        assertEquals("Open Products Facts", (repo.lookup("4000000000013", "energy") as Lookup.Found).product.source)
        val book = (repo.lookup("9780441013593") as Lookup.Found).product
        assertEquals(listOf("Dune", "Ace Books", "info"), listOf(book.name, book.brand, book.sml))
        assertEquals(Lookup.NotFound, repo.lookup("1234567890128"))
        assertEquals(4, scans.usedThisWeek.first())

        // Pictures download; a link that isn't https is never fetched.
        val png = RemoteImages.bytes(rice.images[0])!!
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte()), png.copyOf(2))
        assertNull(RemoteImages.bytes(rice.images[0].replace("https:", "http:")))
        assertNull(RemoteImages.bytes("https://images.openfoodfacts.org/images/products/0/none.png"))

        repo.forget("9300000000019")
        assertNull(repo.cached("9300000000019"))
        repo.forgetAll()
        assertTrue(repo.saved.first().isEmpty())
    }

    @Test
    fun allowanceOfflineModeAndServersDown() = runBlocking {
        StandIns.start()
        StandIns.down("world.openfoodfacts.org")
        assertTrue(repo.lookup("9300000000026") is Lookup.Failed)
        StandIns.up()
        repeat(10) { scans.countLookup() }
        assertEquals(Lookup.LimitReached, repo.lookup("9300000000026"))
        scans.clear()
        // Weeks run Sunday to Saturday; a count kept for a later week stays when the clock goes back.
        assertEquals("2027-05-09", scans.thisWeek(java.time.LocalDate.of(2027, 5, 15)))
        scans.countLookup("2027-05-09")
        val prefs = context.scanStore.data.first()
        assertEquals(listOf(1, 1, 0), listOf("2027-05-09", "2027-05-02", "2027-05-16").map { scans.usedIn(prefs, it) })
        scans.clear()
        profiles.update { it.copy(offlineMode = true) }
        assertTrue(repo.lookup("9300000000026") is Lookup.Failed)
        assertEquals(0, scans.usedThisWeek.first())
    }
}
