/*
 * Builds an in-memory knowledge base from a JSON document of sections, topics and typed body
 * blocks, plus sets of screen and page ids. load reads the bundled asset on the first call, and
 * later calls return the cached result. parse turns raw text into the model and can be called
 * directly.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The knowledge base: its sections in order, and the screen and settings-page ids its links may
 * open. all is every topic in reading order; byId finds one.
 */
class Knowledge(val sections: List<KbSection>, val screens: Set<String>, val pages: Set<String>) {
    val all: List<KbTopic> = sections.flatMap { it.topics }
    fun byId(id: String): KbTopic? = all.firstOrNull { it.id == id }
}

/** A section of topics, with its icon and title. */
class KbSection(val id: String, val icon: String, val title: String) {
    var topics: List<KbTopic> = emptyList()
}

/** One article: its blocks, related topic ids, and status ("built", "partly" or "later"). */
class KbTopic(
    val id: String,
    val title: String,
    val related: List<String>,
    val body: List<KbBlock>,
    val status: String,
    val section: KbSection,
) {
    /** The article's words in lower case, for search. */
    val plain: String = body.joinToString(" ") {
        when (it) {
            is KbBlock.Para -> it.text
            is KbBlock.Head -> it.text
            is KbBlock.Note -> it.text
            is KbBlock.Items -> it.items.joinToString(" ")
            is KbBlock.Links -> it.links.joinToString(" ") { l -> l.first }
        }
    }.lowercase()
}

/** A block of an article's body. */
sealed interface KbBlock {
    data class Para(val text: String) : KbBlock
    data class Head(val text: String) : KbBlock
    data class Note(val text: String) : KbBlock
    data class Items(val items: List<String>, val numbered: Boolean) : KbBlock
    /** Buttons to open a part of the app: label to target ("kind:key"). */
    data class Links(val links: List<Pair<String, String>>) : KbBlock
}

/** Načítá vědomostní databázi z assets/knowledge.json a drží ji v paměti. */
object KnowledgeStore {
    @Volatile private var cache: Knowledge? = null

    fun load(context: Context): Knowledge {
        // Copying the field into a local lets the check and the return see the same value; with no
        // lock, concurrent first calls may each parse, and the last assignment stays.
        val c = cache
        if (c != null) return c
        val json = context.assets.open("knowledge.json")
            .bufferedReader().use { it.readText() }
        return parse(json).also { cache = it }
    }

    fun parse(text: String): Knowledge {
        val root = Json.parseToJsonElement(text).jsonObject
        // The "sections" and "topics" keys are required, and a missing one throws through !!.
        val sections = root["sections"]!!.jsonArray.map { se ->
            val so = se.jsonObject
            // The section is created before its topics so that each topic can refer back to it.
            val section = KbSection(so.str("id"), so.str("ico"), so.str("title"))
            section.topics = so["topics"]!!.jsonArray.map { te ->
                val to = te.jsonObject
                // A missing body yields no blocks, and unrecognised elements are dropped. Keys are
                // tested in order, so an object with both "h" and "note" becomes a Head.
                val body = (to["body"]?.jsonArray ?: emptyList()).mapNotNull { e ->
                    when (e) {
                        is JsonPrimitive -> KbBlock.Para(e.content)
                        is JsonObject -> when {
                            "h" in e -> KbBlock.Head(e.str("h"))
                            "note" in e -> KbBlock.Note(e.str("note"))
                            "ul" in e -> KbBlock.Items(parseStrs(e["ul"]), numbered = false)
                            "ol" in e -> KbBlock.Items(parseStrs(e["ol"]), numbered = true)
                            "links" in e -> KbBlock.Links(
                                e["links"]!!.jsonArray.map { l ->
                                    val arr = l.jsonArray
                                    // Each link must have at least two strings, for example
                                    // ["Text","target"]; a shorter array throws.
                                    arr[0].jsonPrimitive.content to arr[1].jsonPrimitive.content
                                }
                            )
                            else -> null
                        }
                        else -> null
                    }
                }
                KbTopic(
                    id = to.str("id"),
                    title = to.str("title"),
                    related = parseStrs(to["rel"]),
                    body = body,
                    status = (to["status"] as? JsonPrimitive)?.content ?: "built",
                    section = section
                )
            }
            section
        }
        return Knowledge(
            sections = sections,
            screens = parseStrs(root["screens"]).toSet(),
            pages = parseStrs(root["pages"]).toSet()
        )
    }

    /**
     * Null or non-array input yields an empty list.
     */
    private fun parseStrs(e: JsonElement?): List<String> =
        (e as? JsonArray)?.map { it.jsonPrimitive.content } ?: emptyList()

    /**
     * Throws when the key is missing.
     */
    private fun JsonObject.str(key: String): String = this[key]!!.jsonPrimitive.content
}
