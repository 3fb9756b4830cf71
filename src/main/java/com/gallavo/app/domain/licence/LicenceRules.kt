/*
 * The licence rules: how a typed key is shaped, how a licence code is checked on this device and
 * which stage a held licence is in at a given time. check parses the code, looks up its key id in
 * the trusted keys, verifies the signature and the device fingerprint; any failure gives Invalid
 * with the reason, never a held licence. Times are epoch seconds.
 */
package com.gallavo.app.domain.licence

import java.security.MessageDigest

object LicenceRules {
    const val KEY_PREFIX = "PROV"

    /**
     * Shapes typed or pasted key text as PROV-XXXX-XXXX-XXXX: letters upper-cased, anything but
     * letters and digits dropped, the PROV prefix added and dashes put between groups of four.
     * Text that is still the start of "PROV" is left as typed, so the prefix can be typed out.
     */
    fun formatKeyInput(text: String): String {
        val raw = text.uppercase().filter { it in 'A'..'Z' || it in '0'..'9' }
        if (raw.isEmpty() || KEY_PREFIX.startsWith(raw)) return raw
        val body = raw.removePrefix(KEY_PREFIX).take(12)
        return (listOf(KEY_PREFIX) + body.chunked(4)).joinToString("-")
    }

    /** The device fingerprint a licence is bound to: 16 hex digits of SHA-256 of the device id. */
    fun fingerprint(deviceId: String): String =
        MessageDigest.getInstance("SHA-256").digest(deviceId.toByteArray())
            .take(8).joinToString("") { "%02x".format(it) }

    /** The stage of [token] at [now]. */
    fun stage(token: LicenceToken, now: Long): Stage = when {
        token.type.renews -> if (now <= token.validUntil) Stage.ACTIVE else Stage.LAPSED
        token.final -> Stage.VERIFIED
        now < token.windowEnd -> Stage.REFUND
        now <= token.verifyBy -> Stage.VERIFY
        else -> Stage.MISSED
    }

    /** Checks a licence code for the device with fingerprint [fp] against [keys] at [now]. */
    fun check(code: String, fp: String, keys: LicenceKeys, now: Long): LicenceStatus {
        val (token, sig) = LicenceCodec.parse(code)
            ?: return LicenceStatus.Invalid("This licence code couldn't be read.")
        val key = keys[token.kid]
            ?: return LicenceStatus.Invalid("This licence was signed with a key this app doesn't trust.")
        if (!LicenceCodec.verify(token, sig, key))
            return LicenceStatus.Invalid("This licence code's signature doesn't match.")
        if (!token.fp.equals(fp, ignoreCase = true))
            return LicenceStatus.Invalid("This licence belongs to another device.")
        return LicenceStatus.Held(token, stage(token, now))
    }
}
