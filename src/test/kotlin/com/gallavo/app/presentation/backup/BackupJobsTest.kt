/*
 * The Backup & Sync jobs through their view model on the real database, with the backup workers
 * running in WorkManager: a backup made now, encrypted with its photos; a chosen backup restored
 * over changed data before the app starts again; a backup picked on another phone opened with
 * its Recovery Key after a wrong one is refused; backups copied to a folder picked through the
 * documents stand-in; and Check now finding a damaged backup and mending it from its copy.
 */
package com.gallavo.app.presentation.backup

import android.os.Process
import android.provider.DocumentsContract
import com.gallavo.app.data.await
import com.gallavo.app.data.backup.BackupEntry
import com.gallavo.app.data.backup.BackupPrefs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.startWorkManager
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
@Config(application = BackupApp::class)
class BackupJobsTest {
    private val app = RuntimeEnvironment.getApplication() as BackupApp
    private val deps get() = app.deps
    private lateinit var vm: BackupViewModel
    private val card get() = File(app.filesDir.parentFile, "storage")

    @Before
    fun open() {
        startWorkManager(app)
        LocalDocumentsProvider.register(card)
        // The settings' DataStore outlives a test in this process: each test starts from the defaults.
        runBlocking { deps.backups.updatePrefs { BackupPrefs() } }
        vm = BackupViewModel(deps.backups, app)
    }

    private fun fill() = runBlocking<Unit> {
        deps.db.locationDao().upsert(LocationEntity("l1", null, "room", "Pantry", sortOrder = 0, createdAt = 1, updatedAt = 1))
        deps.db.itemDao().insertAll(listOf("i1" to "Rice", "i2" to "Beans").map { (id, name) ->
            ItemEntity(id = id, name = name, categoryKey = "food", quantity = 2.0, locationId = "l1", createdAt = 1, updatedAt = 1)
        })
        deps.db.itemFieldDao().insertAll(listOf(ItemFieldValueEntity("i1", "food_kcal", "3600")))
        deps.db.itemPhotoDao().insertAll(listOf(ItemPhotoEntity("p1", "i1", 0, 10, 10, 3, 1)))
        deps.photos.save("p1.p", byteArrayOf(1, 2, 3))
    }

    private fun backUp(): BackupEntry {
        val before = vm.backups.value.size
        vm.backUpNow("before the move")
        await("the backup") { vm.backups.value.size > before && vm.busy.value == null }
        return vm.backups.value.first()
    }

    private fun flip(file: File) = RandomAccessFile(file, "rw").use {
        it.seek(file.length() / 2)
        val b = it.read()
        it.seek(file.length() / 2)
        it.write(b xor 0xFF)
    }

    /** Picks Documents/Backups as the copy folder and waits for the backups to be copied there. */
    private fun chooseFolder(): File {
        val folder = File(card, "Documents/Backups").apply { mkdirs() }
        vm.chooseFolder(DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Documents/Backups"))
        await("the copies") { vm.copies.value.lastDone != null && !vm.copying.value }
        return folder
    }

    @Test
    fun aBackupIsMadeNowEncryptedWithItsPhotos() {
        fill()
        val entry = backUp()
        assertTrue(entry.encrypted)
        assertEquals(2 to "before the move", entry.itemCount to entry.note)
        assertTrue(vm.message.value!!.startsWith("✓ Backed up 2 items"))
        val manifest = deps.backups.unlock(deps.backups.open(File(deps.backups.dir, entry.file))).manifest
        assertEquals(1, manifest.photoCount)
    }

    @Test
    fun aChosenBackupIsRestoredOverChangedDataAndTheAppStartsAgain() = runBlocking<Unit> {
        fill()
        val entry = backUp()
        deps.db.itemDao().deleteAllHard()
        vm.choose(entry)
        await("the check") { vm.restore.value is RestoreStep.Ready }
        assertEquals(2, (vm.restore.value as RestoreStep.Ready).manifest.itemCount)
        vm.confirmRestore()
        await("the restart") { ShadowProcess.wasKilled(Process.myPid()) }
        // The app's next start opens the restored database.
        val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(app, deps.vault)
        assertEquals(listOf("Beans", "Rice"), db.itemDao().live().map { it.name }.sorted())
        db.close()
    }

    @Test
    fun anotherPhoneOpensTheBackupWithItsRecoveryKeyAndAWrongKeyIsRefused() {
        fill()
        vm.setPassphrase("short")
        await("the refusal") { vm.message.value != null }
        assertEquals("⚠ A passphrase needs at least 8 characters.", vm.message.value)
        vm.makeRecoveryKey()
        await("the key") { vm.recoveryKey.value != null && vm.prefs.value.restorableElsewhere }
        val key = vm.recoveryKey.value!!
        val entry = backUp()
        // Another phone, without this phone's backup key, picks the copy in its Download folder.
        deps.vault.remove("backup_device")
        File(deps.backups.dir, entry.file).copyTo(File(card, "Download/${entry.file}"))
        vm.pick(DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/${entry.file}"))
        await("the lock") { vm.restore.value is RestoreStep.Locked }
        vm.unlock("ABCD-EFGH-JKMN-PQRS-TVWX-YZ01")
        await("the refusal") { (vm.restore.value as? RestoreStep.Locked)?.error?.startsWith("That") == true }
        assertEquals("That Recovery Key or passphrase doesn't open this backup.", (vm.restore.value as RestoreStep.Locked).error)
        vm.unlock(key.lowercase().replace("-", " "))
        await("the unlock") { vm.restore.value is RestoreStep.Ready }
    }

    @Test
    fun backupsAreCopiedToThePickedFolder() {
        fill()
        val entry = backUp()
        val folder = chooseFolder()
        with(vm.copies.value) {
            assertEquals("Documents/Backups", shown)
            assertEquals(listOf(entry.created), copies.map { it.created })
            assertTrue(copyLine(this, false).startsWith("✓ today"))
        }
        assertArrayEquals(File(deps.backups.dir, entry.file).readBytes(), File(folder, entry.file).readBytes())
    }

    @Test
    fun checkNowFindsADamagedBackupAndMendsItFromItsCopy() {
        fill()
        val entry = backUp()
        chooseFolder()
        val local = File(deps.backups.dir, entry.file)
        val sound = local.readBytes()
        flip(local)
        vm.checkNow()
        await("the check") { !vm.checking.value && vm.checks.value.lastDone != null }
        assertArrayEquals(sound, local.readBytes())
        assertTrue(vm.checks.value.events.first().text.endsWith("was repaired from its copy in Documents/Backups."))
        assertEquals("✓ " + whenText(vm.checks.value.lastDone!!), checkLine(vm.checks.value, false, 0))
    }
}
