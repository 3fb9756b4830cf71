/*
 * Converts a stored photo row into a PhotoRef, parsing its OCR text from JSON along the way.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.domain.model.PhotoText
import kotlinx.serialization.json.Json

/**
 * Maps a photo row to a [PhotoRef]. `ocrText` is the JSON-serialised [PhotoText] sidecar
 * (null when the photo carries no recognised text); we deserialise it best-effort.
 */
private fun ItemPhotoEntity.toRef(): PhotoRef {
    // Malformed text yields null rather than an exception, so a bad sidecar loses only the
    // recognised text.
    val parsedText: PhotoText? = ocrText?.let { raw ->
        runCatching {
            // Keys in the stored JSON that PhotoText does not declare are skipped instead of
            // failing the parse.
            Json { ignoreUnknownKeys = true }.decodeFromString(PhotoText.serializer(), raw)
        }.getOrNull()
    }
    return PhotoRef(
        id = id,
        width = width, height = height, sizeBytes = sizeBytes,
        takenAt = takenAt, createdAt = createdAt, source = source,
        ocrText = parsedText,
        originalBytes = originalBytes,
        originalWidth = originalWidth,
        originalHeight = originalHeight,
        hash = hash
    )
}
