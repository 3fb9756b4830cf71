/*
 * A stored item photo as the app handles it: the id its files are kept under, the size of the
 * saved copy and of the original, when it was taken and added, where it came from, the text read
 * on it, and the hash of the original bytes (which tells a photo already on an item).
 */
package com.gallavo.app.data.photos

import com.gallavo.app.domain.model.PhotoText
import java.security.MessageDigest
import kotlinx.serialization.Serializable

@Serializable
data class PhotoRef(
    val id: String,
    val width: Int,
    val height: Int,
    val sizeBytes: Long,
    val takenAt: Long? = null,
    val createdAt: Long,
    val source: String? = null,
    val ocrText: PhotoText? = null,
    val originalBytes: Long? = null,
    val originalWidth: Int? = null,
    val originalHeight: Int? = null,
    val hash: String? = null,
) {
    companion object {
        /** SHA-256 of [bytes] in lower-case hex. */
        fun hashOf(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
