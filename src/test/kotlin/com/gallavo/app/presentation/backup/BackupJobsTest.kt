/*
 * The Backup & Sync jobs from the app's start, as a user reaches them (Settings › Backup & Sync),
 * the backup workers running in WorkManager: a backup made now, encrypted with its photos; a
 * backup chosen and restored over changed data, after which the app starts again on the old rows;
 * a backup picked on another phone, refused with a wrong passphrase and opened with the right one,
 * or with the Recovery Key saved before it was made;
 * backups copied to a folder picked through the documents stand-in, and a reminder when copying has
 * failed for days; and "Check all of them now" mending a damaged backup from its copy. Apart, the app
 * opened on a damaged database stays up, has it repaired and starts again.
 */
package com.gallavo.app.presentation.backup

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Process
import android.provider.DocumentsContract
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import com.gallavo.app.AppJobs
import com.gallavo.app.MainActivity
import com.gallavo.app.data.backup.BackupEntry
import com.gallavo.app.data.backup.BackupPrefs
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.startWorkManager
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.presentation.start.StartUp
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

class BackupJobsTest : AppJobs() {
    private val backups get() = compose.activity.backups.get()
    private val card get() = File(app.filesDir.parentFile, "storage")

    @Before
    fun toBackupAndSync() {
        // WorkManager is made once in this process: its work is to run in this test's app.
        startWorkManager(app)
        LocalDocumentsProvider.register(card)
        // The settings' DataStore outlives a test in this process: each test starts from the defaults.
        runBlocking { backups.updatePrefs { BackupPrefs() } }
        waitFor("Home", 30)
        tab("Settings")
        tap("Backup & Sync")
        waitFor("Back up now")
    }

    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /** Two items in the pantry, Rice with its photo. */
    private fun fill() = runBlocking<Unit> {
        db.locationDao().upsert(LocationEntity("l1", null, "room", "Pantry", sortOrder = 0, createdAt = 1, updatedAt = 1))
        compose.activity.photoStore.save("p1.p", byteArrayOf(1, 2, 3))
        items.create(ItemEntity(id = "", name = "Rice", categoryKey = "food", quantity = 2.0, locationId = "l1", createdAt = 1, updatedAt = 1),
            photos = listOf(PhotoRef("p1", 10, 10, 3, createdAt = 1)))
        items.create(ItemEntity(id = "", name = "Beans", categoryKey = "food", quantity = 2.0, locationId = "l1", createdAt = 1, updatedAt = 1))
    }

    private fun backUp(): BackupEntry {
        tap("Back up now")
        waitFor("✓ Backed up 2 items, encrypted.", 30)
        return backups.readIndex().single()
    }

    /** Answers the file or folder picker the screen opened with [uri], as the picker app would. */
    private fun pick(action: String, uri: Uri) {
        val asked = shadowOf(compose.activity).nextStartedActivityForResult
        assertEquals(action, asked.intent.action)
        shadowOf(compose.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Picks Documents/Backups as the copy folder and waits until the backup is copied there. */
    private fun chooseFolder(): File {
        val folder = File(card, "Documents/Backups").apply { mkdirs() }
        tap("📁 Copy to a folder")
        tap("📁 Choose a folder")
        pick(Intent.ACTION_OPEN_DOCUMENT_TREE, DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Documents/Backups"))
        waitFor("📁 Documents/Backups")
        waitForPart("Last up to date: ")
        return folder
    }

    @Test
    fun aBackupIsMadeNowEncryptedWithItsPhotos() {
        fill()
        val entry = backUp()
        assertTrue(entry.encrypted)
        waitForPart("🔒 ")
        val manifest = backups.unlock(backups.open(File(backups.dir, entry.file))).manifest
        assertEquals(2 to 1, manifest.itemCount to manifest.photoCount)
    }

    @Test
    fun aChosenBackupIsRestoredOverChangedDataAndTheAppStartsAgainOnIt() = runBlocking<Unit> {
        fill()
        val entry = backUp()
        db.itemDao().deleteAllHard()
        compose.onNodeWithContentDescription("Backup ${entry.file}").performScrollTo().performClick()
        waitFor("Restore this backup?")
        waitForPart("2 items, 1 places, 1 photos")
        tap("Restore")
        waitUntil("The restart") { ShadowProcess.wasKilled(Process.myPid()) }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The app's next start opens the restored database.
        val next = DatabaseModule_ProvideDatabaseFactory.provideDatabase(app, DatabaseModule_ProvideVaultFactory.provideVault(app))
        assertEquals(listOf("Beans", "Rice"), next.itemDao().live().map { it.name }.sorted())
        next.close()
    }

    /** Another phone, without this phone's backup key, picks [entry] in its Download folder. */
    private fun onAnotherPhone(entry: BackupEntry) {
        DatabaseModule_ProvideVaultFactory.provideVault(app).remove("backup_device")
        File(backups.dir, entry.file).copyTo(File(card, "Download/${entry.file}"))
        tap("Restore a backup…")
        tap("📄 Pick a backup file")
        pick(Intent.ACTION_OPEN_DOCUMENT, DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/${entry.file}"))
        waitFor("⚠ This backup was made on another phone. Enter its Recovery Key or passphrase to open it.")
    }

    /** Types [secret] in the open sheet and taps [button]. */
    private fun type(secret: String, button: String) {
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(secret)
        tap(button)
    }

    @Test
    fun anotherPhoneRefusesAWrongPassphraseAndOpensTheBackupWithTheRightOne() {
        fill()
        tap("Set a passphrase")
        type("hazel stove 2031", "Save")
        waitFor("✓ Passphrase saved. Backups made from now on open with it on another phone.")
        onAnotherPhone(backUp())
        type("hazel stove 2030", "Unlock")
        waitFor("⚠ That Recovery Key or passphrase doesn't open this backup.")
        type("hazel stove 2031", "Unlock")
        waitFor("Restore this backup?")
    }

    @Test
    fun aSavedRecoveryKeyOpensTheBackupOnAnotherPhone() {
        fill()
        tap("🔑 Save a Recovery Key")
        waitFor("Your Recovery Key")
        val key = compose.onAllNodes(hasAnyAncestor(isDialog())).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
            .single { it.matches(Regex("([0-9A-Z]{4}-)+[0-9A-Z]{4}")) }
        tap("I've saved it")
        waitFor("Saved. A new one opens the backups made from now on.")
        onAnotherPhone(backUp())
        type(key.lowercase().replace("-", " "), "Unlock")
        waitFor("Restore this backup?")
    }

    @Test
    fun backupsAreCopiedToThePickedFolder() {
        fill()
        val entry = backUp()
        val folder = chooseFolder()
        assertArrayEquals(File(backups.dir, entry.file).readBytes(), File(folder, entry.file).readBytes())
        tap("Close")
        waitForPart("✓ today")
        // Once copying has failed for four days, the app coming to the front says so.
        backups.copies.state.value = backups.copies.state.value.copy(error = "The folder can't be found.", failingSince = System.currentTimeMillis() - 4 * 86_400_000L - 60_000)
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        waitFor("⚠ Your backups haven't been copied to Documents/Backups for 4 days. See Backup & Sync.")
    }

    @Test
    fun checkNowMendsADamagedBackupFromItsCopy() {
        fill()
        val entry = backUp()
        chooseFolder()
        tap("Close")
        val local = File(backups.dir, entry.file)
        val sound = local.readBytes()
        RandomAccessFile(local, "rw").use {
            it.seek(local.length() / 2)
            val b = it.read()
            it.seek(local.length() / 2)
            it.write(b xor 0xFF)
        }
        tap("🩺 Checked for damage")
        tap("Check all of them now")
        waitForPart("was repaired from its copy in Documents/Backups.")
        waitFor("✓ No damage found")
        assertArrayEquals(sound, local.readBytes())
    }
}

/** The app opened on a database whose items table has two pages zeroed since its last backup. */
class DamagedDatabaseAppTest : AppJobs() {
    @get:Rule(order = 0)
    val damaged = object : ExternalResource() {
        override fun before() = runBlocking {
            // As in a new process: the repair waits for start-up, whose flags earlier tests here left up.
            StartUp.shown = false
            StartUp.prepDone = false
            StartUp.ready = false
            val vault = DatabaseModule_ProvideVaultFactory.provideVault(app)
            val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(app, vault)
            db.itemDao().insertAll((1..300).map { ItemEntity(id = "i$it", name = "Item $it", categoryKey = "food", quantity = 1.0, notes = "n".repeat(300), createdAt = 1, updatedAt = 1) })
            val photos = PhotoStore(app, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(app))
            BackupRepository(app, db, vault, photos).create()
            val live = app.getDatabasePath(GallavoDatabase.NAME)
            val sql = db.openHelper.writableDatabase
            val root = sql.query("SELECT rootpage FROM sqlite_master WHERE name = 'items'").use { it.moveToFirst(); it.getInt(0) }
            sql.query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() }
            db.close()
            // The first and the right-most leaf under the table's root.
            RandomAccessFile(live, "rw").use { f ->
                val page = (root - 1) * 4096L
                f.seek(page + 12)
                f.seek(page + f.readUnsignedShort())
                val first = f.readInt()
                f.seek(page + 8)
                for (leaf in listOf(first, f.readInt())) { f.seek((leaf - 1) * 4096L); f.write(ByteArray(4096)) }
            }
        }
    }

    @Test
    fun theAppShowsHomeRepairsTheDatabaseAndStartsAgain() {
        waitFor("⚙️ Customise")
        waitUntil("The restart") { ShadowProcess.wasKilled(Process.myPid()) }
        val next = DatabaseModule_ProvideDatabaseFactory.provideDatabase(app, DatabaseModule_ProvideVaultFactory.provideVault(app))
        assertEquals(300, runBlocking { next.itemDao().live() }.size)
        next.close()
    }
}
