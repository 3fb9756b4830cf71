/*
 * Mirrors local backup files into a folder the user picked through the Storage Access Framework,
 * and keeps a JSON note of the copies there, with their stamps, sums and any half-made documents.
 * run drives the work: each pass lists the folder, tidies leftovers, fits the note to the folder,
 * copies missing backups newest first, then renames and sweeps old copies. check and fetch read
 * copies back, either to find ones gone bad or to restore one. One mutex serialises run, check,
 * fetch, choose and stop, and the volatile stopAsked flag lets choose and stop cut a running copy
 * or check short.
 */
package com.gallavo.app.data.backup

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.DocumentsContract
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.util.Log
import com.gallavo.app.domain.model.Retention
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/** Keeps the backups you chose a folder for up to date in it. */
class BackupCopies(
    private val context: Context,
    private val folder: () -> File,
    private val locals: () -> List<BackupEntry>,
    private val checks: () -> BackupChecks,
    private val prefs: suspend () -> BackupPrefs,
) {
    /**
     * Defaults are written so every field is in the note, and unknown keys are skipped so a note
     * with extra fields still loads.
     */
    private val json = Json { encodeDefaults = true; ignoreUnknownKeys = true }
    /**
     * The path is worked out again from folder() on every use.
     */
    private val file get() = File(folder(), "copies.json")

    private val resolver get() = context.contentResolver

    /**
     * The work directory is created on every access; only read uses this file, and check deletes
     * it when it ends.
     */
    private val temp: File get() = File(context.cacheDir, "backup-work").apply { mkdirs() }.resolve("copy.prov")

    /**
     * Set by interrupted and read between chunks in copy, check and read, which then throw
     * Interrupted or break.
     */
    @Volatile private var stopAsked = false
    /**
     * Held by run, check and fetch for their whole length, and taken by choose and stop through
     * interrupted.
     */
    private val lock = Mutex()

    /**
     * Loaded once at construction; after that, only save replaces it.
     */
    val state = MutableStateFlow(load())

    /** A copy is under way. */
    val working = MutableStateFlow(false)

    /** Takes or releases lasting read and write access to a folder. */
    internal var keepAccess: (Uri, Boolean) -> Unit = { u, keep ->
        if (keep) resolver.takePersistableUriPermission(u, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        else resolver.releasePersistableUriPermission(u, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    /** Whether the folder is on the device's own storage or in Downloads. */
    internal var near: () -> Boolean = {
        val root = state.value.tree?.let { Uri.parse(it).authority }
        listOf("com.android.externalstorage.documents", "com.android.providers.downloads.documents").contains(root)
    }

    /**
     * Copying is on exactly while the note names a folder tree.
     */
    val on: Boolean get() = state.value.tree != null

    /** The last copy failed, or a wanted backup isn't in the folder yet. */
    val behind: Boolean get() = on && (state.value.error != null || locals().filter { !checks().isBad(it) }.any { !done(it) })

    /**
     * With no note on disk yet, an empty CopyFolder means no folder is chosen.
     */
    private fun load(): CopyFolder = if (!file.exists()) CopyFolder() else try {
        json.decodeFromString(CopyFolder.serializer(), file.readText())
    } catch (_: Throwable) {
        // A note that can't be read forgets the folder and says so.
        CopyFolder(error = "Gallavo lost its note of the folder your backups are copied to. Choose it again.")
    }

    /**
     * Every change to the note passes through here, so the file and state never disagree after a
     * successful write.
     */
    internal fun save(value: CopyFolder) {
        // Written to a temporary file first so a crash can't leave the note half-written.
        val tmp = File(folder(), "copies.tmp")
        // The bytes are synced to disk before the rename, so the renamed file is never missing
        // content.
        tmp.outputStream().use { it.write(json.encodeToString(CopyFolder.serializer(), value).toByteArray()); it.fd.sync() }
        // If the rename fails, the old note is deleted and the rename is tried once more.
        if (!tmp.renameTo(file)) { file.delete(); tmp.renameTo(file) }
        // Set only after the write succeeded; a throw above leaves state as it was.
        state.value = value
    }

    /** Records a change to the note and keeps the in-memory copy in step. */
    internal fun change(transform: (CopyFolder) -> CopyFolder) = save(transform(state.value))

    /** A local backup file's name, size and modification time, to tell whether it changed. */
    fun stamp(entry: BackupEntry): String {
        val f = File(folder(), entry.file)
        // A touched or resized local file gets a new stamp, e.g. "a.prov:2048:5000" becomes
        // "a.prov:2048:6000", so its copy no longer counts as done.
        return "${entry.file}:${f.length()}:${f.lastModified()}"
    }

    /**
     * A copy counts only when its stamp still matches the local file and it hasn't been judged
     * bad.
     */
    private fun done(entry: BackupEntry) = state.value.copies.any { it.created == entry.created && it.stamp == stamp(entry) && !it.bad }

    /** Whether Gallavo has put this backup in the folder. */
    fun hasCopy(entry: BackupEntry) = hasCopy(entry.created)
    /**
     * False whenever no folder is chosen, whatever the note holds.
     */
    fun hasCopy(created: Long) = on && state.value.copies.any { it.created == created && !it.bad }

    /** Local backups that pass their checks. */
    private fun wanted() = locals().filter { !checks().isBad(it) }

    /**
     * Thrown when the provider answers with no cursor or the folder root lists nothing; say()
     * reports it as a folder that can't be found.
     */
    private class Missing : Exception()
    /**
     * Thrown when stopAsked is seen; run and check treat it as a quiet stop, not a failure.
     */
    private class Interrupted : Exception()

    /** Makes the folder the one backups are copied to, and gives up access to any earlier one. */
    suspend fun choose(tree: Uri): Int = withContext(Dispatchers.IO) {
        /**
         * Sets stopAsked so a running copy or check ends at its next chunk, then does the work
         * while holding the lock.
         */
        interrupted {
            val (shown, onPhone) = name(tree)
            // Listing comes before access is taken, so a folder that is gone or empty throws
            // Missing and nothing changes.
            val kids = list(tree)
            keepAccess(tree, true)
            // A failure to release the earlier folder is ignored.
            state.value.tree?.takeIf { it != tree.toString() }?.let { old -> runCatching { keepAccess(Uri.parse(old), false) } }
            // A fresh note replaces all earlier copy records, error and leftovers.
            change { CopyFolder(tree = tree.toString(), shown = shown, onPhone = onPhone) }
            // The number of documents already in the new folder.
            kids.size
        }
    }

    /** Stops copying to the folder and gives up access to it, once whatever is in progress has stopped. */
    suspend fun stop(): Result<Unit>? = withContext(Dispatchers.IO) {
        interrupted {
            // Returns null when no folder was chosen.
            val tree = state.value.tree ?: return@interrupted null
            // The note is cleared first, so copying stops even when releasing access fails.
            change { CopyFolder() }
            // The outcome of releasing access is returned to the caller.
            runCatching { keepAccess(Uri.parse(tree), false) }
        }
    }

    /** Asks whatever holds the lock to stop, then runs the block once it has. */
    private suspend fun <T> interrupted(block: suspend () -> T): T { stopAsked = true; return lock.withLock { stopAsked = false; block() } }

    /** A name for the folder to show, and whether it is on this device. */
    internal fun name(uri: Uri): Pair<String, Boolean> {
        val id = DocumentsContract.getTreeDocumentId(uri)
        if (uri.authority == "com.android.externalstorage.documents") {
            // An id such as "primary:Backups" splits into root "primary" and path "Backups".
            val root = id.substringBefore(':'); val path = id.substringAfter(':')
            // "home" with an empty path gives "Documents/", trimmed to "Documents"; only primary
            // and home count as on the device.
            return when (root) {
                "primary" -> (if (path.isEmpty()) "Phone storage" else path) to true
                "home" -> "Documents/$path".trimEnd('/') to true
                else -> "SD card or drive" + (if (path.isEmpty()) "" else ": $path") to false
            }
        }
        // Other providers: the display name of the tree's root document, or "Folder" when it can't
        // be read.
        val mine = (runCatching { query(DocumentsContract.buildDocumentUriUsingTree(uri, id)).firstOrNull()?.name })
            .getOrNull() ?: "Folder"
        // The label of the app that serves the provider, when its authority resolves.
        val app = runCatching { context.packageManager.resolveContentProvider(uri.authority!!, 0)!!
            .applicationInfo.loadLabel(context.packageManager).toString() }.getOrNull()
        // E.g. app "Files" and folder "Backups" give "Files: Backups"; only the Downloads provider
        // counts as on the device.
        return (if (app != null && app != mine) "$app: $mine" else mine) to (uri.authority == "com.android.providers.downloads.documents")
    }

    /**
     * size is null when the provider leaves the size column empty.
     */
    internal class Doc(val id: String, val name: String, val size: Long?)

    /**
     * Columns are read by position: id, display name (null becomes ""), size.
     */
    private fun query(uri: Uri): List<Doc> =
        // A provider that gives no answer is treated like a folder that is gone.
        resolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE), null, null, null)?.use { c ->
            mutableListOf<Doc>().apply { while (c.moveToNext()) add(
                Doc(c.getString(0), c.getString(1) ?: "", if (c.isNull(2)) null else c.getLong(2))) }
        } ?: throw Missing()

    /** The folder's own children. Throws when it is gone or nothing could be shown for it. */
    internal fun list(uri: Uri): List<Doc> {
        val root = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri))
        // A root that lists nothing is taken as gone rather than as an empty folder.
        if (query(root).isEmpty()) throw Missing()
        // Two queries: the root itself, then its direct children.
        return query(DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)))
    }

    /**
     * Copies are matched to listed children by document id, not by the whole Uri string.
     */
    private fun idOf(doc: String) = DocumentsContract.getDocumentId(Uri.parse(doc))

    /** The document as the folder has it now, or null when it can't be found. */
    private fun one(doc: String): Doc? = try { query(Uri.parse(doc)).firstOrNull() } catch (_: Missing) { null } catch (_: FileNotFoundException) { null } catch (_: IllegalArgumentException) { null }

    /**
     * True when the provider confirms the delete, or when the document can no longer be found.
     */
    private fun remove(doc: String): Boolean {
        // A failed delete still counts when the document turns out to be gone.
        val said = runCatching { DocumentsContract.deleteDocument(resolver, Uri.parse(doc)) }.getOrDefault(false)
        // If looking the document up throws, it counts as still there.
        if (!said && !runCatching { one(doc) == null }.getOrDefault(false)) return false
        return true
    }

    /** Whether whatever went wrong underneath was the folder being full, rather than broken. */
    private fun full(e: Throwable) = generateSequence(e) { it.cause }.any {
        // The whole cause chain is walked, so a wrapped ENOSPC or EDQUOT is still found.
        val errno = (it as? ErrnoException)?.errno
        // Providers that hide the errno are matched by the words in their messages.
        errno == OsConstants.ENOSPC || errno == OsConstants.EDQUOT
            || (it.message ?: "").let { m -> m.contains("ENOSPC") || m.contains("No space left") || m.contains("EDQUOT") }
    }

    /**
     * size is in bytes; the message text is what the user sees.
     */
    internal fun say(e: Throwable, size: Long) = when {
        // BackupException messages are already written for the user.
        e is BackupException -> e.message!!
        e is SecurityException -> "Gallavo isn't allowed to use the folder any more. Choose it again."
        e is Missing || e is FileNotFoundException || e is IllegalArgumentException ->
            "The folder can't be found. It may have been moved or deleted, or be on a card or drive that isn't connected."
        // Megabytes are rounded up: 1_500_000 bytes shows as 2 MB, 0 bytes as 0 MB.
        full(e) -> "The folder has no room for a backup of " + "${(size + 999_999) / 1_000_000} MB. Free up some space there, or choose another folder."
        else -> "The folder couldn't be written to. If it belongs to another app, check that the app is working."
    }

    /** Brings the folder up to date. Returns what went wrong, to be shown, or null. */
    suspend fun run(): String? = withContext(Dispatchers.IO) { lock.withLock block@{
        // With no folder there is nothing to do and nothing to report.
        val tree = state.value.tree ?: return@block null
        val uri = Uri.parse(tree)

        // Cleared in the finally below, whatever the outcome.
        working.value = true
        try {
            // Size of the backup last tried, set by pass through its callback, for the "no room"
            // message.
            var failed = 0L
            val err: Throwable? = try {
                // Up to three passes while backups that can be copied are still missing.
                var g = 1
                // pass returns the failure it stopped on, or null.
                var found = pass(uri) { failed = it }
                // Another pass is tried only after a clean one that still leaves wanted, existing
                // backups without a done copy.
                while (found == null && wanted().any { !done(it) && File(folder(), it.file).exists() }) {
                    // g starts at 1 and the loop stops when it reaches 4, so there are at most
                    // three passes.
                    if (++g >= 4) break
                    found = pass(uri) { failed = it }
                }
                found
            } catch (_: Interrupted) {
                // A stop asked by choose or stop records nothing and reports nothing.
                return@block null
            } catch (e: CancellationException) {
                // Coroutine cancellation is passed on rather than shown as a copy failure.
                throw e
            } catch (e: Exception) {
                // Any other failure becomes the error to record.
                e
            }

            val now = System.currentTimeMillis()
            var message: String? = null
            if (err != null) { Log.w("Backup", "copying failed", err); message = say(err, failed) }
            // Success clears the error, sets lastDone and resets failingSince and toldDay; failure
            // keeps lastDone and keeps failingSince at the first failure.
            change { it.copy(error = message, lastDone = if (message == null) now else it.lastDone,
                failingSince = if (message == null) null else it.failingSince ?: now,
                toldDay = if (message == null) 0 else it.toldDay) }
            // Null after a clean run, otherwise the text already stored as the note's error.
            message
        } finally { working.value = false }
    } }

    /** Copies every wanted backup the folder lacks, then tidies it. Returns the failure to report, if any. */
    private suspend fun pass(uri: Uri, mine: (Long) -> Unit): Throwable? {
        // The folder is listed again after tidy, since tidy may have deleted documents; named then
        // holds every name in use for choosing free ones.
        val asked = list(uri); tidy(uri, asked); reconcile(uri, asked); val named = list(uri).map { it.name }.toMutableSet()
        var err: Throwable? = null
        // Newest first, so with little room the most recent backups get copied first.
        for (e in wanted().sortedByDescending { it.created }) {
            if (done(e)) continue
            // The size is recorded before trying, so a failure reports the size of this backup.
            mine(File(folder(), e.file).length())
            try { copy(uri, e, named); continue } catch (ex: Interrupted) { throw ex } catch (ex: CancellationException) { throw ex } catch (ex: Exception) {
                // A full folder gets one more try after clearing copies that are no longer wanted.
                val failure = try {
                    // Retried only when the failure was lack of room and sweep actually deleted
                    // something.
                    if (full(ex) && makeRoom()) { copy(uri, e, named); null } else ex
                } catch (again: Interrupted) { throw again } catch (again: CancellationException) { throw again } catch (again: Exception) { again }
                if (failure == null) continue
                // Only a backup that is still here and sound counts against the folder.
                if (!File(folder(), e.file).exists() || checks().isBad(e)) continue
                // Lost access or a vanished folder ends the pass at once, since the other copies
                // would fail the same way.
                if (failure is SecurityException || failure is Missing) return failure
                if (full(failure)) return failure
                // A folder that can no longer be listed ends the pass too.
                if ((runCatching { list(uri) }).isFailure) return failure
                // Other failures keep the first one and go on to the remaining backups.
                if (err == null) err = failure
            }
        }
        // Renaming and sweeping are left for a pass that had no failure.
        if (err != null) return err
        for (e in locals()) settle(e, named); sweep(); return null
    }

    /**
     * Room is made only by deleting copies that retention no longer keeps.
     */
    private suspend fun makeRoom(): Boolean = sweep()

    /** Clears files left by unfinished copies and by copies no longer kept. */
    private fun tidy(uri: Uri, kids: List<Doc>) {
        // Ids of documents the note still counts as copies.
        val held = state.value.copies.map { idOf(it.doc) }.toSet()
        // Documents named like the copy that was being made, but not claimed by any copy, are what
        // a copy cut short left behind.
        val mine = kids.filter { it.name == state.value.making && it.id !in held }.map { DocumentsContract.buildDocumentUriUsingTree(uri, it.id).toString() }
        // Nothing is done unless a copy was being made or leftovers are waiting.
        if (state.value.making != null || state.value.leftovers.isNotEmpty()) { val left = (state.value.leftovers + mine).distinct()
            // Anything a copy still points at is only forgotten, never deleted.
            .filter { idOf(it) !in held && !remove(it) }
            // What remains in leftovers are only documents whose delete failed, for a later tidy
            // to try again.
            change { it.copy(making = null, leftovers = left) } }
    }

    /** Brings the note of copies in line with what the folder holds. */
    private fun reconcile(uri: Uri, kids: List<Doc>) {
        val now = state.value
        val byId = kids.associateBy { it.id }
        // Starts with every id that a copy holds, so a copy whose document vanished can't claim
        // another copy's document.
        val taken = now.copies.map { idOf(it.doc) }.toMutableSet()
        // Copies whose document is gone and which match no orphan are dropped from the note.
        val next = now.copies.mapNotNull { e ->
            val c = byId[idOf(e.doc)] ?: one(e.doc)
            if (c == null) {
                // The document is gone; a file with its name and size that no copy claims is taken to be it.
                val name = e.stamp.substringBefore(':')
                // The name is the part of the stamp before the first ':', i.e. the local file name
                // when the copy was made.
                val orphan = kids.firstOrNull { it.name == name && it.size == e.size && it.id !in taken } ?: return@mapNotNull null
                taken.add(orphan.id)
                // The copy is relinked to the orphan document.
                e.copy(name = name, doc = DocumentsContract.buildDocumentUriUsingTree(uri, orphan.id).toString())
            } else if (c.size != null && c.size != e.size) {
                // A size that no longer matches means the copy has to be made again.
                e.copy(stamp = "")
            } else e
        }
        // The note is written only when something changed.
        if (next != now.copies) change { it.copy(copies = next) }
    }

    /** Renames a copy to its backup's current file name when that name is free. */
    private fun settle(e: BackupEntry, named: MutableSet<String>) {
        val c = state.value.copies.find { it.created == e.created } ?: return
        // Nothing to do when the copy already has the name, or when free() says the name is taken.
        if (c.name == e.file || free(e.file, named) != e.file) return
        // A failed rename is ignored and the copy keeps its old name.
        runCatching { DocumentsContract.renameDocument(resolver, Uri.parse(c.doc), e.file) }.getOrNull()?.let { d ->
            BackupSteps.at("copy 6")
            // named follows the rename, so later copies in the pass see the right names.
            named.remove(c.name); named.add(e.file)
            // The document Uri returned by the rename replaces the old one.
            change { it.copy(copies = it.copies.map { o -> if (o.doc == c.doc) o.copy(name = e.file, doc = d.toString()) else o }) }
        }
    }

    /** The name itself when nothing in the folder has it, otherwise the first free numbered one. */
    private fun free(name: String, taken: Set<String>): String {
        if (taken.isEmpty()) return name
        // The comparison ignores case, so "A.prov" takes the name "a.prov".
        val hasEnding = taken.any { it.equals(name, ignoreCase = true) }
        if (!hasEnding) return name
        var suffix = 2
        // E.g. with "a.prov" and "a-2.prov" taken, "a.prov" becomes "a-3.prov".
        while (taken.any { it.equals(name.removeSuffix(".prov") + "-$suffix.prov", ignoreCase = true) }) suffix++
        return name.removeSuffix(".prov") + "-$suffix.prov"
    }

    /**
     * Writes one backup as a new document, verifies it, records it as a copy and clears what it
     * replaces.
     */
    private suspend fun copy(uri: Uri, e: BackupEntry, named: MutableSet<String>) {
        val local = File(folder(), e.file)
        // Taken before reading, to tell afterwards whether the local file changed during the copy.
        val stamped = stamp(e)
        // What vouch returns is compared below with the hex of the bytes read; null means the
        // backup is damaged before anything is written.
        val before = checks().vouch(e) ?: throw BackupException("The backup is damaged.")

        val use = free(e.file, named)
        // Noted before the document exists, so a copy cut short can be found and cleared later.
        change { it.copy(making = use) }
        BackupSteps.at("copy 1")
        // A provider that returns no document fails as a plain write error.
        val doc = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri)), "application/octet-stream", use) ?: throw IOException("not created")
        // Once the document exists, it sits in leftovers by Uri, so any failure path can delete
        // it.
        change { it.copy(making = null, leftovers = it.leftovers + doc.toString()) }
        BackupSteps.at("copy 2")
        try {
            var written = 0L
            val hasher = MessageDigest.getInstance("SHA-256")
            // Opened for writing; the descriptor is closed when the block ends.
            resolver.openFileDescriptor(doc, "w")!!.use { pfd ->
                // A folder that plainly can't hold the backup fails before anything is written.
                val vfs = runCatching { Os.fstatvfs(pfd.fileDescriptor) }.getOrNull()
                // Available bytes are f_bavail × f_frsize: 1000 × 4096 = 4,096,000 is less than a
                // 5,000,000-byte backup, so it fails as ENOSPC and full() recognises it.
                if (vfs != null && vfs.f_blocks > 0 && vfs.f_bavail * vfs.f_frsize < local.length())
                    throw ErrnoException("write", OsConstants.ENOSPC)
                val out = FileOutputStream(pfd.fileDescriptor)
                local.inputStream().use { input ->
                    val buffer = ByteArray(128 * 1024)
                    while (true) {
                        // Cancellation and stop requests are checked once per 128 KiB chunk.
                        currentCoroutineContext().ensureActive()
                        if (stopAsked) throw Interrupted()
                        val n = input.read(buffer); if (n < 0) break
                        out.write(buffer, 0, n)
                        // The sum is taken of exactly the bytes written, for comparing with the
                        // local backup and reading the copy back.
                        hasher.update(buffer, 0, n); written += n
                    }
                }
                // Syncs before verification, so the read-back sees what reached storage.
                try { Os.fsync(pfd.fileDescriptor) }
                // Descriptors that can't be synced at all are let pass; the copy is read back below anyway.
                catch (e: ErrnoException) {
                    // These errnos mean the descriptor doesn't support syncing; any other sync
                    // error fails the copy.
                    if (e.errno !in listOf(OsConstants.EINVAL,
                                           OsConstants.ENOSYS,
                                           OsConstants.ENOTSUP,
                                           OsConstants.EROFS)) throw e }
                // Raises any error the provider reported for the descriptor.
                pfd.checkError()
            }

            BackupSteps.at("copy 3")

            val sum = hasher.digest()
            // Only when the local file didn't change meanwhile does a sum mismatch mean the backup
            // itself is damaged.
            if (stamp(e) == stamped && BackupChecks.hex(sum) != before) {
                // The backup is handed to checks().look before the copy is failed.
                checks().look(e)
                throw BackupException("The backup is damaged.")
            }

            // Throws when the document doesn't hold what was written.
            check(doc, sum, written)
            // A backup that changed while it was copied leaves its copy to be cleared.
            if (stamp(e) != stamped) { change { it.copy(leftovers = it.leftovers.filterNot { d -> d == doc.toString() && remove(d) }) }; return }
            // The provider may have given the document another name; its own name is preferred.
            val done = runCatching { one(doc.toString()) }.getOrNull()?.name ?: use
            named.add(done)
            // Earlier copies of the same backup, replaced by this one.
            val replaced = state.value.copies.filter { it.created == e.created }
            // The new copy is recorded and leaves leftovers while the old ones enter it, so a
            // crash before they are deleted leaves them for tidy.
            change { it.copy(copies = it.copies - replaced.toSet() + CopyEntry(e.created, done, doc.toString(), written, stamped, e.pinned, BackupChecks.hex(sum), System.currentTimeMillis()),
                leftovers = it.leftovers - doc.toString() + replaced.map { o -> o.doc }) }
            BackupSteps.at("copy 4")
            if (replaced.isNotEmpty()) {
                // Old copies that were deleted leave leftovers; any that couldn't be deleted stay
                // for a later tidy.
                change { it.copy(leftovers = it.leftovers.filterNot { d -> replaced.any { o -> o.doc == d } && remove(d) }) }
                named.removeAll(replaced.filter { it.doc !in state.value.leftovers }.map { it.name }.toSet())
                BackupSteps.at("copy 5")
            }
        } catch (e: Exception) {
            // The unfinished document goes, unless it has already become a copy.
            runCatching { change { it.copy(leftovers = if (it.copies.any { c -> c.doc == doc.toString() }) it.leftovers else it.leftovers.filterNot { d -> d == doc.toString() && remove(d) }) } }
            // Rethrown so pass decides whether the failure counts.
            throw e
        }
    }

    /** Confirms a finished copy is what was written. */
    private fun check(doc: Uri, sum: ByteArray, written: Long) {
        val held = try {
            // Reads the whole document back and hashes it.
            resolver.openInputStream(doc)!!.use { val md = MessageDigest.getInstance("SHA-256")
                val b = ByteArray(128 * 1024); while (true) { val n = it.read(b); if (n < 0) break; md.update(b, 0, n) }; md.digest() }
        } catch (e: SecurityException) {
            // Lost access is passed on, so it is reported as such rather than as a bad copy.
            throw e
        } catch (_: Exception) {
            // Any other read failure falls back to the size check below.
            null
        }
        if (held != null) {
            if (held.contentEquals(sum)) return
        } else {
            // Where it can't be read back, the size the folder reports has to do.
            val found = one(doc.toString())
            // A provider that reports no size is accepted as well.
            if (found != null && (found.size == null || found.size == written)) return
        }
        // Reached on a sum mismatch, or a size that differs from the bytes written.
        throw BackupException("A copy didn't save properly in the folder. Gallavo will try again.")
    }

    /** Whether the network in use may cost money; no answer counts as costly. */
    private fun costly(): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // True when there is no ConnectivityManager or the active network is metered.
        return !(manager != null && !manager.isActiveNetworkMetered)
    }

    /**
     * Reads copies back to find ones that went bad: those not looked at for thirty days, or all
     * of them when [all]. Returns the copies newly found bad.
     */
    suspend fun check(all: Boolean, sumOf: (CopyEntry) -> String?, look: (File) -> Look): List<CopyEntry> =
        withContext(Dispatchers.IO) { lock.withLock block@{
            val uri = state.value.tree?.let { Uri.parse(it) } ?: return@block emptyList()
            // A folder elsewhere is only read on an unmetered network, unless all are asked for.
            if (!all && !near() && runCatching { costly() }.getOrDefault(true)) return@block emptyList()
            // A folder that can't be listed ends the check with nothing found.
            val kids = runCatching { list(uri) }.getOrNull() ?: return@block emptyList()
            val byId = kids.associateBy { it.id }
            val found = mutableListOf<CopyEntry>()
            // Least recently checked first, so a stop part-way has still covered the oldest ones.
            for (entry in state.value.copies.sortedBy { it.checked }) {
                ensureActive()
                if (stopAsked) break
                // 2_592_000_000 ms is 30 days; a copy checked in the future (negative age) or 30
                // or more days ago is read again.
                if (!all && System.currentTimeMillis() - entry.checked in 0L until 2_592_000_000L) continue
                // Copies whose document can't be found are skipped here; reconcile handles them
                // during a run.
                val doc = byId[idOf(entry.doc)] ?: runCatching { one(entry.doc) }.getOrNull() ?: continue
                // A size that differs from the recorded one marks the copy bad without reading it.
                val resized = doc.size != null && doc.size != entry.size
                // Older copies with no stored sum get one from sumOf, which may also give none.
                val sum = entry.sum.takeIf { it.isNotEmpty() } ?: sumOf(entry)
                // read returning null means the copy couldn't be judged; it is left as it was and
                // stays due for checking.
                var result = if (resized) "" to true else {
                    (try { read(uri, entry, sum, look) } catch (_: Interrupted) { break }) ?: continue
                }
                // A bad reading is read once more before it is believed.
                if (result.second && !resized) {
                    result = (try { read(uri, entry, sum, look) } catch (_: Interrupted) { break }) ?: continue
                }
                // A bad copy keeps the sum it should have, not the one just read; a good one
                // stores the sum read.
                val kept = if (result.second) sum ?: "" else result.first
                val updated = entry.copy(sum = kept, checked = System.currentTimeMillis(), bad = result.second)
                change { f -> f.copy(copies = f.copies.map { if (it.doc == entry.doc) updated else it }) }
                // Only copies that turned bad in this check are reported.
                if (updated.bad && !entry.bad) found.add(updated)
            }
            // Clears the file read() writes when a copy has no known sum.
            temp.delete()
            found
        } }

    /** The copy's sum as read and whether it is bad, or null when it couldn't be judged. */
    private fun read(uri: Uri, entry: CopyEntry, sum: String?, look: (File) -> Look): Pair<String, Boolean>? {
        val got = try {
            // With a known sum the stream is hashed directly; otherwise it is saved to temp so
            // look can inspect it.
            resolver.openInputStream(Uri.parse(entry.doc))!!.use { input ->
                if (sum != null) BackupChecks.sha(input) { if (stopAsked) throw Interrupted() }
                else {
                    FileOutputStream(temp).use { input.copyTo(it) }
                    FileInputStream(temp).use { BackupChecks.sha(it) }
                }
            }
        } catch (e: Interrupted) {
            throw e
        } catch (_: IOException) {
            // An I/O failure goes on to the nearby-folder test below.
            null
        } catch (_: Exception) {
            // Any other failure leaves the copy unjudged.
            return null
        }
        // Bad when the sum differs, or, with no sum, when look finds a fault in the saved file.
        if (got != null) return got to !(if (sum != null) got == sum else look(temp).fault == null)
        // A failed read of a copy that a nearby folder still lists counts as bad.
        if (sum != null && near() && runCatching { list(uri).isNotEmpty() && one(entry.doc) != null }.getOrDefault(false)) return "" to true
        // A read failure on a folder elsewhere isn't held against the copy.
        return null
    }

    /** Copies the newest sound copy of a backup to [to], preferring one with the given stamp. */
    suspend fun fetch(created: Long, stamp: String, to: File, look: (File) -> Look): CopyEntry? = withContext(Dispatchers.IO) { lock.withLock block@{
        if (!on) return@block null
        // Sorting on a Boolean puts copies with the given stamp first.
        val candidates = state.value.copies.filter { it.created == created && !it.bad }.sortedByDescending { it.stamp == stamp }
        // The first copy that reads and verifies is returned; each try overwrites to, and null
        // means none did.
        candidates.firstOrNull { e ->
            runCatching {
                // Any failure while reading counts as this copy failing, and the next one is
                // tried.
                resolver.openInputStream(Uri.parse(e.doc))!!.use { ins -> to.outputStream().use { ins.copyTo(it) } }
                val answer = look(to)
                // With no stored sum, a copy is accepted when look opened it without a fault.
                if (e.sum.isEmpty()) answer.opened && answer.fault == null
                else FileInputStream(to).use { BackupChecks.sha(it) } == e.sum && answer.fault == null
            }.getOrDefault(false)
        }
    } }

    /** Copies retention no longer keeps and whose local backup is gone. */
    private suspend fun due(): List<CopyEntry> {
        // Local backups by creation time, both for syncing pins and to keep copies whose local
        // backup still exists.
        val held = locals().associateBy { it.created }
        // Each copy takes its local backup's current pin, where that backup exists.
        val synced = state.value.copies.map { c -> held[c.created]?.let { l -> c.copy(pinned = l.pinned) } ?: c }
        if (synced != state.value.copies) change { it.copy(copies = synced) }
        val pins = prefs()
        // Local backups without a copy are counted too, so retention judges the whole set of
        // backups.
        val candidates = (synced.map { it.created to it.pinned } + held.values.filter { l -> synced.none { it.created == l.created } }.map { it.created to it.pinned })
            .map { Retention.Backup(it.first.toString(), it.first, it.second) }
        // Bad copies, unless a sound local backup stands in for them.
        val resolved = synced.filter { it.bad && !(held[it.created]?.let { e -> !checks().isBad(e) } ?: false) }.map { it.created.toString() }.toSet()
        // Copies and backups are handed to Retention.toDelete by their creation time as text,
        // along with the bad set and the user's keep settings.
        val asked = Retention.toDelete(candidates, resolved, System.currentTimeMillis(), pins.son, pins.weeks, pins.months)
        // The newest copy always stays, preferably one not judged bad.
        val safe = synced.filter { it.created.toString() !in resolved }.maxOfOrNull { it.created } ?: synced.maxOfOrNull { it.created }
        // Only copies whose local backup is gone go, and never the one kept as safe.
        return synced.filter { it.created.toString() in asked && it.created !in held && it.created != safe }
    }

    /** Deletes copies that are no longer due to be kept. Returns whether anything went. */
    private suspend fun sweep(): Boolean {
        // Document Uris of the copies to delete.
        val sc = due().map { it.doc }
        if (sc.isEmpty()) return false
        // Copies leave the note and enter leftovers before anything is deleted, so a crash leaves
        // them for tidy.
        change { it.copy(copies = it.copies.filter { c -> c.doc !in sc }, leftovers = it.leftovers + sc) }
        BackupSteps.at("copy 7")
        val before = state.value.leftovers.size
        change { it.copy(leftovers = it.leftovers.filterNot { doc -> remove(doc) }) }
        // True only when at least one delete succeeded, which is what makeRoom needs before
        // retrying a copy.
        return state.value.leftovers.size < before
    }

    /** A warning once a day when copying has failed for three days or more. */
    fun warning(now: Long = System.currentTimeMillis()): String? {
        val value = state.value
        if (value.error == null) return null
        // With no failingSince the difference is zero, so no warning.
        if (now - (value.failingSince ?: now) < 3 * DAY) return null
        // toldDay is the day number now / DAY, so the warning is given at most once per day.
        if (value.toldDay == now / DAY) return null
        // A failure to save toldDay doesn't stop the warning.
        runCatching { change { it.copy(toldDay = now / DAY) } }
        // E.g. failingSince four and a half days back gives 4 days.
        val days = (now - value.failingSince!!) / DAY
        return "⚠ Your backups haven't been copied to " + "${value.shown} for $days days. See Backup & Sync."
    }

    private companion object {
        /**
         * Milliseconds in a day.
         */
        const val DAY = 86_400_000L
    }
}
