/*
 * Backups as the app makes them: a plain and an encrypted backup with photos, checked and restored
 * over changed data into a database opened afresh; a passphrase and a Recovery Key opening a
 * backup picked on a phone without this one's key, a wrong one refused; damage found in a backup and in
 * its copy in a folder picked through the documents stand-in; the automatic backup following the
 * frequency; and a damaged database rebuilt from what is left and the newest backup.
 */
package com.gallavo.app.data.backup

import android.graphics.Bitmap
import android.provider.DocumentsContract
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recovery.DamageWatch
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each test builds its own vault, database, photo store and repository in open, in a fixed order:
 * the key store provider before the vault, the vault before the database that takes its key, and
 * all of them before BackupRepository.
 */
@RunWith(RobolectricTestRunner::class)
class BackupRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var vault: KeystoreVault
    /**
     * db and backups are reassigned inside tests, after a restore or after the damaged file is
     * reopened, so close shuts whichever database db holds at the end.
     */
    private lateinit var db: GallavoDatabase
    private lateinit var photos: PhotoStore
    private lateinit var backups: BackupRepository

    @Before
    fun open() {
        // The vault keeps its key through the AndroidKeyStore provider, so that provider is
        // installed before any vault is made.
        AndroidKeyStoreProvider.install()
        vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // The OCR engine given to PhotoStore reads no text from any bitmap; these tests only store
        // and compare photo bytes.
        photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context))
        backups = BackupRepository(context, db, vault, photos)
        // The settings' DataStore outlives a test in this process: each test starts from the defaults.
        runBlocking { backups.updatePrefs { BackupPrefs() } }
    }

    @After
    fun close() = db.close()

    /**
     * Every test item is food with quantity 2.0 in location l1, so fill must add the l1 row for
     * the Pantry check in restoreOverChanges to pass.
     */
    private fun item(id: String, name: String, notes: String? = null) =
        ItemEntity(id = id, name = name, categoryKey = "food", quantity = 2.0, notes = notes, locationId = "l1", createdAt = 1, updatedAt = 1)

    /**
     * Gives each backup the same known content: one location, two items, one field on i1, and one
     * photo row whose bytes 1, 2, 3 are saved as p1.p, so a restore can be checked byte for byte.
     */
    private fun fill() = runBlocking<Unit> {
        db.locationDao().upsert(LocationEntity("l1", null, "room", "Pantry", sortOrder = 0, createdAt = 1, updatedAt = 1))
        db.itemDao().insertAll(listOf(item("i1", "Rice"), item("i2", "Beans")))
        db.itemFieldDao().insertAll(listOf(ItemFieldValueEntity("i1", "food_kcal", "3600")))
        db.itemPhotoDao().insertAll(listOf(ItemPhotoEntity("p1", "i1", 0, 10, 10, 3, 1)))
        photos.save("p1.p", byteArrayOf(1, 2, 3))
    }

    /** Changes everything the backup holds, restores it, and reopens the database as the app does on its restart. */
    private suspend fun restoreOverChanges(unlocked: Unlocked) {
        // Both items are removed outright and p1.p is overwritten with the single byte 9, so each
        // check below passes only if restore brought back the backed-up row or bytes.
        db.itemDao().deleteAllHard()
        photos.save("p1.p", byteArrayOf(9))
        backups.restore(unlocked)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // Names are sorted before comparing, so the check does not depend on the order live
        // returns rows in.
        assertEquals(listOf("Beans", "Rice"), db.itemDao().live().map { it.name }.sorted())
        assertEquals("3600", db.itemFieldDao().forItem("i1").single().textValue)
        assertEquals("p1", db.itemPhotoDao().forItem("i1").single().id)
        assertEquals("Pantry", db.locationDao().get("l1")!!.name)
        // The photo file is read back through photos.plain and must equal the 1, 2, 3 that fill
        // saved, not the 9 written over it.
        assertArrayEquals(byteArrayOf(1, 2, 3), photos.plain(File(photos.dir, "p1.p")))
    }

    /**
     * Inverts every bit of the byte at offset at; read moves the file pointer on by one, so it
     * seeks back before writing b xor 0xFF. The tests pass the midpoint, so a 2000-byte file has
     * byte 1000 flipped.
     */
    private fun flip(file: File, at: Long) = RandomAccessFile(file, "rw").use {
        it.seek(at)
        val b = it.read()
        it.seek(at)
        it.write(b xor 0xFF)
    }

    @Test
    fun aPlainBackupWithPhotosIsCheckedAndRestored() = runBlocking<Unit> {
        fill()
        backups.updatePrefs { it.copy(encrypt = false) }
        // The note passed here comes back in the manifest after unlock; itemCount is 2 from fill's
        // two items, and readIndex must list only this entry.
        val entry = backups.create(note = "before the move")
        assertFalse(entry.encrypted)
        assertEquals(2, entry.itemCount)
        assertEquals(listOf(entry), backups.readIndex())
        val file = File(backups.dir, entry.file)
        // look reports no fault on an intact file; the damaged-backup test expects a message from
        // the same call.
        assertNull(backups.look(file).fault)
        // open reads the file and unlock, given no passphrase, opens it with this phone's key; the
        // manifest counts 1 location and 1 photo, as fill made.
        val unlocked = backups.unlock(backups.open(file))
        with(unlocked.manifest) {
            assertEquals("before the move", note)
            assertEquals(1, locationCount)
            assertEquals(1, photoCount)
        }
        // check runs before restore; on a damaged file the same call throws.
        backups.check(unlocked)
        restoreOverChanges(unlocked)
    }

    @Test
    fun anEncryptedBackupHidesItsContentAndRestores() = runBlocking<Unit> {
        fill()
        val entry = backups.create()
        assertTrue(entry.encrypted)
        val file = File(backups.dir, entry.file)
        // ISO-8859-1 maps each byte to one char, so this searches the raw bytes; an item name left
        // in plain text would show up here.
        assertFalse(String(file.readBytes(), Charsets.ISO_8859_1).contains("Beans"))
        restoreOverChanges(backups.unlock(backups.open(file)))
    }

    @Test
    fun anotherPhoneNeedsThePassphraseOrRecoveryKeyAndAWrongOneIsRefused() = runBlocking<Unit> {
        fill()
        // The passphrase and Recovery Key are both set before create, and restorableElsewhere is
        // true once they are; further down each of them opens the backup.
        backups.setPassphrase("a long enough passphrase")
        val key = backups.newRecoveryKey()
        assertTrue(backups.prefs.first().restorableElsewhere)
        val entry = backups.create()
        // Another phone, without this phone's backup key, picks the copy in its Download folder.
        vault.remove("backup_device")
        val card = File(context.filesDir.parentFile, "storage")
        LocalDocumentsProvider.register(card)
        File(backups.dir, entry.file).copyTo(File(card, "Download/${entry.file}"))
        val picked = DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/${entry.file}")
        // fetch takes the picked content URI and gives what open reads, as a file inside
        // backups.dir does elsewhere.
        val opened = backups.open(backups.fetch(picked))
        // With the device key removed, unlock with no passphrase fails; a wrong passphrase fails
        // with the message the user sees.
        assertThrows(BackupException::class.java) { backups.unlock(opened) }
        val wrong = assertThrows(BackupException::class.java) { backups.unlock(opened, "a wrong passphrase") }
        assertEquals("That Recovery Key or passphrase doesn't open this backup.", wrong.message)
        assertEquals(2, backups.unlock(opened, "a long enough passphrase").manifest.itemCount)
        // The Recovery Key typed in lower case, with spaces for dashes, still opens the backup, so
        // unlock accepts that form as well.
        assertEquals(2, backups.unlock(opened, key.lowercase().replace("-", " ")).manifest.itemCount)
    }

    @Test
    fun aDamagedBackupIsFoundAndRefused() = runBlocking<Unit> {
        fill()
        val entry = backups.create()
        val file = File(backups.dir, entry.file)
        flip(file, file.length() / 2)
        assertEquals("The backup is damaged.", backups.look(file).fault)
        // runChecks with all = true marks the damaged entry bad and records exactly one event.
        backups.runChecks(all = true)
        assertTrue(backups.checks.isBad(entry))
        assertEquals(1, backups.checks.state.value.events.size)
        // Unlocking the damaged file still succeeds; the damage is caught only by check, which the
        // inner runBlocking lets assertThrows call as a suspend function.
        val unlocked = backups.unlock(backups.open(file))
        assertThrows(BackupException::class.java) { runBlocking { backups.check(unlocked) } }
        // Schemas newer than this version, or older than 23, are refused too.
        assertThrows(BackupException::class.java) { BackupDb.checkSchema(GallavoDatabase.VERSION + 1, GallavoDatabase.VERSION) }
        // 22 is one below 23, so it is refused although it is older than VERSION rather than
        // newer.
        assertThrows(BackupException::class.java) { BackupDb.checkSchema(22, GallavoDatabase.VERSION) }
    }

    @Test
    fun backupsAreCopiedToThePickedFolderAndADamagedCopyIsMadeAgain() = runBlocking<Unit> {
        val card = File(context.filesDir.parentFile, "storage")
        LocalDocumentsProvider.register(card)
        File(card, "Documents/Backups").mkdirs()
        fill()
        val entry = backups.create()
        val tree = DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Documents/Backups")
        // choose takes the tree URI for Documents/Backups, and the test expects it to return 0
        // there; state then shows that folder as Documents/Backups, with onPhone true.
        assertEquals(0, backups.copies.choose(tree))
        with(backups.copies.state.value) {
            assertEquals("Documents/Backups", shown)
            assertTrue(onPhone)
        }
        // behind is true after choosing because the backup made earlier is not in the folder yet;
        // run returns null when it succeeds, and behind turns false once the copy is there.
        assertTrue(backups.copies.behind)
        assertNull(backups.copies.run())
        val copy = File(card, "Documents/Backups/${entry.file}")
        assertArrayEquals(File(backups.dir, entry.file).readBytes(), copy.readBytes())
        assertNotNull(backups.copies.state.value.lastDone)
        assertFalse(backups.copies.behind)

        flip(copy, copy.length() / 2)
        // check, given true and a MendLook over the repository, returns the bad copies, here the
        // one whose created matches the entry, and sets behind again so the next run writes it
        // anew.
        val bad = backups.copies.check(true, { null }, MendLook(backups))
        assertEquals(entry.created, bad.single().created)
        assertTrue(backups.copies.behind)
        assertNull(backups.copies.run())
        // The folder holds a single file again and its bytes equal the local backup, so the
        // damaged copy was replaced, not kept beside a new one.
        assertArrayEquals(File(backups.dir, entry.file).readBytes(), File(card, "Documents/Backups").listFiles()!!.single().readBytes())
    }

    @Test
    fun theAutomaticBackupFollowsTheFrequency() = runBlocking<Unit> {
        // Sets up the androidx.startup InitializationProvider so that WorkManager is ready when
        // getInstance is called.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.gallavo.app.androidx-startup")
        val work = WorkManager.getInstance(context)
        // Changing frequency in the prefs schedules the unique work pv_auto_backup: Daily enqueues
        // it with a one-day repeat, 86,400,000 ms, and Off leaves a single CANCELLED entry.
        backups.updatePrefs { it.copy(frequency = "Daily") }
        val daily = work.getWorkInfosForUniqueWork("pv_auto_backup").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, daily.state)
        assertEquals(TimeUnit.DAYS.toMillis(1), daily.periodicityInfo!!.repeatIntervalMillis)
        backups.updatePrefs { it.copy(frequency = "Off") }
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork("pv_auto_backup").get().single().state)
    }

    @Test
    fun aDamagedDatabaseIsRebuiltFromWhatIsLeftAndTheNewestBackup() = runBlocking<Unit> {
        // 300 items with 300 characters of notes each come to about 90,000 bytes of notes alone,
        // far more than one 4096-byte page, so the items table spans many leaf pages under an
        // interior root page.
        db.itemDao().insertAll((1..300).map { item("i$it", "Item $it", notes = "n".repeat(300)) })
        // The backup is made before the damage, so there is a newest backup to rebuild from.
        backups.create()
        // The database is closed so nothing else holds the file while its pages are edited below.
        db.close()
        // Zero the right-most leaf page under the items table's root.
        val live = context.getDatabasePath(GallavoDatabase.NAME)
        // sqlite_master gives the page number of the items table's root.
        val root = android.database.sqlite.SQLiteDatabase.openDatabase(live.path, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY).use { s ->
            s.rawQuery("SELECT rootpage FROM sqlite_master WHERE name = 'items'", null).use { it.moveToFirst(); it.getInt(0) }
        }
        RandomAccessFile(live, "rw").use { f ->
            f.seek((root - 1) * 4096L + 8)
            val leaf = f.readInt()
            f.seek((leaf - 1) * 4096L)
            // Overwrites that whole leaf page with zeros.
            f.write(ByteArray(4096))
        }
        // A new repository is built on the reopened database; the old one still refers to the
        // closed one.
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        backups = BackupRepository(context, db, vault, photos)
        // The next backup reads the damage and reports it.
        assertThrows(Exception::class.java) { runBlocking { backups.create() } }
        assertTrue(DamageWatch.found.value)
        // confirmDamage returns true and clears found; the database opened next holds all 300
        // items and passes integrity_check, so the rows on the zeroed page came back from the
        // backup.
        assertTrue(backups.confirmDamage())
        assertFalse(DamageWatch.found.value)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        assertEquals(300, db.itemDao().live().size)
        db.openHelper.readableDatabase.query("PRAGMA integrity_check").use { it.moveToFirst(); assertEquals("ok", it.getString(0)) }
    }
}
