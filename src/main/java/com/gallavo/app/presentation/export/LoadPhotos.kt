/*
 * Reads a user-picked photos file by resolving its display name through the content resolver, then
 * streaming it into FullJson.readPhotos, which keeps only names that are in want and match
 * PhotoStore.FILE_NAME.
 */
package com.gallavo.app.presentation.export

import android.net.Uri

import com.gallavo.app.data.export.FullJson
import com.gallavo.app.data.photos.PhotoStore

import java.io.File
import java.util.HashSet

/// Clears dir and extracts the wanted photos from the picked file into it. Returns the file's display name
/// and the photo names that were read, or an empty list if reading failed.
internal fun ImporterViewModel.loadPhotos(dir: File, uri: Uri, want: HashSet<String>): Pair<String, List<String>> {
    // Clearing first means dir holds only this import's photos, so any earlier extraction is lost.
    dir.deleteRecursively()
    // A null or empty cursor, a missing column or a null value all fall back to the generic label.
    val displayName = context.contentResolver.query(uri, null, null, null, null)?.use { c ->
        if (c.moveToFirst()) {
            val idx = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (idx >= 0) c.getString(idx) else null
        } else null
    } ?: "photos file"

    return displayName to runCatching {
        // A null stream throws at !!, which runCatching turns into an empty list, like any read
        // error.
        context.contentResolver.openInputStream(uri)!!.use { stream ->
            FullJson.readPhotos(stream, dir) { name ->
                name in want && name.matches(PhotoStore.FILE_NAME)
            }
        }
    }.getOrNull().orEmpty()
}
