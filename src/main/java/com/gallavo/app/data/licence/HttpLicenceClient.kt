/*
 * Sends licence actions as JSON POST requests and turns each reply into a ServerReply. Every
 * public operation goes through call, which builds one JSON body from the action name, a version
 * field and the operation's own fields. It hands that body to the injected post function, then
 * passes the status and text to parseReply. The post function defaults to httpPost but can be
 * replaced through the constructor, so replies can be parsed without a network. parseReply keeps
 * no state between calls.
 */
package com.gallavo.app.data.licence

import com.gallavo.app.data.net.Http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The real licence client: POSTs a small JSON request to the licence endpoint and
 * parses the reply into a [ServerReply].
 *
 *   - 15 s connect / 20 s read timeout
 *   - any failure of the POST itself => [ServerReply.Unreachable]
 *   - non-JSON replies and results we don't recognise are not a silent success;
 *     they fall to Unreachable (the "trouble" variant for 5xx statuses)
 */
class HttpLicenceClient(
    private val endpoint: String = ENDPOINT,
    private val post: suspend (url: String, body: String) -> Pair<Int, String> = ::httpPost,
) : LicenceClient {

    /**
     * This client never supplies a test note.
     */
    override val testNote: String? = null

    /**
     * Activate and move send the licence key, while the other operations send a licence id under
     * "lid"; every body also carries the fingerprint.
     */
    override suspend fun activate(key: String, fp: String): ServerReply =
        call("activate") { put("key", key); put("fp", fp) }

    override suspend fun moveHere(key: String, fp: String): ServerReply =
        call("move") { put("key", key); put("fp", fp) }

    override suspend fun verify(lid: String, fp: String): ServerReply =
        call("verify") { put("lid", lid); put("fp", fp) }

    override suspend fun check(lid: String, fp: String): ServerReply =
        call("check") { put("lid", lid); put("fp", fp) }

    override suspend fun release(lid: String, fp: String): ServerReply =
        call("release") { put("lid", lid); put("fp", fp) }

    override suspend fun playPurchase(product: String, purchaseToken: String, fp: String): ServerReply =
        call("play") { put("product", product); put("token", purchaseToken); put("fp", fp) }

    /**
     * For verify, the body becomes {"action":"verify","v":1,"lid":…,"fp":…}, with action and v
     * written before the operation's fields.
     */
    private suspend fun call(action: String, fields: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): ServerReply {
        val body = buildJsonObject {
            put("action", action)
            put("v", 1)
            fields()
        }.toString()
        // Any exception from post, such as a timeout or a malformed endpoint URL, yields
        // UNREACHABLE instead of propagating.
        val result = try {
            post(endpoint, body)
        } catch (_: Throwable) {
            return UNREACHABLE
        }
        return parseReply(result.first, result.second)
    }

    companion object {
        /** The licence endpoint. */
        const val ENDPOINT = "https://licence.example/api/licence.php"

        val UNREACHABLE =
            ServerReply.Unreachable("Couldn't reach licence.example. Check your connection and try again.")

        private val TROUBLE =
            ServerReply.Unreachable("The licence service is having trouble. Please try again later.")

        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Parse the server reply into a [ServerReply]. Non-JSON, an unrecognised result,
         * or a token of unexpected length is [ServerReply.Unreachable]; for 5xx statuses
         * the "trouble" variant is used.
         */
        fun parseReply(status: Int, text: String): ServerReply {
            val data = try {
                // Only the first 20,000 characters are parsed, so a longer body is cut and usually
                // fails as JSON. A JSON array or a bare value also becomes null through the as?
                // cast.
                json.parseToJsonElement(text.take(20_000)) as? JsonObject
            } catch (_: Throwable) {
                null
            }
            if (data == null) {
                // A 503 with an HTML error page gives TROUBLE, while a 200 with the same page
                // gives UNREACHABLE.
                return if (status in 500..599) TROUBLE else UNREACHABLE
            }
            // A missing or non-integer transfers_used counts as 0.
            val used = data["transfers_used"]?.jsonPrimitive?.intOrNull ?: 0
            return when (data.str("result")) {
                "token" -> {
                    val code = data.str("code")
                    // The range is inclusive: codes of 100 or 200 characters are accepted, while
                    // 99 or 201 are rejected.
                    if (code == null || code.length !in 100..200) {
                        // a code outside the expected length is not accepted as a token
                        UNREACHABLE
                    } else {
                        ServerReply.Token(code, used)
                    }
                }
                "released" -> ServerReply.Released(used)
                "in_use" -> ServerReply.InUseElsewhere(used)
                "refused" ->
                    ServerReply.Refused(data.str("message")?.take(400) ?: "The licence service said no.")
                else -> if (status in 500..599) TROUBLE else UNREACHABLE
            }
        }

        /**
         * Gives a primitive's text, so numbers come back as strings, or null when the key is
         * absent or holds JSON null.
         */
        private fun JsonObject.str(key: String): String? =
            this[key]?.jsonPrimitive?.contentOrNull

        /** The real POST, opened through Http so Offline Mode stops it. Returns (httpStatus, bodyText); throws on network failure. */
        private suspend fun httpPost(url: String, body: String): Pair<Int, String> =
            withContext(Dispatchers.IO) {
                val conn = Http.open(url).apply {
                    requestMethod = "POST"
                    doOutput = true
                    connectTimeout = 15_000
                    readTimeout = 20_000
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    setRequestProperty("Accept", "application/json")
                }
                try {
                    conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                    val status = conn.responseCode
                    // error statuses carry their body on the error stream
                    val stream = if (status >= 400) conn.errorStream else conn.inputStream
                    // When the error stream is null, the text is empty, which parseReply treats as
                    // unparseable.
                    val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
                    status to text
                } finally {
                    // The connection is released even when writing or reading throws, and the
                    // exception still reaches call.
                    conn.disconnect()
                }
            }
    }
}
