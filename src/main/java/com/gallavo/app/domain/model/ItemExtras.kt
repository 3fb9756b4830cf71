/*
 * Reads and writes the extra item facts kept as text in an item's field values: attachments (a
 * JSON list with the file id, name, kind, MIME type and size), links (a JSON list of label and
 * URL), lists of names (a JSON list of strings or of objects with a name, such as linked items,
 * or plain comma-separated text), colours (JSON name and ARGB), the shape and its measurements
 * with the sums worked out from them, and the next inspection date (last inspection plus the
 * interval in days).
 */
package com.gallavo.app.domain.model

import com.gallavo.app.util.Fmt
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import java.util.Locale

object ItemExtras {
    @Serializable
    data class Attachment(val id: String, val name: String, val kind: String, val mime: String? = null, val bytes: Long = 0)

    @Serializable
    data class Link(val label: String = "", val url: String = "")

    @Serializable
    data class Colour(val name: String, val argb: Long)

    /** Worked-out measurements of a shape, each with the label it is shown under. */
    data class Sums(
        val area: String?, val areaLabel: String,
        val total: String?, val totalLabel: String,
        val volume: String?, val volumeLabel: String,
    )

    /** Attachment kinds with their icons. */
    val ATTACH_KINDS = listOf(
        "Manual" to "📘", "Receipt" to "🧾", "Warranty" to "🛡️", "Certificate" to "📜",
        "Photo" to "🖼️", "Document" to "📄",
    )

    /** Stored shape keys with their names. */
    val SHAPES = listOf(
        "box" to "Box", "cylinder" to "Cylinder", "sphere" to "Sphere",
        "flat" to "Flat sheet", "linear" to "Linear (rope, cable, hose)", "irregular" to "Irregular",
    )

    private val json = Json { ignoreUnknownKeys = true }

    fun decodeAttachments(stored: String?): List<Attachment> =
        if (stored.isNullOrBlank()) emptyList()
        else runCatching { json.decodeFromString<List<Attachment>>(stored) }.getOrDefault(emptyList())

    /** The stored form; null for no attachments. */
    fun encodeAttachments(list: List<Attachment>): String? =
        list.takeIf { it.isNotEmpty() }?.let { json.encodeToString(it) }

    fun links(stored: String?): List<Link> {
        if (stored.isNullOrBlank()) return emptyList()
        return runCatching { json.decodeFromString<List<Link>>(stored) }.getOrNull()
            ?: stored.lines().map { it.trim() }.filter { it.isNotEmpty() }.map { Link(url = it) }
    }

    /** The names a stored list holds. */
    fun names(stored: String?): List<String> {
        if (stored.isNullOrBlank()) return emptyList()
        val arr = runCatching { json.parseToJsonElement(stored) as? JsonArray }.getOrNull()
            ?: return stored.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        return arr.mapNotNull { el ->
            when (el) {
                is JsonPrimitive -> el.contentOrNull
                is JsonObject -> (el["name"] as? JsonPrimitive)?.contentOrNull
                else -> null
            }?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

    fun decodeColour(stored: String?): Colour? =
        if (stored.isNullOrBlank()) null
        else runCatching { json.decodeFromString<Colour>(stored) }.getOrNull()

    /** "2.4 MB". */
    fun sizeLabel(bytes: Long): String = when {
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "${Fmt.qty(bytes / 1024.0)} KB"
        else -> String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024.0 * 1024.0))
    }

    /** A link as the phone can open it: a bare address gets https://. */
    fun openable(url: String): String {
        val u = url.trim()
        return if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(u)) u else "https://$u"
    }

    /** The epoch day of the next inspection, or null without a last date and an interval. */
    fun nextInspection(values: Map<String, String>): Long? {
        val last = values["core_inspect_last"]?.trim()?.toLongOrNull() ?: return null
        val every = values["core_inspect_interval"]?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        return last + every
    }

    /** Footprint, surface and volume of the stored shape, in the measurement unit; null when nothing can be worked out. */
    fun shapeSums(values: Map<String, String>): Sums? {
        fun num(k: String) = values[k]?.let(Fmt::parseNumber)?.takeIf { it > 0 }
        val u = values["core_dim_unit"] ?: "cm"
        val l = num("core_dim_length"); val w = num("core_dim_width")
        val h = num("core_dim_height"); val d = num("core_dim_diameter")
        fun sq(v: Double?) = v?.let { "${Fmt.qty(it)} $u²" }
        fun cu(v: Double?) = v?.let { "${Fmt.qty(it)} $u³" }
        val (area, surface, volume) = when (values["core_shape"]) {
            "box" -> Triple(
                l?.let { a -> w?.let { a * it } },
                if (l != null && w != null && h != null) 2 * (l * w + l * h + w * h) else null,
                if (l != null && w != null && h != null) l * w * h else null,
            )
            "cylinder" -> {
                val r = d?.let { it / 2 }
                Triple(r?.let { Math.PI * it * it },
                    r?.let { rr -> h?.let { 2 * Math.PI * rr * (rr + it) } },
                    r?.let { rr -> h?.let { Math.PI * rr * rr * it } })
            }
            "sphere" -> {
                val r = d?.let { it / 2 }
                Triple(null, r?.let { 4 * Math.PI * it * it }, r?.let { 4.0 / 3 * Math.PI * it * it * it })
            }
            "flat" -> Triple(l?.let { a -> w?.let { a * it } }, null, null)
            else -> Triple(null, null, null)
        }
        if (area == null && surface == null && volume == null) return null
        return Sums(sq(area), "Footprint", sq(surface), "Surface area", cu(volume), "Volume")
    }
}
