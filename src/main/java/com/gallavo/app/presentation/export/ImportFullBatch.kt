/*
 * Fills in missing attachments for each full-backup record by checking the names
 * FullJson.fileNames reports against dir and reading the matching files' bytes.
 */
package com.gallavo.app.presentation.export

import com.gallavo.app.data.export.FullFile
import com.gallavo.app.data.export.FullJson
import com.gallavo.app.data.export.FullRecord

import java.io.File
import java.util.Base64

/// Adds to each record the files it refers to that are missing from its file list but exist in dir,
/// embedded as Base64.
internal fun importFullBatch(batch: List<FullRecord>, dir: File): List<FullRecord> {
    return batch.map { rec ->
        val have = rec.files.map { it.name }.toSet()
        // Existing entries stay first and unchanged, and names already in the list are skipped.
        val keyed = rec.files.toList() + FullJson.fileNames(rec)
            .filter { it !in have }
            .mapNotNull { name ->
                val f = File(dir, name).takeIf { it.isFile && it.canonicalFile.toPath().startsWith(dir.canonicalFile.toPath()) } ?: return@mapNotNull null
                // Each file is read whole into memory before encoding.
                FullFile(name, Base64.getEncoder().encodeToString(f.readBytes()))
            }
        // The input records are not mutated; copies are returned.
        rec.copy(files = keyed)
    }
}
