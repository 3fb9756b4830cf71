/*
 * Holds one ingredient as three free-text strings and converts lists of them to and from a JSON
 * array of objects. `parse` is lenient and accepts either `qty` or `strength`, while `toJson`
 * always writes `qty`.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * One active ingredient of a medicine: name, quantity and unit (e.g.
 * coramoxazole, 10, mg/ml). Lists are (de)serialised as a JSON array by
 * [parse] and [toJson].
 */
data class ActiveIngredient(val name: String, val qty: String, val unit: String) {
    /**
     * A single non-blank field is enough to make this false.
     */
    val isBlank: Boolean get() = name.isBlank() && qty.isBlank() && unit.isBlank()

    val display: String
        get() {
            // Blank parts are dropped before joining, so no stray spaces appear: ("Amox", "",
            // "mg") gives "Amox mg", and all-blank fields give "".
            val qtyUnit = listOf(qty, unit).filter { it.isNotBlank() }.joinToString(" ")
            return listOf(name, qtyUnit).filter { it.isNotBlank() }.joinToString(" ")
        }

    companion object {
        /** Parses a JSON array. Returns empty on null/blank/invalid content. */
        fun parse(raw: String?): List<ActiveIngredient> {
            if (raw.isNullOrBlank()) return emptyList()
            // Any cast failure, such as a non-array root or a non-object element, empties the
            // whole result instead of keeping entries parsed so far.
            return runCatching {
                (Json.parseToJsonElement(raw) as JsonArray).map { el ->
                    val o = el as JsonObject
                    // Missing keys and non-primitive values become empty, and numbers keep their
                    // text, so {"qty": 10} gives "10".
                    fun s(key: String) = (o[key] as? JsonPrimitive)?.content.orEmpty()
                    ActiveIngredient(
                        name = s("name"),
                        // Entries may carry `strength` instead of `qty`; accept both.
                        qty = s("qty").ifEmpty { s("strength") },
                        unit = s("unit"),
                    )
                }
            }.getOrDefault(emptyList())
        }

        /** Serialises a list to a JSON array; null when empty. */
        fun toJson(list: List<ActiveIngredient>): String? {
            // Returning null here round-trips, because `parse` maps null straight back to an empty
            // list.
            if (list.isEmpty()) return null
            return JsonArray(
                list.map {
                    JsonObject(
                        mapOf(
                            "name" to JsonPrimitive(it.name),
                            "qty" to JsonPrimitive(it.qty),
                            "unit" to JsonPrimitive(it.unit),
                        ),
                    )
                },
            ).toString()
        }
    }
}
