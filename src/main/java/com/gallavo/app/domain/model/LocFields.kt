/*
 * The detail fields a location can hold, per location type: what each field is called, how it is
 * entered and its choices. A location keeps them as one JSON object of text values in its details
 * column; encode drops blank values (an empty map stores nothing) and decode reads any stored
 * object of strings, giving an empty map for nothing or for unreadable text.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

object LocFields {
    enum class Kind { Bool, Num, Text, Sel, NumUnit, LatLon, Frost }

    data class Def(
        val key: String,
        val label: String,
        val kind: Kind,
        val hint: String = "",
        val options: List<String> = emptyList(),
    )

    private val MATERIALS = listOf("Plastic", "Metal", "Wood", "Fabric", "Cardboard", "Glass", "Other")

    /** The fields of each location type, by its stored key. */
    val DEFS: Map<String, List<Def>> = mapOf(
        "site" to listOf(
            Def("address", "Address", Kind.Text, "e.g. 12 Creek Rd, Hobart"),
            Def("coords", "Position", Kind.LatLon),
            Def("elevation", "Elevation", Kind.NumUnit, options = listOf("m", "ft")),
            Def("frost", "Frost dates", Kind.Frost),
            Def("water", "Water source", Kind.Sel, options = listOf("Mains", "Tank", "Bore", "River or creek", "None")),
            Def("power", "Power", Kind.Sel, options = listOf("Grid", "Solar", "Generator", "None")),
        ),
        "building" to listOf(
            Def("construction", "Construction", Kind.Sel, options = listOf("Brick", "Timber", "Steel", "Concrete", "Other")),
            Def("floor_area", "Floor area", Kind.NumUnit, options = listOf("m²", "ft²")),
            Def("backup_power", "Backup power", Kind.Bool),
            Def("extinguisher", "Fire extinguisher", Kind.Bool),
        ),
        "level" to listOf(
            Def("below_ground", "Below ground", Kind.Bool),
            Def("flood_risk", "Flood risk", Kind.Bool),
        ),
        "room" to listOf(
            Def("climate", "Temperature controlled", Kind.Bool),
            Def("temperature", "Usual temperature", Kind.NumUnit, options = listOf("°C", "°F")),
            Def("humidity", "Humidity (%)", Kind.Num, "e.g. 55"),
        ),
        "area" to listOf(
            Def("storage", "Storage", Kind.Sel, options = listOf("Open shelves", "Rack", "Cupboard", "Drawers", "Floor")),
            Def("notes", "Notes", Kind.Text, "e.g. Top shelf, left"),
        ),
        "container" to listOf(
            Def("material", "Material", Kind.Sel, options = MATERIALS),
            Def("capacity", "Capacity", Kind.NumUnit, options = listOf("L", "gal")),
            Def("tare", "Empty weight", Kind.NumUnit, options = listOf("kg", "lb")),
            Def("waterproof", "Waterproof", Kind.Bool),
            Def("lockable", "Lockable", Kind.Bool),
        ),
        "section" to listOf(
            Def("notes", "Notes", Kind.Text, "e.g. Front zip pocket"),
        ),
    )

    /** The line under a location's name in its sheet. */
    fun subtitle(type: String, vehicle: Boolean): String =
        if (vehicle) "Vehicle details" else "${LocType.of(type).label} details · ${LocType.of(type).desc}"

    fun encode(values: Map<String, String>): String? =
        values.filterValues { it.isNotBlank() }.takeIf { it.isNotEmpty() }
            ?.let { m -> JsonObject(m.mapValues { JsonPrimitive(it.value.trim()) }).toString() }

    fun decode(stored: String?): Map<String, String> {
        if (stored.isNullOrBlank()) return emptyMap()
        val o = runCatching { Json.parseToJsonElement(stored) as? JsonObject }.getOrNull() ?: return emptyMap()
        return o.mapNotNull { (k, v) -> (v as? JsonPrimitive)?.contentOrNull?.let { k to it } }.toMap()
    }
}
