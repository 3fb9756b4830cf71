/*
 * Converts an item's ingredient rows to and from a stored JSON array of objects with name, qty and
 * unit strings. parse returns an empty list for null, blank or malformed input. toJson stores null
 * for an empty list, and parse turns that null back into an empty list.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object Ingredients {
    /** Raw JSON → the rows to edit. Malformed JSON gives an empty list, never a crash. */
    fun parse(raw: String?): List<Ingredient> {
        if (raw.isNullOrBlank()) return emptyList()
        // A non-array top level or a non-object element throws inside runCatching. The whole
        // result is then empty, not a partial list.
        return runCatching {
            (Json.parseToJsonElement(raw) as JsonArray).map {
                val o = it as JsonObject
                Ingredient(o.field("name"), o.field("qty"), o.field("unit"))
            }
        }.getOrDefault(emptyList())
    }

    /**
     * A missing key or a nested array or object reads as an empty string. A number keeps its text,
     * so 2 becomes "2".
     */
    private fun JsonObject.field(key: String) = (get(key) as? JsonPrimitive)?.content ?: ""

    /** Rows → the stored JSON, or null for an empty list. */
    fun toJson(list: List<Ingredient>): String? {
        if (list.isEmpty()) return null
        // All three values are written as JSON strings, so qty round-trips as text.
        return JsonArray(list.map { r ->
            JsonObject(mapOf(
                "name" to JsonPrimitive(r.name),
                "qty" to JsonPrimitive(r.qty),
                "unit" to JsonPrimitive(r.unit),
            ))
        }).toString()
    }
}
