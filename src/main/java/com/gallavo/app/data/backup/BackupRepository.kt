/*
 * Makes, keeps, checks and restores the app's backups. A backup is a .prov file in the app's
 * backups folder (BackupFormat): a plaintext snapshot of the encrypted database, the settings and,
 * when wanted, the photos, listed in index.json. Encryption uses a fresh data key per backup,
 * wrapped under this phone's backup key and under the key of any Recovery Key or passphrase the
 * user saved; those keys live in the KeystoreVault, never in a backup. BackupCopies mirrors the
 * backups into a folder the user picked and BackupChecks reads them for damage. A restore opens a
 * backup, unlocks it, unpacks and checks its database, and only then replaces the database,
 * photos and settings; the app then starts again. confirmDamage repairs a damaged database
 * (DamagedDb, DbRebuild), filling gaps from the newest backup. The settings live in their own
 * DataStore, which backupStore hands to whoever clears it (ClearBackupPrefsAction).
 */
package com.gallavo.app.data.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.diagnostics.SelfCheck
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recovery.DamageWatch
import com.gallavo.app.data.recovery.DamagedDb
import com.gallavo.app.data.recovery.DbRebuild
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.domain.model.Retention
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.Base64
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

// Backup state, kept in its own preferences file.
private val Context.backupPrefs by preferencesDataStore(name = "backup_prefs")
internal val Context.backupStore: DataStore<Preferences> get() = backupPrefs

@Singleton
class BackupRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val db: GallavoDatabase,
    private val vault: KeystoreVault,
    internal val photos: PhotoStore,
) {
    /** The local backups and their index. */
    val dir: File get() = File(context.filesDir, "backups").apply { mkdirs() }

    /** Scratch space for snapshots, chunks and unpacked backups. */
    internal val work: File get() = File(context.cacheDir, "backup-work").apply { mkdirs() }

    internal val prefsKey = stringPreferencesKey("prefs")
    internal val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val entries = ListSerializer(BackupEntry.serializer())
    private val files = MapSerializer(String.serializer(), String.serializer())

    /** One backup, restore or repair at a time. */
    private val lock = Mutex()

    val prefs: Flow<BackupPrefs> = PrefsFlow(context.backupPrefs.data, this)

    val checks = BackupChecks({ dir }, MendLook(this))

    val copies = BackupCopies(context, { dir }, ::readIndex, { checks }, { prefs.first() })

    /** Changes the settings; a new frequency reschedules the automatic backup. */
    suspend fun updatePrefs(change: (BackupPrefs) -> BackupPrefs) {
        val before = prefs.first()
        context.backupPrefs.edit { stored ->
            val now = stored[prefsKey]?.let { runCatching { json.decodeFromString(BackupPrefs.serializer(), it) }.getOrNull() }
            stored[prefsKey] = json.encodeToString(BackupPrefs.serializer(), change(now ?: BackupPrefs()))
        }
        val after = prefs.first()
        if (after.frequency != before.frequency) BackupScheduler.schedule(context, after.frequency, replace = true)
    }

    // ── The index ──

    fun readIndex(): List<BackupEntry> = runCatching {
        json.decodeFromString(entries, File(dir, "index.json").readText())
    }.getOrDefault(emptyList())

    internal fun writeIndex(list: List<BackupEntry>) {
        val tmp = File(dir, "index.tmp")
        tmp.outputStream().use { it.write(json.encodeToString(entries, list).toByteArray()); it.fd.sync() }
        if (!tmp.renameTo(File(dir, "index.json"))) throw BackupException("Couldn't save the list of backups.")
    }

    // ── Making a backup ──

    /**
     * Makes a backup now. label marks an automatic one; retention then removes the backups the
     * settings no longer keep.
     */
    suspend fun create(note: String = "", pinned: Boolean = false, label: String? = null): BackupEntry =
        withContext(Dispatchers.IO) {
            val entry = lock.withLock {
                val part = Ref.ObjectRef<File?>()
                val snap = File(work, "snapshot.db")
                try {
                    coroutineScope {
                        CreateBackupBlock(this@BackupRepository, snap, prefs.first(), note, pinned, label, true, part, settings(), this)()
                    }
                } catch (e: Exception) {
                    part.element?.delete()
                    throw e
                } finally {
                    snap.delete()
                }
            }
            checks.vouch(entry)
            copySoon()
            entry
        }

    /** A plaintext copy of the database in snap, less what the settings leave out. */
    internal fun snapshot(snap: File, prefs: BackupPrefs) {
        snap.delete()
        try {
            BackupDb.exportPlain(context.getDatabasePath(GallavoDatabase.NAME), vault.databaseKey(), snap, GallavoDatabase.VERSION)
        } catch (e: Exception) {
            DamageWatch.report(e)
            throw e
        }
        BackupDb.leaveOut(snap, "barcodes" in prefs.excluded, "history" in prefs.excluded)
    }

    /** The settings files (DataStore) as a JSON map of name to Base64, without the backup's own. */
    private fun settings(): ByteArray {
        val found = File(context.filesDir, "datastore").listFiles().orEmpty()
            .filter { it.isFile && !it.name.startsWith("backup_prefs") }
            .associate { it.name to Base64.getEncoder().encodeToString(it.readBytes()) }
        return json.encodeToString(files, found).toByteArray()
    }

    /** The header of a new backup: the data key wrapped under every key that may open it. */
    internal fun header(encrypt: Boolean, key: ByteArray?): BackupFormat.Header {
        if (!encrypt || key == null) return BackupFormat.Header(encrypted = false)
        val held = listOf(BackupFormat.Wrap(DEVICE, b64(deviceKey()))) + listOf(RECOVERY, PASSPHRASE)
            .mapNotNull { vault.getOrNull(slot(it)) }.map { json.decodeFromString(BackupFormat.Wrap.serializer(), String(it)) }
        return BackupFormat.Header(true, held.map { it.copy(key = b64(BackupCrypto.seal(unb64(it.key), key, it.kind.toByteArray()))) })
    }

    /** Reads a new backup back in full before it is kept. */
    internal fun verify(file: File, key: ByteArray?) {
        val opened = BackupFormat.open(file)
        opened.read(key, opened.manifest(key)) { _, _ -> null }
        look(file).fault?.let { throw BackupException("The new backup didn't read back correctly, so it wasn't kept.") }
    }

    fun look(file: File): Look = BackupFormat.look(file)

    /** Deletes the backups retention no longer keeps, never [keep]. */
    internal fun sweep(prefs: BackupPrefs, keep: String) {
        val all = readIndex()
        val bad = all.filter { checks.isBad(it) }.map { it.id }.toSet()
        val gone = Retention.toDelete(all.map { Retention.Backup(it.id, it.created, it.pinned) }, bad,
            System.currentTimeMillis(), prefs.son, prefs.weeks, prefs.months) - keep
        if (gone.isEmpty()) return
        writeIndex(all.filterNot { it.id in gone })
        all.filter { it.id in gone }.forEach { File(dir, it.file).delete() }
    }

    /** Starts bringing the copy folder up to date, when there is one. */
    fun copySoon() {
        if (copies.on) BackupScheduler.copyNow(context)
    }

    // ── Keys ──

    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)
    private fun unb64(text: String) = Base64.getDecoder().decode(text)

    /** This phone's backup key, made once. */
    private fun deviceKey(): ByteArray =
        vault.getOrNull(slot(DEVICE), strict = true) ?: BackupCrypto.newKey().also { vault.put(slot(DEVICE), it) }

    private fun hold(kind: String, salt: ByteArray, kek: ByteArray, kdf: KdfParams? = null) {
        vault.put(slot(kind), json.encodeToString(BackupFormat.Wrap.serializer(), BackupFormat.Wrap(kind, b64(kek), b64(salt), kdf)).toByteArray())
    }

    /** Makes a Recovery Key that opens the backups made from now on; returns it grouped for showing. */
    suspend fun newRecoveryKey(): String {
        val key = BackupCrypto.newRecoveryKey()
        val salt = BackupCrypto.randomBytes(16)
        hold(RECOVERY, salt, BackupCrypto.kekFromRecoveryKey(key, salt))
        updatePrefs { it.copy(restorableElsewhere = true) }
        return BackupCrypto.groupKey(key)
    }

    /** Lets [pass] open the backups made from now on. */
    suspend fun setPassphrase(pass: String) = withContext(Dispatchers.Default) {
        val kdf = BackupCrypto.calibrate()
        val salt = BackupCrypto.randomBytes(16)
        hold(PASSPHRASE, salt, BackupCrypto.kekFromPassphrase(pass, salt, kdf), kdf)
        updatePrefs { it.copy(restorableElsewhere = true) }
    }

    // ── Restoring ──

    /** A backup file the user picked elsewhere, copied in to be restored. */
    suspend fun fetch(uri: Uri): File = withContext(Dispatchers.IO) {
        File(work, "picked.prov").also { f ->
            context.contentResolver.openInputStream(uri)!!.use { input -> f.outputStream().use { input.copyTo(it) } }
        }
    }

    fun open(file: File): BackupFormat.Opened = BackupFormat.open(file)

    /**
     * Opens an encrypted backup's data key: with this phone's key, or with the Recovery Key or
     * passphrase the user typed as [secret].
     */
    fun unlock(opened: BackupFormat.Opened, secret: String? = null): Unlocked {
        if (!opened.header.encrypted) return Unlocked(opened, null, opened.manifest(null))
        for (wrap in opened.header.wraps) {
            val salt = wrap.salt?.let(::unb64)
            val kek = when {
                secret == null -> if (wrap.kind == DEVICE) vault.getOrNull(slot(DEVICE)) else null
                wrap.kind == RECOVERY -> BackupCrypto.normalizeRecoveryKey(secret)?.let { BackupCrypto.kekFromRecoveryKey(it, salt!!) }
                wrap.kind == PASSPHRASE -> BackupCrypto.kekFromPassphrase(secret, salt!!, wrap.kdf!!)
                else -> null
            } ?: continue
            val dek = runCatching { BackupCrypto.open(kek, unb64(wrap.key), wrap.kind.toByteArray()) }.getOrNull() ?: continue
            return Unlocked(opened, dek, opened.manifest(dek))
        }
        throw BackupException(
            if (secret == null) "This backup was made on another phone. Enter its Recovery Key or passphrase to open it."
            else "That Recovery Key or passphrase doesn't open this backup.")
    }

    /** Unpacks the backup into the work folder and checks that its database can be restored. */
    suspend fun check(unlocked: Unlocked): File = withContext(Dispatchers.IO) {
        val to = File(work, "restore").apply { deleteRecursively(); mkdirs() }
        val photoDir = File(to, "photos").apply { mkdirs() }
        unlocked.opened.read(unlocked.dek, unlocked.manifest) { kind, name ->
            when {
                kind == 1 -> FileOutputStream(File(to, GallavoDatabase.NAME))
                kind == 2 && name.matches(PhotoStore.FILE_NAME) -> FileOutputStream(File(photoDir, name))
                kind == 3 -> FileOutputStream(File(to, "settings.json"))
                else -> null
            }
        }
        val plain = File(to, GallavoDatabase.NAME)
        if (!plain.exists()) throw BackupException("The database in this backup failed its integrity check.")
        BackupDb.checkSchema(version(plain), GallavoDatabase.VERSION)
        BackupDb.checkIntegrity(plain)
        to
    }

    /** Replaces the database, photos and settings with the backup's. The app must then restart. */
    suspend fun restore(unlocked: Unlocked) = withContext(Dispatchers.IO) {
        lock.withLock {
            val from = check(unlocked)
            val plain = File(from, GallavoDatabase.NAME)
            db.close()
            val live = context.getDatabasePath(GallavoDatabase.NAME)
            replace(live, plain)
            File(from, "photos").listFiles().orEmpty().forEach { photos.save(it.name, it.readBytes()) }
            File(from, "settings.json").takeIf { it.exists() }?.let { saved ->
                val target = File(context.filesDir, "datastore").apply { mkdirs() }
                json.decodeFromString(files, saved.readText()).forEach { (name, data) ->
                    if (File(name).name == name) File(target, name).writeBytes(unb64(data))
                }
            }
            from.deleteRecursively()
            // The start-up after the restart checks the data "after Restore".
            SelfCheck.restored = true
        }
    }

    /** The schema version a plaintext database file carries. */
    private fun version(plain: File): Int = android.database.sqlite.SQLiteDatabase.openDatabase(
        plain.path, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY,
    ).use { it.version }

    /** Swaps the live database for an encrypted copy of plain. */
    private fun replace(live: File, plain: File) {
        for (end in listOf("", "-wal", "-shm", "-journal")) File(live.path + end).delete()
        BackupDb.encrypt(plain, live, vault.databaseKey(), version(plain))
    }

    /** Starts the app again, so that everything reopens the restored or repaired database. */
    fun restartApp() {
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.component?.let {
            context.startActivity(Intent.makeRestartActivityTask(it))
        }
        Process.killProcess(Process.myPid())
    }

    // ── Checks and repair ──

    /**
     * Reads the backups and copies due for a check (or all of them), mends damaged backups from a
     * sound copy, and has damaged copies made again.
     */
    suspend fun runChecks(all: Boolean) = withContext(Dispatchers.IO) {
        val local = readIndex()
        checks.run(local, all)
        val sums = checks.state.value.sums
        val bad = copies.check(all, { c -> local.find { it.created == c.created }?.let { sums[it.file] } }, MendLook(this@BackupRepository))
        if (bad.isNotEmpty()) {
            checks.tell("${bad.size} damaged ${if (bad.size == 1) "copy" else "copies"} found in ${copies.state.value.shown}. Gallavo copies them again.")
            copySoon()
        }
        for (entry in local.filter { checks.isBad(it) }) {
            val to = File(work, "fetched.prov")
            copies.fetch(entry.created, copies.stamp(entry), to, MendLook(this@BackupRepository)) ?: continue
            if (to.renameTo(File(dir, entry.file)) && checks.look(entry).fault == null) {
                checks.tell("The backup from ${BackupChecks.day(entry.created)} was repaired from its copy in ${copies.state.value.shown}.")
            }
        }
    }

    /**
     * Confirms the damage DamageWatch saw with SQLite's own check; if the database is damaged it
     * is rebuilt from every row still readable and the newest backup, and true says the app must
     * restart.
     */
    suspend fun confirmDamage(): Boolean = withContext(Dispatchers.IO) {
        lock.withLock {
            val sound = runCatching {
                db.openHelper.writableDatabase.query("PRAGMA integrity_check").use { it.moveToFirst() && it.getString(0) == "ok" }
            }.getOrDefault(false)
            if (sound) {
                DamageWatch.clear()
                return@withLock false
            }
            runCatching { db.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() } }
            db.close()
            val live = context.getDatabasePath(GallavoDatabase.NAME)
            val damaged = File(work, "damaged.db")
            val out = File(work, "repaired.db")
            val read = DamagedDb.read(live, damaged)
            val fill = fill()
            val identity = listOfNotNull(damaged, fill).firstNotNullOfOrNull { f ->
                runCatching {
                    DbRebuild.sqlite(f).use { s ->
                        s.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = 42", null).use { if (it.moveToFirst()) it.getString(0) else null }
                    }
                }.getOrNull()
            }
            val report = DbRebuild(damaged, out, photos.dir, fill, identity, read).run()
            Log.i("Backup", "repaired: ${report.liveItems} items, ${report.createdNames.size} remade, missing ${report.missing}")
            // What the repair did, for Backup & Sync to show after the restart.
            checks.tell("The database was repaired: ${report.liveItems} items kept, ${report.filledNames.size} filled in from the newest backup, ${report.createdNames.size} remade from what was left" +
                if (report.unsure) ". Some damage couldn't be measured." else ".")
            replace(live, out)
            listOf(damaged, out, File(work, "fill.db")).forEach { it.delete() }
            DamageWatch.clear()
            true
        }
    }

    /** The database of the newest sound backup this phone can open, unpacked as plaintext. */
    private fun fill(): File? = readIndex().sortedWith(NewestBackupComparator()).filterNot { checks.isBad(it) }
        .firstNotNullOfOrNull { entry ->
            runCatching {
                val unlocked = unlock(open(File(dir, entry.file)))
                val file = File(work, "fill.db").apply { delete() }
                unlocked.opened.read(unlocked.dek, unlocked.manifest) { kind, _ -> if (kind == 1) FileOutputStream(file) else null }
                file
            }.getOrNull()
        }

    private companion object {
        /** The kinds of key a backup's data key is wrapped under, each kept in the vault under slot(kind). */
        const val DEVICE = "device"
        const val RECOVERY = "recovery"
        const val PASSPHRASE = "passphrase"

        fun slot(kind: String) = "backup_$kind"
    }
}
