/*
 * Turns a LicenceToken into a fixed 36-byte body and signs it with SHA256withECDSA. It packs the
 * body and the 64-byte r||s signature as unpadded Base64url. parse undoes the packing and returns
 * the token with its raw signature. verify rebuilds the body from the token and re-encodes the
 * signature as DER before checking it. Because verify re-serialises the token, body must stay
 * byte-for-byte stable between signing and checking.
 */
package com.gallavo.app.domain.licence

import java.nio.ByteBuffer
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.util.Base64

/**
 * Compact licence format.
 * A 100-byte binary code (36 bytes of fields + 64 raw ECDSA r||s) is Base64url-encoded.
 */
object LicenceCodec {
    const val VERSION = 1
    const val QR_PREFIX = "gallavo:licence:"
    private const val ALG = "SHA256withECDSA"
    /**
     * The body is four single bytes, the 8-byte lid and fp, and four 4-byte ints: 4+8+8+16 = 36.
     */
    private const val BODY = 36
    private const val SIG = 64

    /** Canonical 36-byte body. */
    fun body(t: LicenceToken): ByteArray {
        val buf = ByteBuffer.allocate(BODY)
        buf.put(VERSION.toByte())
        buf.put(t.kid.toByte())
        buf.put(t.type.code.toByte())
        buf.put(if (t.final) 1.toByte() else 0.toByte())
        // lid and fp must each be 16 hex digits to fill exactly 8 bytes.
        buf.put(hex(t.lid))
        buf.put(hex(t.fp))
        // Only the low 32 bits of each timestamp are stored, and parse reads them back as
        // unsigned, so values must lie in 0..4294967295.
        listOf(t.issued, t.windowEnd, t.verifyBy, t.validUntil).forEach { buf.putInt(it.toInt()) }
        return buf.array()
    }

    /** Token → signed compact code. */
    fun sign(token: LicenceToken, key: PrivateKey): String {
        val s = Signature.getInstance(ALG).apply { initSign(key); update(body(token)) }.sign()
        val raw = body(token) + derToRaw(s)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(raw)
    }

    /** Compact code → (token, rawSig); null if malformed/unknown version or type. */
    fun parse(code: String): Pair<LicenceToken, ByteArray>? { return try {
        val raw = Base64.getUrlDecoder().decode(clean(code))
        // Only a decode of exactly 100 bytes that starts with version byte 1 goes on. Any
        // exception, such as bad Base64, also gives null.
        if (raw.size != BODY + SIG || raw[0] != VERSION.toByte()) return null
        val buf = ByteBuffer.wrap(raw)
        // kid is masked to 0..255, so byte 0xC8 reads as 200 rather than -56.
        buf.get(); val kid = buf.get().toInt() and 0xFF
        val type = LicenceType.of(buf.get()) ?: return null
        val fin = buf.get() == 1.toByte()
        val lid = ByteArray(8).also { buf.get(it) }.toHex()
        val fp = ByteArray(8).also { buf.get(it) }.toHex()
        // Masks the signed int to unsigned, so 0xFFFFFFFF reads as 4294967295 rather than -1.
        fun u() = buf.int.toLong() and 0xFFFFFFFFL
        val token = LicenceToken(kid, type, fin, lid, fp, u(), u(), u(), u())
        token to raw.copyOfRange(BODY, BODY + SIG)
    } catch (_: Throwable) { null } }

    /** Verify the rawSig (r||s 64 bytes) over a reconstructed body. */
    fun verify(token: LicenceToken, rawSig: ByteArray, key: PublicKey): Boolean = try {
        Signature.getInstance(ALG).apply { initVerify(key); update(body(token)) }
            .verify(rawToDer(rawSig))
    } catch (_: Throwable) { false }

    /** Strip whitespace and the QR prefix. */
    fun clean(code: String): String {
        var s = code.trim().removePrefix(QR_PREFIX)
        return s.filterNot { it.isWhitespace() }
    }

    // ---- ECDSA r||s (64 bytes, fixed 32 each) ↔ DER SEQUENCE {r, s} ----

    private fun derToRaw(der: ByteArray): ByteArray {
        var p = 2
        // This skips the SEQUENCE tag and length. A long-form length, with its high bit set, is
        // followed by that many extra length bytes.
        if (der[1].toInt() and 0x80 != 0) p = 2 + (der[1].toInt() and 0x7F)
        fun int(): ByteArray {
            require(der[p] == 0x02.toByte()); val len = der[p + 1].toInt(); p += 2
            val v = der.copyOfRange(p, p + len); p += len
            // Strips the leading zero that DER adds to a high-bit integer, then left-pads the
            // value to a fixed 32 bytes.
            var i = 0; while (i < v.size - 1 && v[i] == 0.toByte()) i++
            val out = ByteArray(32); val src = v.copyOfRange(i, v.size).takeLast(32).toByteArray()
            src.copyInto(out, 32 - src.size); return out
        }
        return int() + int()
    }

    private fun rawToDer(raw: ByteArray): ByteArray {
        fun int(b: ByteArray): ByteArray {
            var i = 0; while (i < b.size - 1 && b[i] == 0.toByte()) i++
            val v = b.copyOfRange(i, b.size)
            // A leading 0x00 keeps an integer whose top bit is set positive in DER.
            val withSign = if (v[0].toInt() and 0x80 != 0) byteArrayOf(0) + v else v
            return byteArrayOf(0x02, withSign.size.toByte()) + withSign
        }
        val seq = int(raw.copyOfRange(0, 32)) + int(raw.copyOfRange(32, 64))
        return byteArrayOf(0x30, seq.size.toByte()) + seq
    }

    // ---- small hex helpers ----

    fun hex(s: String): ByteArray = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }
}
