/*
 * Keeps item photos and attachments as files in the app's files/photos folder, each sealed with
 * AES-GCM under a key that the KeystoreVault holds: "<id>.p" is a photo (made no larger than
 * MAX_SIDE), "<id>.t" its thumbnail, "<id>.a" an attachment. Photos come in as bytes (a download,
 * a picked or camera file); with "Read text on new photos" on, the full-size picture is read by
 * the OCR engine first and its lines kept on the PhotoRef. Backups, exports and other apps get
 * the plain bytes (plain, documentUri); imports and restores put files back with save.
 */
package com.gallavo.app.data.photos

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.ocr.OcrSupport
import com.gallavo.app.data.ocr.forOcr
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.domain.model.PhotoText
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@Singleton
class PhotoStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val vault: KeystoreVault,
    private val ocr: OcrEngine,
    private val scans: ScanStore,
) {
    /** Where the sealed files live. */
    val dir: File get() = File(context.filesDir, DIR).apply { mkdirs() }

    private val key by lazy {
        val raw = vault.getOrNull(KEY, strict = true) ?: ByteArray(32).also { SecureRandom().nextBytes(it); vault.put(KEY, it) }
        SecretKeySpec(raw, "AES")
    }

    private fun seal(plain: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(CIPHER).apply { init(Cipher.ENCRYPT_MODE, key) }
        return cipher.iv + cipher.doFinal(plain)
    }

    private fun open(sealed: ByteArray): ByteArray =
        Cipher.getInstance(CIPHER).apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, sealed, 0, IV)) }
            .doFinal(sealed, IV, sealed.size - IV)

    /** The plain bytes of a stored file (throws when it is missing or can't be opened). */
    fun plain(f: File): ByteArray = open(f.readBytes())

    /** The plain bytes stored under [name] ("<id>.p", ".t" or ".a"), or null. */
    fun read(name: String): ByteArray? = File(dir, name).takeIf { it.isFile }?.let { runCatching { plain(it) }.getOrNull() }

    /** Stores [bytes] under [name] (a FILE_NAME), replacing what was there. */
    fun save(name: String, bytes: ByteArray) {
        require(name.matches(FILE_NAME)) { "not a photo file name: $name" }
        val target = File(dir, name)
        val temp = File(dir, "$name.part")
        temp.writeBytes(seal(bytes))
        if (!temp.renameTo(target)) { temp.delete(); error("Couldn't save $name") }
    }

    /** Every stored file, for a backup. */
    fun filesForBackup(): List<File> =
        dir.listFiles().orEmpty().filter { it.isFile && it.name.matches(FILE_NAME) }.sortedBy { it.name }

    /** The photo (or its thumbnail) as a bitmap, or null when it can't be read. */
    suspend fun load(id: String, thumb: Boolean): Bitmap? = withContext(Dispatchers.IO) {
        (read("$id.${if (thumb) "t" else "p"}") ?: if (thumb) read("$id.p") else null)
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    /**
     * Stores a picture given as encoded bytes and returns its PhotoRef, or null when the bytes
     * are no picture. Text is read from the full-size picture first when the setting is on.
     */
    suspend fun importBytes(bytes: ByteArray, source: String?, takenAt: Long? = null): PhotoRef? =
        withContext(Dispatchers.IO) {
            val full = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@withContext null
            val text = if (OcrSupport.available && scans.ocrPhotos.first())
                runCatching { ocr.read(forOcr(full)) }.getOrNull()?.takeIf { it.isNotEmpty() }?.let { PhotoText(it) }
            else null
            val scale = MAX_SIDE.toFloat() / maxOf(full.width, full.height)
            // A picture within MAX_SIDE keeps its own bytes; a larger one is made smaller.
            val (saved, stored) = if (scale >= 1f) full to bytes
            else scaled(full, scale).let { it to jpeg(it) }
            val id = UUID.randomUUID().toString()
            save("$id.p", stored)
            save("$id.t", jpeg(scaled(saved, THUMB_SIDE.toFloat() / maxOf(saved.width, saved.height))))
            PhotoRef(
                id = id, width = saved.width, height = saved.height, sizeBytes = stored.size.toLong(),
                takenAt = takenAt, createdAt = System.currentTimeMillis(), source = source, ocrText = text,
                originalBytes = bytes.size.toLong(), originalWidth = full.width, originalHeight = full.height,
                hash = PhotoRef.hashOf(bytes),
            )
        }

    /** Stores the picture at [uri] (a camera file or a picked photo); null when it can't be read. */
    suspend fun importUri(uri: Uri, source: String?, takenAt: Long? = null): PhotoRef? =
        withContext(Dispatchers.IO) { readUri(uri) }?.let { importBytes(it, source, takenAt) }

    /** The bytes at [uri], unsaved (the OCR engine test reads a picked photo so); null when unreadable. */
    fun readUri(uri: Uri): ByteArray? = runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull()

    /** Stores the file at [uri] as an attachment named [name] of [kind]; null when it can't be read. */
    suspend fun importAttachment(uri: Uri, name: String, kind: String): ItemExtras.Attachment? = withContext(Dispatchers.IO) {
        val bytes = runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull()
            ?: return@withContext null
        val id = UUID.randomUUID().toString()
        save("$id.a", bytes)
        ItemExtras.Attachment(id, name, kind, context.contentResolver.getType(uri), bytes.size.toLong())
    }

    /**
     * A content URI another app can read the attachment from: its plain bytes written to the
     * cache's exports folder under its own name. Null when the file is missing.
     */
    suspend fun documentUri(a: ItemExtras.Attachment): Uri? = withContext(Dispatchers.IO) {
        val bytes = read("${a.id}.a") ?: return@withContext null
        val out = File(context.cacheDir, "exports/${a.id}").apply { mkdirs() }
        val file = File(out, a.name.replace('/', '_').ifBlank { "attachment" })
        file.writeBytes(bytes)
        FileProvider.getUriForFile(context, AUTHORITY, file)
    }

    /** Removes every stored file whose id is not in [keep]; returns how many went. */
    fun removeAllBut(keep: Set<String>): Int =
        filesForBackup().filter { it.name.substringBeforeLast('.') !in keep }.count { it.delete() }

    private fun scaled(b: Bitmap, scale: Float): Bitmap =
        if (scale >= 1f) b
        else Bitmap.createScaledBitmap(b, (b.width * scale).toInt().coerceAtLeast(1), (b.height * scale).toInt().coerceAtLeast(1), true)

    private fun jpeg(b: Bitmap): ByteArray =
        ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }.toByteArray()

    companion object {
        /** A stored file's name: an id, then .p (photo), .t (thumbnail) or .a (attachment). */
        val FILE_NAME = Regex("[A-Za-z0-9_-]+\\.[pta]")
        const val AUTHORITY = "com.gallavo.app.fileprovider"
        const val DIR = "photos"
        const val MAX_SIDE = 2048
        const val THUMB_SIDE = 320
        private const val QUALITY = 85
        private const val KEY = "photo_key"
        private const val CIPHER = "AES/GCM/NoPadding"
        private const val IV = 12
    }
}
