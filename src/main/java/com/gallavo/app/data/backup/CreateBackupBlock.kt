/*
 * Builds one backup from start to finish. It snapshots the database to snap, reads item and
 * location counts from the snapshot, then streams the snapshot, any settings bytes and any photos
 * into a uniquely named .part file. BackupFormat.write gets the manifest from the first lambda,
 * which uses those counts. The part file is then verified, renamed to its final name and appended
 * to the index, and retention may run after that.
 */
package com.gallavo.app.data.backup

import android.os.Build
import com.gallavo.app.domain.model.Retention
import java.io.File
import java.io.FileInputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * The create pass: snapshot the database, pack it into a new backup file, verify it, then add it to the index.
 */
internal class CreateBackupBlock(
    private val repository: BackupRepository,
    private val snap: File,
    private val prefs: BackupPrefs,
    private val note: String,
    private val pinned: Boolean,
    private val label: String?,
    private val applyRetention: Boolean,
    private val part: Ref.ObjectRef<File?>,
    private val settings: ByteArray?,
    private val scope: CoroutineScope
) {
    suspend operator fun invoke(): BackupEntry {
        repository.snapshot(snap, prefs)
        val (items, places) = BackupDb.counts(snap)
        var inPhotos = 0
        val created = System.currentTimeMillis()
        // The key is made only when encryption is on, and the manifest's encrypted flag is key !=
        // null, so both follow prefs.encrypt.
        val key = if (prefs.encrypt) BackupCrypto.newKey() else null
        val header = repository.header(prefs.encrypt, key)
        val stored = note.takeIf { it.isNotBlank() }
        var name = Retention.fileName(created, stored)
        val base = name.removeSuffix(".prov")
        // If base.prov and base-2.prov both exist, the loop settles on base-3.prov.
        var n = 2
        // Pick the first free name: base.prov, base-2.prov, base-3.prov, ...
        while (File(repository.dir, name).exists()) name = "$base-${n++}.prov"
        // Publishing the .part file through the shared Ref lets its holder reach the file if a
        // later step throws.
        val temp = File(repository.dir, "$name.part").also { part.element = it }
        val chunks = File(repository.work, "chunks.tmp")
        BackupFormat.write(temp, header, key, chunks,
            { chunkCount, dataLength, plainLength, checksum ->
                BackupManifest(
                    created = created,
                    device = Build.MODEL ?: "Android",
                    note = Retention.cut(note, 60),
                    itemCount = items,
                    locationCount = places,
                    photoCount = inPhotos,
                    chunkCount = chunkCount,
                    dataLength = dataLength,
                    plainLength = plainLength,
                    checksum = checksum,
                    excluded = prefs.excluded,
                    encrypted = key != null
                )
            }
        ) {
                // The database is added as kind 1, settings as kind 3 and each photo as kind 2.
                sink ->
            FileInputStream(snap).use { sink.add(1, "gallavo.db", it) }
            settings?.let { sink.add(3, "settings.json", it) }
            if (prefs.includePhotos) for (f in repository.photos.filesForBackup()) {
                // A photo whose plain() throws is left out and does not fail the backup.
                runCatching { repository.photos.plain(f) }.getOrNull()?.let {
                        bytes ->
                    sink.add(2, f.name, bytes)
                    // inPhotos is captured by both lambdas: the photos added here raise it, and
                    // the manifest reads it as photoCount.
                    if (f.extension == "p") inPhotos++
                }
            }
        }
        repository.verify(temp, key)
        val fine = File(repository.dir, name)
        BackupSteps.at("create 1")
        // A failed rename throws, and the file keeps its .part name.
        if (!temp.renameTo(fine)) throw BackupException("Couldn't save the backup file.")
        BackupSteps.at("create 2")
        val entry = BackupEntry(
            id = UUID.randomUUID().toString(),
            file = name,
            created = created,
            sizeBytes = fine.length(),
            itemCount = items,
            encrypted = prefs.encrypt,
            pinned = pinned,
            note = Retention.cut(note, 60),
            periodicLabel = label
        )
        // The entry goes into the index only after the renamed file exists.
        repository.writeIndex(repository.readIndex() + entry)
        if (applyRetention) repository.sweep(prefs, entry.id)
        return entry
    }
}
