/*
 * Provides the cryptography for backups: random keys, AES-GCM sealing and opening of byte blocks,
 * and 32-byte key-encryption keys derived from either a recovery key or a passphrase. A recovery
 * key is made by newRecoveryKey and shown grouped by groupKey. What the user types back is run
 * through normalizeRecoveryKey before kekFromRecoveryKey, so both sides hash the same 24 ASCII
 * characters. For passphrases, calibrate picks Argon2id parameters once, and the same KdfParams
 * and salt must be passed to kekFromPassphrase again to get the same key.
 */
package com.gallavo.app.data.backup

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import org.bouncycastle.crypto.params.HKDFParameters

object BackupCrypto {

    const val KEY_LEN = 32
    private const val IV_LEN = 12
    private const val TAG_BITS = 128

    /** Zufallsbytes. */
    fun randomBytes(n: Int): ByteArray {
        val b = ByteArray(n)
        random.nextBytes(b)
        return b
    }

    /**
     * One shared generator serves randomBytes, newKey and newRecoveryKey, so keys, IVs, salts and
     * recovery characters all come from the same SecureRandom.
     */
    private val random = SecureRandom()
    /** Ein frischer Schlüssel (32 Byte). */
    fun newKey(): ByteArray {
        return randomBytes(KEY_LEN)
    }
    /** SHA-256-Fingerabdruck. */
    fun sha256(b: ByteArray): ByteArray {
        return MessageDigest.getInstance("SHA-256").digest(b)
    }


    // ------------------------------------------------------------------
    //  AES-GCM. Format des Chiffretexts: IV || Ciphertext+Tag.
    // ------------------------------------------------------------------
    fun seal(key: ByteArray, plain: ByteArray, aad: ByteArray? = null,
             off: Int = 0, len: Int = plain.size): ByteArray {
        // Every seal draws a fresh 12-byte IV, so sealing the same plaintext twice gives different
        // outputs.
        val iv = randomBytes(IV_LEN)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, iv))
        if (aad != null) c.updateAAD(aad)
        // Only plain[off, off+len) is encrypted, and the 16-byte tag is appended to it, so a
        // 100-byte input yields 116 bytes here.
        val body = c.doFinal(plain, off, len)
        // The IV is put in front, so the total is 12 + len + 16 bytes, and open depends on that
        // layout.
        return iv + body
    }

    fun open(key: ByteArray, sealed: ByteArray, aad: ByteArray? = null): ByteArray {
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        // The IV is read back from the first IV_LEN bytes of sealed rather than stored separately.
        c.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"),
            GCMParameterSpec(TAG_BITS, sealed, 0, IV_LEN))
        if (aad != null) c.updateAAD(aad)
        // The aad must match what seal used byte for byte. A wrong key, a wrong aad or any changed
        // byte makes doFinal throw instead of returning data.
        return c.doFinal(sealed, IV_LEN, sealed.size - IV_LEN)
    }
    // ------------------------------------------------------------------
    //  Wiederherstellungsschlüssel: 24 Zeichen, Base32-Crockford
    //  ≈ 120 Bit. OHNE Mehrdeutigkeiten (kein I, L, O, U → keine Verwechslung),
    //  damit er fehlerfrei abgelesen/abgetippt werden kann.
    // ------------------------------------------------------------------
    private const val ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ" // 32 Zeichen

    /** Frischen Wiederherstellungsschlüssel erzeugen (reine Zufallsquelle). */
    fun newRecoveryKey(): String {
        // Each of the 24 characters picks one of 32 symbols, giving 5 bits each and 24 × 5 = 120
        // bits in total.
        val chars = CharArray(24) { ALPHABET[random.nextInt(32)] }
        return String(chars)
    }

    /**
     * Einheitliche Darstellung des Schlüssels für den Benutzer:
     *  - gruppiert in Blöcken zu 4 Zeichen, mit Bindestrich getrennt
     *  - ohne Verwechslungsbuchstaben
     *  - eindeutig ablesbar (z. B. ABCD-EFGH-JKMN-PQRS-TVWX-YZ01)
     * Bei der Eingabe wird derselbe String über normalizeRecoveryKey wieder
     * normalisiert.
     */
    fun groupKey(k: String): String = k.chunked(4).joinToString("-")

    /**
     * Wandelt eine vom Benutzer eingetragene Wiederherstellungsschlüssel-Eingabe
     * in das exakte kanonische 24er-Zeichenschema zurück (ohne Gruppierung).
     * Klein/groß, Leerzeichen, Bindestriche/Punkte werden ignoriert.
     * Liefert null, wenn die Eingabe kein gültiger 24er-Schlüssel ist
     * (falsche Zeichen/Länge) — so kann die Funktion als Prüfung (Verifikation)
     * benutzt werden.
     */
    fun normalizeRecoveryKey(s: String): String? {
        // Nur Buchstaben/Ziffern behalten (klein/groß wird ignoriert,
        // Trennzeichen wie  -  .  Leerzeichen fallen weg)
        var n = s.uppercase(Locale.ROOT)
            .filter { it.isLetterOrDigit() }
        // Verwechslungszeichen auflösen: I/L→1, O→0  (Crockford-Konvention)
        n = n.map { c -> when (c) { 'I' -> '1'; 'L' -> '1'; 'O' -> '0'; else -> c } }
            .joinToString("")
        // Length is checked after separators are dropped, so "abcd-efgh-jkmn-pqrs-tvwx-yz01" (29
        // characters typed) still counts as 24.
        if (n.length != 24) return null
        // U survives the mapping above but is not in ALPHABET, so any input containing U returns
        // null here.
        if (n.any { it !in ALPHABET }) return null   // nur 0-9 + ohne I,L,O,U
        return n
    }

    /** KEK aus dem Wiederherstellungsschlüssel per HKDF (schnell). */
    fun kekFromRecoveryKey(key: String, salt: ByteArray): ByteArray {
        val hk = HKDFBytesGenerator(SHA256Digest())
        // The key is encoded as US-ASCII, so it must already be in its canonical normalized form.
        // Grouped or lowercase text would derive a different KEK.
        hk.init(HKDFParameters(key.toByteArray(Charsets.US_ASCII), salt,
            "gallavo-backup-kek-r-v1".toByteArray(Charsets.UTF_8)))
        val k = ByteArray(KEY_LEN)
        hk.generateBytes(k, 0, KEY_LEN)
        return k
    }

    // ------------------------------------------------------------------
    //  KEK aus Passphrase (Argon2id) — speicherhart.
    // ------------------------------------------------------------------
    fun kekFromPassphrase(pass: String, salt: ByteArray, p: KdfParams): ByteArray {
        val g = Argon2BytesGenerator()
        // The salt, iterations, memory and parallelism all enter the derivation, so each of them
        // must be kept alongside the backup to get the same key back.
        g.init(Argon2Parameters.Builder(Argon2Parameters.ARGON2_id)
            .withVersion(Argon2Parameters.ARGON2_VERSION_13)
            .withSalt(salt)
            .withIterations(p.iterations)
            .withMemoryAsKB(p.memoryKiB)
            .withParallelism(p.parallelism)
            .build())
        val out = ByteArray(KEY_LEN)
        g.generateBytes(pass.toCharArray(), out)
        return out
    }


    // ------------------------------------------------------------------
    //  Kalibrierung der Key-Stretch-Stufe auf Ziel-Unlock-Zeit (~1 s).
    // ------------------------------------------------------------------
    fun calibrate(targetMs: Long = 1000, memoryKiB: Int = 32 * 1024): KdfParams {
        var p = KdfParams(iterations = 1, memoryKiB = memoryKiB)
        val t0 = System.nanoTime()
        val salt = randomBytes(16)
        kekFromPassphrase("calibration", salt, p)
        // Elapsed time covers salt generation plus one Argon2id pass, and it is floored at 1 ms so
        // the division below cannot divide by zero.
        val ms = ((System.nanoTime() - t0) / 1_000_000L).coerceAtLeast(1L)
        // Iterationen so waehlen, dass die Gesamtzeit grob ~targetMs ergibt.
        val need = (targetMs / ms).toInt().coerceIn(2, 12)
        // The iteration count is targetMs / ms, clamped to 2..12. With 150 ms per pass, 1000 / 150
        // gives 6. With 600 ms the result 1 becomes 2, and with 40 ms the result 25 becomes 12.
        p = p.copy(iterations = need)
        return p
    }

    /** Passwortstaerke: -1 zu schwach, 0 ok, 1 gut, 2 sehr stark. */
    fun strength(pw: String): Int {
        // Anything shorter than 8 characters is rated -1, whatever characters it contains.
        if (pw.length < 8) return -1
        var sets = 0
        // sets counts the character classes present: lowercase, uppercase, digit and other.
        // "Abcdefgh1!" (length 10, 4 classes) rates 1, "Abcdefgh12!x" (length 12, 4 classes) rates
        // 2, and "abcdefgh" rates 0.
        if (pw.any { it.isLowerCase() }) sets++
        if (pw.any { it.isUpperCase() }) sets++
        if (pw.any { it.isDigit() }) sets++
        if (pw.any { !it.isLetterOrDigit() }) sets++
        return if (pw.length >= 16 || (pw.length >= 12 && sets >= 3)) 2
        else if (pw.length >= 12 || sets >= 3) 1 else 0
    }
}
