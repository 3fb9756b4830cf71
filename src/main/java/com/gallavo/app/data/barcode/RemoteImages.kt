/*
 * Downloads product pictures (the links a barcode lookup found) through Http, so Offline Mode
 * stops them too. Only https links that Barcodes allows are fetched, and a picture larger than
 * MAX_BYTES is refused; any failure gives null.
 */
package com.gallavo.app.data.barcode

import com.gallavo.app.data.net.Http
import com.gallavo.app.domain.model.Barcodes
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RemoteImages {
    const val MAX_BYTES = 15 * 1024 * 1024

    /** The bytes at [url], or null when it isn't an allowed link or can't be downloaded. */
    suspend fun bytes(url: String): ByteArray? = withContext(Dispatchers.IO) {
        if (!Barcodes.isImageUrl(url)) return@withContext null
        runCatching {
            val conn = Http.open(url)
            try {
                if (conn.responseCode !in 200..299) return@runCatching null
                conn.inputStream.use { input -> capped(input.buffered()) }
            } finally {
                conn.disconnect()
            }
        }.getOrNull()
    }

    /** Reads the stream whole, or null once it passes MAX_BYTES. */
    internal fun capped(input: java.io.InputStream): ByteArray? {
        val out = ByteArrayOutputStream()
        val buf = ByteArray(64 * 1024)
        while (true) {
            val n = input.read(buf)
            if (n < 0) return out.toByteArray()
            if (out.size() + n > MAX_BYTES) return null
            out.write(buf, 0, n)
        }
    }
}
