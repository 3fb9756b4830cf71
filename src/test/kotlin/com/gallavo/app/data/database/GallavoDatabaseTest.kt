/*
 * Opens GallavoDatabase the way the app's DatabaseModule builds it (key from the KeystoreVault,
 * SQLCipher's open helper) and round-trips rows through every DAO family, checking the rules the
 * DAO SQL carries: soft-deleted rows hidden from the live queries, insert refusing a taken id
 * while upsert overwrites, the place tree's QR lookup and sort order, counters that add up, and
 * the activity log that refuses deletes.
 */
package com.gallavo.app.data.database

import android.database.sqlite.SQLiteException
import com.gallavo.app.data.barcode.BarcodeProductEntity
import com.gallavo.app.data.database.entity.ActivityLogEntity
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.ModuleEntity
import com.gallavo.app.data.repository.PrepHistoryEntity
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import java.security.KeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each test gets a vault and a database made in open and closed in close; AndroidKeyStoreProvider
 * is installed first because the vault keeps its key under the gallavo_vault entry of the
 * AndroidKeyStore.
 */
@RunWith(RobolectricTestRunner::class)
class GallavoDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var vault: KeystoreVault
    private lateinit var db: GallavoDatabase

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    }

    @After
    fun close() = db.close()

    /**
     * Every item is food in subcategory tins with grossUnit g, which matches the category and
     * subcategory findSimilar is asked for below.
     */
    private fun item(id: String, name: String, deletedAt: Long? = null, locationId: String? = null) =
        ItemEntity(id = id, name = name, categoryKey = "food", quantity = 2.0, createdAt = 1, updatedAt = 1,
            deletedAt = deletedAt, locationId = locationId, subcategoryKey = "tins", grossUnit = "g")

    /**
     * Arguments are positional; the tests vary only parentId, sortOrder, qrCode and deletedAt, and
     * the name is Room followed by the id.
     */
    private fun location(id: String, parentId: String?, sortOrder: Int, qrCode: String? = null, deletedAt: Long? = null) =
        LocationEntity(id, parentId, "room", "Room $id", null, sortOrder, null, null, qrCode, null, null, deletedAt, 1, 1)

    @Test
    fun theDatabaseIsKeyedFromTheVaultAndStampedWithItsSchema() {
        // The database key is 32 bytes long.
        val key = vault.getOrNull(KeystoreVault.DB_KEY)!!
        assertEquals(32, key.size)
        // A second vault over the same files reads the same key back through the keystore.
        assertArrayEquals(key, KeystoreVault(context).databaseKey())
        val sql = db.openHelper.readableDatabase
        // Room stamps the schema version into user_version, here 23, and keeps its identity hash
        // in room_master_table under id 42.
        sql.query("PRAGMA user_version").use { it.moveToFirst(); assertEquals(23, it.getInt(0)) }
        sql.query("SELECT identity_hash FROM room_master_table WHERE id = 42").use { assertTrue(it.moveToFirst()) }
        // Without the keystore's key the stored entries can no longer be opened: they are lost.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry("gallavo_vault")
        assertTrue(vault.lost(KeystoreVault.DB_KEY))
        // The lost key is made anew, not read as an error.
        assertFalse(key.contentEquals(vault.databaseKey()))
    }

    @Test
    fun itemsWithFieldsAndPhotos() = runBlocking {
        val items = db.itemDao()
        // Beans is live while Old rice has deletedAt 5, so observeLive shows one row while
        // observeAll and later countAll include the deleted one.
        items.insertAll(listOf(item("aaaa1111-1", "Beans"), item("bbbb2222-2", "Old rice", deletedAt = 5)))
        // insert refuses a taken id; upsert overwrites the row.
        try { items.insert(item("aaaa1111-1", "Other")); fail() } catch (_: SQLiteException) {}
        items.upsert(item("aaaa1111-1", "Baked beans"))
        assertEquals(listOf("Baked beans"), items.observeLive().first().map { it.name })
        assertEquals(2, items.observeAll().first().size)
        // get returns the whole upserted row, equal field for field to the item built for it.
        assertEquals(item("aaaa1111-1", "Baked beans"), items.get("aaaa1111-1"))
        // byPrefix finds bbbb2222-2 from the upper-case prefix BBBB2222, so the match ignores
        // case.
        assertEquals("bbbb2222-2", items.byPrefix("BBBB2222")?.id)
        assertTrue(items.prefixTaken("aaaa1111"))
        // findSimilar takes category, subcategory, a name and an id to leave out: with zzz nothing
        // is left out and Baked beans matches beans, while passing Baked beans' own id leaves
        // nothing.
        assertEquals(listOf("Baked beans"), items.findSimilar("food", "tins", "beans", "zzz").map { it.name })
        assertEquals(emptyList<ItemEntity>(), items.findSimilar("food", "tins", "beans", "aaaa1111-1"))

        val fields = db.itemFieldDao()
        fields.insertAll(listOf(ItemFieldValueEntity("aaaa1111-1", "core_size", "400 g"), ItemFieldValueEntity("aaaa1111-1", "core_tin", "yes")))
        // upsertAll overwrites core_size for the same item and key and leaves core_tin as it was.
        fields.upsertAll(listOf(ItemFieldValueEntity("aaaa1111-1", "core_size", "410 g")))
        assertEquals(mapOf("core_size" to "410 g", "core_tin" to "yes"), fields.forItem("aaaa1111-1").associate { it.fieldKey to it.textValue })
        // observeWith returns the ids of items whose field has that key and value.
        assertEquals(listOf("aaaa1111-1"), fields.observeWith("core_tin", "yes").first())
        // moveItem re-points both fields of aaaa1111-1 to bbbb2222-2; delete then drops core_tin,
        // so withKeys finds only core_size under the new id.
        fields.moveItem("aaaa1111-1", "bbbb2222-2")
        fields.delete("bbbb2222-2", "core_tin")
        assertEquals(listOf(ItemFieldValueEntity("bbbb2222-2", "core_size", "410 g")), fields.withKeys(listOf("core_size", "core_tin")))

        val photos = db.itemPhotoDao()
        fun photo(id: String, position: Int) = ItemPhotoEntity(id, "aaaa1111-1", position, 640, 480, 1000, 1, ocrText = "{}")
        // The photos go in as p2 then p1 and come back as p1 at position 0 before p2 at position
        // 1.
        photos.insertAll(listOf(photo("p2", 1), photo("p1", 0)))
        assertEquals(listOf("p1", "p2"), photos.observeForItem("aaaa1111-1").first().map { it.id })
        photos.moveItem("aaaa1111-1", "bbbb2222-2")
        assertEquals(photo("p1", 0).copy(itemId = "bbbb2222-2"), photos.forItem("bbbb2222-2").first())
        // deleteForItem removes both photos, which leaves allIds empty.
        photos.deleteForItem("bbbb2222-2")
        assertEquals(emptyList<String>(), photos.allIds())
        // deleteHard removes the row outright; countAll still counts the soft-deleted Old rice,
        // giving 1.
        items.deleteHard("aaaa1111-1")
        assertEquals(1, items.countAll())
    }

    @Test
    fun locationsTree() = runBlocking {
        val locations = db.locationDao()
        locations.upsertAll(listOf(location("site", null, 1), location("kitchen", "site", 3, qrCode = "QR7"),
            location("shed", "site", 5, deletedAt = 9)))
        locations.upsert(location("pantry", "kitchen", 1, qrCode = "kitchen"))
        // all leaves out shed, soft-deleted at 9, while observeEverything returns all four rows.
        assertEquals(setOf("site", "kitchen", "pantry"), locations.all().map { it.id }.toSet())
        assertEquals(4, locations.observeEverything().first().size)
        // A QR code wins over an id that happens to equal it.
        assertEquals("pantry", locations.byQr("kitchen")?.id)
        assertEquals("kitchen", locations.byQr("QR7")?.id)
        // maxSortOrder counts soft-deleted children, so shed's 5 beats kitchen's 3; null asks
        // about the roots, giving site's 1, and pantry, with no children, gives 0.
        assertEquals(5, locations.maxSortOrder("site"))
        assertEquals(1, locations.maxSortOrder(null))
        assertEquals(0, locations.maxSortOrder("pantry"))
        db.itemDao().insertAll(listOf(item("i1", "Flour", locationId = "pantry"), item("i2", "Salt", locationId = "shed")))
        // Salt lies in shed, which is not in the list, so only Flour in pantry is returned.
        assertEquals(listOf("Flour"), db.itemDao().inLocations(listOf("pantry", "kitchen")).map { it.name })
    }

    @Test
    fun householdGoalsShoppingModulesAndHistory() = runBlocking {
        val household = db.householdDao()
        // Al has sortOrder 1 and Bo 2, so observeAll lists Al first; the upsert below gives that
        // row gender Male and age 15.
        household.upsertAll(listOf(HouseholdMemberEntity("b", "Bo", "x", "adults", sortOrder = 2, createdAt = 1, updatedAt = 1),
            HouseholdMemberEntity("a", "Al", "x", "teens", sortOrder = 1, createdAt = 1, updatedAt = 1)))
        household.upsert(household.observeAll().first().first().copy(gender = "Male", age = 15))
        // Bo was never given a gender, so it reads back as the empty string.
        assertEquals(listOf("Al" to "Male", "Bo" to ""), household.observeAll().first().map { it.name to it.gender })
        household.delete("a")
        assertEquals(1, household.count())

        val goals = db.goalDao()
        val goal = GoalEntity("g", "Water", "supply", "water", 14, null, 50, 0xFF336699, true, false, null, null, 0, 1, null)
        goals.upsert(goal)
        // An upsert with the same id replaces the goal, so only the 30-day version remains.
        goals.upsert(goal.copy(targetDays = 30))
        assertEquals(listOf(goal.copy(targetDays = 30)), goals.observeAll().first())
        goals.delete("g")
        assertTrue(goals.observeAll().first().isEmpty())

        val shopping = db.shoppingDao()
        shopping.upsertAll(listOf(ShoppingItemEntity("s1", "Rice", "food", createdAt = 1), ShoppingItemEntity("s2", "Soap", createdAt = 2),
            ShoppingItemEntity("s3", "Salt", createdAt = 3)))
        // deleteAll removes by a list of ids, leaving only s2.
        shopping.deleteAll(listOf("s1", "s3"))
        assertEquals(listOf(ShoppingItemEntity("s2", "Soap", createdAt = 2)), shopping.observeAll().first())

        val modules = db.moduleDao()
        modules.upsert(ModuleEntity("org.x", "recipes", "X", null, "Me", "1.0.0", "{}", 1, false, null))
        // setActive sets the active flag and the value 42 together; calling it with false and null
        // clears both, after which active lists nothing while get still finds the module.
        modules.setActive("org.x", true, 42)
        assertEquals(listOf(ModuleEntity("org.x", "recipes", "X", null, "Me", "1.0.0", "{}", 1, true, 42)), modules.active())
        modules.setActive("org.x", false, null)
        assertTrue(modules.active().isEmpty())
        assertEquals("1.0.0", modules.get("org.x")?.version)
        modules.delete("org.x")
        assertNull(modules.get("org.x"))

        val history = db.prepHistoryDao()
        history.upsert(PrepHistoryEntity("2027-01-01", 3, 1))
        history.upsert(PrepHistoryEntity("2027-02-01", 4, 1))
        // Rows are keyed by date, so this replaces the 2027-02-01 row, and deleteBefore then drops
        // 2027-01-01, which falls before 2027-01-15.
        history.upsert(PrepHistoryEntity("2027-02-01", 6, 2))
        history.deleteBefore("2027-01-15")
        assertEquals(listOf(PrepHistoryEntity("2027-02-01", 6, 2)), history.observe().first())
        assertEquals(6, history.get("2027-02-01")?.days)
    }

    @Test
    fun usageStatsAddUp() = runBlocking {
        val stats = db.usageStatsDao()
        // add sums into the same key: 1 + 2 gives 3 sessions.
        stats.add("sessions", 1)
        stats.add("sessions", 2)
        // addDay sums per date, so 2027-03-01 ends with 1 session and 5000 ms; deleteDaysBefore
        // 2027-03-02 then removes it, leaving only 2027-03-09 with 1 and 10.
        stats.addDay("2027-03-01", sessions = 1, timeMs = 0)
        stats.addDay("2027-03-01", sessions = 0, timeMs = 5000)
        stats.addDay("2027-03-09", sessions = 1, timeMs = 10)
        stats.deleteDaysBefore("2027-03-02")
        assertEquals(mapOf("sessions" to 3L), stats.observeStats().first().associate { it.key to it.value })
        assertEquals(listOf(Triple("2027-03-09", 1, 10L)), stats.observeDays().first().map { Triple(it.date, it.sessions, it.timeMs) })
        stats.clearStats()
        stats.clearDays()
        assertTrue(stats.observeStats().first().isEmpty() && stats.observeDays().first().isEmpty())
    }

    @Test
    fun activityLogIsAppendOnly() = runBlocking {
        val log = db.activityLogDao()
        log.insertAll(listOf(ActivityLogEntity(activityId = "a1", entityId = "i1", action = "create", fieldName = null, oldValue = null, newValue = "Beans", source = "import", createdAt = 5),
            ActivityLogEntity(activityId = "a2", entityId = "i1", action = "update", fieldName = "name", oldValue = "Beans", newValue = "Baked beans", source = null, createdAt = 6)))
        val rows = log.observeAll().first()
        // seq is given in insertion order, 1 for create and 2 for update.
        assertEquals(listOf(1L to "create", 2L to "update"), rows.map { it.seq to it.action })
        try {
            // The DELETE is run as raw SQL, not through the DAO, and the database itself refuses
            // it with a message naming append-only.
            db.openHelper.writableDatabase.execSQL("DELETE FROM activity_log WHERE seq = 1")
            fail()
        } catch (e: SQLiteException) {
            assertTrue(e.message!!.contains("append-only"))
        }
        // After the refused delete, all still returns exactly the rows read before it.
        assertEquals(rows, log.all())
    }

    @Test
    fun barcodes() = runBlocking {
        val barcodes = db.barcodeDao()
        fun product(code: String, name: String, at: Long) =
            BarcodeProductEntity(code, name, "Acme", "400 g", 400.0, "g", "food", null, null, null, "off", at, null, null)
        barcodes.upsert(product("111", "Beans", 1))
        barcodes.upsert(product("222", "Rice", 2))
        // upsert is keyed by code, so 111 now holds Baked beans with time 3 and no second row is
        // added.
        barcodes.upsert(product("111", "Baked beans", 3))
        assertEquals(listOf("Baked beans", "Rice"), barcodes.all().first().map { it.name })
        assertEquals(product("222", "Rice", 2), barcodes.get("222"))
        barcodes.delete("222")
        assertNull(barcodes.get("222"))
        // clear empties the table, so all then emits an empty list.
        barcodes.clear()
        assertFalse(barcodes.all().first().isNotEmpty())
    }
}
