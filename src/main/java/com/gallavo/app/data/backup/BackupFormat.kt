/*
 * Writes and reads the .prov backup file. After the magic "GALLAVO-PROV" and a version byte come
 * three framed parts (each led by its length) and a trailer:
 *   header   - JSON, never encrypted: whether the backup is encrypted, and the data key wrapped
 *              under each key that may open it (this phone's, a Recovery Key's, a passphrase's);
 *   manifest - JSON, sealed under the data key when encrypted: when and where the backup was
 *              made, its counts, and the content's chunk count, lengths and SHA-256;
 *   chunks   - the content cut into pieces of 1 MiB, each sealed under the data key (with its
 *              index as associated data) when encrypted;
 *   trailer  - the SHA-256 of every byte before it, so damage shows without any key (look).
 * The content is a run of entries: a kind (1 the database, 2 a photo file, 3 the settings), a
 * name, then the bytes in segments led by their length and ended by a zero length. The chunks are
 * written to a scratch file first, because the manifest that precedes them counts them.
 */
package com.gallavo.app.data.backup

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.security.DigestOutputStream
import java.security.GeneralSecurityException
import java.security.MessageDigest
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What a backup holds besides its content; sealed with the content when it is encrypted. */
@Serializable
data class BackupManifest(
    val created: Long,
    val device: String,
    val note: String,
    val itemCount: Int,
    val locationCount: Int,
    val photoCount: Int,
    val chunkCount: Int,
    val dataLength: Long,
    val plainLength: Long,
    val checksum: String,
    val excluded: List<String> = emptyList(),
    val encrypted: Boolean,
)

/** Argon2id settings a passphrase's key was derived with; kept beside the wrapped key. */
@Serializable
data class KdfParams(val iterations: Int, val memoryKiB: Int, val parallelism: Int = 1)

object BackupFormat {
    private val MAGIC = "GALLAVO-PROV".toByteArray()
    private const val VERSION = 1
    private const val CHUNK = 1 shl 20
    private const val SEGMENT = 1 shl 16
    private val MANIFEST = "manifest".toByteArray()
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    @Serializable
    data class Header(val encrypted: Boolean, val wraps: List<Wrap> = emptyList())

    /**
     * The data key sealed under one key-encryption key (Base64); kind is "device", "recovery" or
     * "passphrase", and salt and kdf say how a typed secret becomes that key.
     */
    @Serializable
    data class Wrap(val kind: String, val key: String, val salt: String? = null, val kdf: KdfParams? = null)

    /** Takes the entries of a backup being written. */
    class Sink internal constructor(private val out: OutputStream) {
        private val data = DataOutputStream(out)

        fun add(kind: Int, name: String, input: InputStream) {
            data.writeByte(kind)
            data.writeUTF(name)
            val buffer = ByteArray(SEGMENT)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                if (n == 0) continue
                data.writeInt(n)
                data.write(buffer, 0, n)
            }
            data.writeInt(0)
        }

        fun add(kind: Int, name: String, bytes: ByteArray) = add(kind, name, bytes.inputStream())
    }

    /** Cuts what is written into chunks, sealing each under key, into the scratch file. */
    private class Chunks(private val file: DataOutputStream, private val key: ByteArray?) : OutputStream() {
        private val buffer = ByteArray(CHUNK)
        private var used = 0
        var count = 0
        var dataLength = 0L
        var plainLength = 0L
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")

        override fun write(b: Int) {
            buffer[used++] = b.toByte()
            if (used == CHUNK) emit()
        }

        override fun write(b: ByteArray, off: Int, len: Int) {
            var from = off
            var left = len
            while (left > 0) {
                val n = minOf(left, CHUNK - used)
                System.arraycopy(b, from, buffer, used, n)
                used += n; from += n; left -= n
                if (used == CHUNK) emit()
            }
        }

        private fun emit() {
            digest.update(buffer, 0, used)
            val stored = key?.let { BackupCrypto.seal(it, buffer, index(count), 0, used) } ?: buffer.copyOf(used)
            file.writeInt(stored.size)
            file.write(stored)
            dataLength += 4 + stored.size
            plainLength += used
            count++
            used = 0
        }

        override fun close() {
            try {
                if (used > 0) emit()
            } finally {
                file.close()
            }
        }
    }

    private fun index(n: Int) = ByteBuffer.allocate(4).putInt(n).array()

    /**
     * Writes a backup to target: content adds the entries, then manifest is given the chunk
     * count, the stored and plain lengths and the content's SHA-256 (hex) to describe them.
     */
    suspend fun write(
        target: File,
        header: Header,
        key: ByteArray?,
        chunks: File,
        manifest: (chunkCount: Int, dataLength: Long, plainLength: Long, checksum: String) -> BackupManifest,
        content: suspend (Sink) -> Unit,
    ) {
        chunks.parentFile?.mkdirs()
        try {
            val out = Chunks(DataOutputStream(BufferedOutputStream(FileOutputStream(chunks))), key)
            out.use { content(Sink(it)) }
            val plain = json.encodeToString(BackupManifest.serializer(),
                manifest(out.count, out.dataLength, out.plainLength, BackupChecks.hex(out.digest.digest()))).toByteArray()
            val sum = MessageDigest.getInstance("SHA-256")
            FileOutputStream(target).use { file ->
                val data = DataOutputStream(BufferedOutputStream(DigestOutputStream(file, sum)))
                data.write(MAGIC)
                data.writeByte(VERSION)
                frame(data, json.encodeToString(Header.serializer(), header).toByteArray())
                frame(data, key?.let { BackupCrypto.seal(it, plain, MANIFEST) } ?: plain)
                FileInputStream(chunks).use { it.copyTo(data) }
                data.flush()
                file.write(sum.digest())
                file.fd.sync()
            }
        } finally {
            chunks.delete()
        }
    }

    private fun frame(out: DataOutputStream, bytes: ByteArray) {
        out.writeInt(bytes.size)
        out.write(bytes)
    }

    private fun DataInputStream.frame(): ByteArray {
        val n = readInt()
        if (n < 0 || n > CHUNK + 64) throw BackupException("The backup is damaged.")
        return ByteArray(n).also { readFully(it) }
    }

    /** A backup file whose header has been read; its manifest and content still need its key. */
    class Opened internal constructor(
        val file: File,
        val header: Header,
        private val manifestBytes: ByteArray,
        internal val dataStart: Long,
    ) {
        /** The manifest; with a wrong data key this throws. */
        fun manifest(dek: ByteArray?): BackupManifest {
            val plain = if (header.encrypted) BackupCrypto.open(dek!!, manifestBytes, MANIFEST) else manifestBytes
            return json.decodeFromString(BackupManifest.serializer(), String(plain))
        }

        /**
         * Streams each entry into the stream that into gives for it (null skips the entry), then
         * checks the content against the manifest. Throws when the content is damaged.
         */
        fun read(dek: ByteArray?, manifest: BackupManifest, into: (kind: Int, name: String) -> OutputStream?) {
            val digest = MessageDigest.getInstance("SHA-256")
            var plainLength = 0L
            try {
                DataInputStream(BufferedInputStream(FileInputStream(file))).use { raw ->
                    raw.skipNBytes(dataStart)
                    val content = DataInputStream(BufferedInputStream(object : InputStream() {
                        private var chunk = ByteArray(0)
                        private var at = 0
                        private var next = 0

                        private fun fill(): Boolean {
                            while (at == chunk.size) {
                                if (next == manifest.chunkCount) return false
                                val stored = raw.frame()
                                chunk = if (dek != null) BackupCrypto.open(dek, stored, index(next)) else stored
                                digest.update(chunk)
                                plainLength += chunk.size
                                at = 0
                                next++
                            }
                            return true
                        }

                        override fun read(): Int = if (fill()) chunk[at++].toInt() and 0xFF else -1

                        override fun read(b: ByteArray, off: Int, len: Int): Int {
                            if (len == 0) return 0
                            if (!fill()) return -1
                            val n = minOf(len, chunk.size - at)
                            System.arraycopy(chunk, at, b, off, n)
                            at += n
                            return n
                        }
                    }))
                    while (true) {
                        val kind = content.read()
                        if (kind < 0) break
                        val name = content.readUTF()
                        val out = into(kind, name)
                        try {
                            while (true) {
                                val n = content.readInt()
                                if (n == 0) break
                                val bytes = ByteArray(n).also { content.readFully(it) }
                                out?.write(bytes)
                            }
                        } finally {
                            out?.close()
                        }
                    }
                }
            } catch (e: GeneralSecurityException) {
                throw BackupException("The backup is damaged.", e)
            } catch (e: EOFException) {
                throw BackupException("The backup is damaged.", e)
            }
            if (plainLength != manifest.plainLength || BackupChecks.hex(digest.digest()) != manifest.checksum) {
                throw BackupException("The backup is damaged.")
            }
        }
    }

    /** Reads a backup's header and manifest frame. Throws when the file isn't a backup. */
    fun open(file: File): Opened = try {
        DataInputStream(BufferedInputStream(FileInputStream(file))).use { data ->
            val magic = ByteArray(MAGIC.size).also { data.readFully(it) }
            if (!magic.contentEquals(MAGIC) || data.readUnsignedByte() > VERSION) throw BackupException("")
            val header = data.frame()
            val manifest = data.frame()
            Opened(file, json.decodeFromString(Header.serializer(), String(header)), manifest,
                MAGIC.size + 1L + 4 + header.size + 4 + manifest.size)
        }
    } catch (e: Exception) {
        throw BackupException("This file isn't a Gallavo backup, or its start is damaged.", e)
    }

    /** Whether the file is a backup whose bytes are all as written; needs no key. */
    fun look(file: File): Look {
        val opened = runCatching { open(file) }.getOrElse { return Look(false, it.message) }
        return try {
            val length = file.length()
            val sum = MessageDigest.getInstance("SHA-256")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(128 * 1024)
                var left = length - 32
                while (left > 0) {
                    val n = input.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                    if (n < 0) throw EOFException()
                    sum.update(buffer, 0, n)
                    left -= n
                }
                val trailer = ByteArray(32).also { DataInputStream(input).readFully(it) }
                if (!trailer.contentEquals(sum.digest())) return Look(true, "The backup is damaged.")
            }
            // The chunk frames must fill the space between the manifest and the trailer exactly.
            RandomAccessFile(file, "r").use { raf ->
                var at = opened.dataStart
                while (at < length - 32) {
                    raf.seek(at)
                    at += 4 + raf.readInt()
                }
                if (at != length - 32) return Look(true, "The backup is damaged.")
            }
            Look(true, null)
        } catch (e: Exception) {
            Look(true, "The backup can't be read.")
        }
    }
}
