/*
 * Stand-ins for the product databases that data/barcode/BarcodeRepository asks: Open Food, Beauty
 * and Products Facts (<host>/api/v2/product/<code>.json with a fields list), Open Library's books
 * API (openlibrary.org/api/books?bibkeys=ISBN:<isbn>&format=json&jscmd=data), and the product
 * pictures (images.openfoodfacts.org/images/products/<code>/<name>). Products come from
 * stubs/servers/products.json by host and code, cut down to the fields asked for, in the
 * databases' JSON shapes (404 with status 0 for an unknown code); pictures are the files of
 * stubs/servers/images named "<code>-<name>".
 */
package com.gallavo.stubs.servers

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File

object ProductServers {
    private fun table(host: String): JsonObject? =
        Json.parseToJsonElement(File(StandIns.dir, "products.json").readText()).jsonObject[host]?.jsonObject

    /** GET <host>/api/v2/product/<code>.json?fields=a,b,… */
    fun product(request: Request): Response {
        val code = request.path.substringAfter("/api/v2/product/").removeSuffix(".json")
        val product = table(request.host)?.get(code)?.jsonObject
            ?: return Response.json(404, buildJsonObject {
                put("code", code); put("status", 0); put("status_verbose", "product not found")
            }.toString())
        val wanted = request.query["fields"]?.split(',')?.map { it.trim() }?.toSet()
        return Response.json(200, buildJsonObject {
            put("code", code)
            put("product", JsonObject(if (wanted == null) product else product.filterKeys { it in wanted }))
            put("status", 1)
            put("status_verbose", "product found")
        }.toString())
    }

    /** GET openlibrary.org/api/books?bibkeys=ISBN:…,ISBN:…&format=json&jscmd=data */
    fun books(request: Request): Response {
        if (request.query["format"] != "json" || request.query["jscmd"] != "data")
            return Response(400, "text/plain", "format=json and jscmd=data are what this stand-in answers")
        val books = table(request.host).orEmpty()
        val keys = request.query["bibkeys"].orEmpty().split(',').map { it.trim() }.filter { it.startsWith("ISBN:") }
        return Response.json(200, JsonObject(keys.mapNotNull { k -> books[k.removePrefix("ISBN:")]?.let { k to it } }.toMap()).toString())
    }

    /** GET images.openfoodfacts.org/images/products/<code>/<name> */
    fun image(request: Request): Response {
        val parts = request.path.removePrefix("/images/products/").split('/')
        val file = File(File(StandIns.dir, "images"), parts.joinToString("-"))
        if (parts.size != 2 || parts.any { it.isEmpty() || it.startsWith(".") } || !file.isFile)
            return Response(404, "text/plain", "No picture at ${request.path}")
        return Response(200, if (file.name.endsWith(".png")) "image/png" else "image/jpeg", file.readBytes())
    }
}
