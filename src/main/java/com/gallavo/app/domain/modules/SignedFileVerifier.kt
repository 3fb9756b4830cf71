/*
 * Opens signed files: a JSON envelope {"kid": <key id>, "payload": "<text>", "signature":
 * "<Base64 DER SHA256withECDSA over the payload's UTF-8 bytes>"}. open looks the key id up
 * through the caller's registry and verifies the signature before the payload is handed on, so
 * nothing unsigned or altered gets past it. publicKey turns a Base64 X.509 (SPKI) string into an
 * EC public key; licence and module keys are both read through it.
 */
package com.gallavo.app.domain.modules

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

object SignedFileVerifier {
    private const val ALG = "SHA256withECDSA"

    /** The result of opening a signed file: its verified payload, or why it was refused. */
    sealed class Opened {
        data class Ok(val kid: Int, val payload: String) : Opened()
        data class Refused(val problem: String) : Opened()
    }

    /** Base64 X.509 SubjectPublicKeyInfo → EC public key. */
    fun publicKey(base64: String): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(base64)))

    /** True only when [signature] (DER) is [key]'s signature over [data]. */
    fun verify(data: ByteArray, signature: ByteArray, key: PublicKey): Boolean = try {
        Signature.getInstance(ALG).apply { initVerify(key); update(data) }.verify(signature)
    } catch (_: Throwable) { false }

    /** Reads the envelope in [bytes] and checks its signature with the key [keyFor] gives. */
    fun open(bytes: ByteArray, keyFor: (Int) -> PublicKey?): Opened {
        val root = try {
            Json.parseToJsonElement(bytes.toString(Charsets.UTF_8)) as? JsonObject
        } catch (_: Throwable) { null } ?: return Opened.Refused("file: not a signed file")
        val kid = (root["kid"] as? JsonPrimitive)?.intOrNull
            ?: return Opened.Refused("signature: no key id")
        val payload = (root["payload"] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull
            ?: return Opened.Refused("file: no payload")
        val sig = (root["signature"] as? JsonPrimitive)?.contentOrNull
            ?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() }
            ?: return Opened.Refused("signature: missing or unreadable")
        val key = keyFor(kid) ?: return Opened.Refused("signature: signed with a key this app doesn't trust")
        if (!verify(payload.toByteArray(Charsets.UTF_8), sig, key))
            return Opened.Refused("signature: doesn't match the file's contents")
        return Opened.Ok(kid, payload)
    }
}
