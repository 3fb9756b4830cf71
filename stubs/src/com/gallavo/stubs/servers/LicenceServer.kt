/*
 * Stand-in for the licence server (https://licence.example/api/licence.php) that
 * data/licence/HttpLicenceClient talks to. It reads the JSON request ({"action":…,"v":1,…}) and
 * always refuses, with the protocol's refusal ({"result":"refused","message":…}); the message
 * says what was refused. It issues no token, so no licence check is passed through it.
 */
package com.gallavo.stubs.servers

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Every path ends in refuse(), so this stub never answers with anything but a refusal: a wrong
 * method, body, version, device code, missing key or id, or unknown action gives 400, and a
 * well-formed request gives 200.
 */
object LicenceServer {
    fun answer(request: Request): Response {
        if (request.method != "POST") return refuse(405, "The licence service takes POST requests only.")
        val body = runCatching { Json.parseToJsonElement(request.body.decodeToString()) as? JsonObject }.getOrNull()
            ?: return refuse(400, "The request was not a JSON object.")
        fun field(name: String) = runCatching { body[name]?.jsonPrimitive?.contentOrNull }.getOrNull()?.trim().orEmpty()
        if (field("v") != "1") return refuse(400, "Request version ${field("v").ifEmpty { "(none)" }} is not supported.")
        if (field("fp").isEmpty()) return refuse(400, "The request carried no device code.")
        return when (val action = field("action")) {
            "activate", "move" ->
                if (field("key").isEmpty()) refuse(400, "No licence key was sent.")
                else refuse(200, "This licence key is not recognised, so it can't be ${if (action == "move") "moved to this device" else "activated"}.")
            "verify", "check", "release" ->
                if (field("lid").isEmpty()) refuse(400, "No licence id was sent.")
                else refuse(200, "No licence with id ${field("lid")} is registered here.")
            "play" -> refuse(200, "The purchase of ${field("product").ifEmpty { "(no product)" }} could not be confirmed.")
            else -> refuse(400, "Unknown action ${action.ifEmpty { "(none)" }}.")
        }
    }

    private fun refuse(status: Int, message: String) = Response.json(
        status,
        buildJsonObject { put("result", "refused"); put("message", message); put("transfers_used", 0) }.toString(),
    )
}
