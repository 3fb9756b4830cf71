/*
 * Stand-ins for the three recall feeds that domain/model/RecallFeeds reads: FSANZ's RSS
 * (www.foodstandards.gov.au/food-recalls-rss.xml), the UK FSA's food alerts JSON
 * (data.food.gov.uk/food-alerts/id, with _limit and _sort) and openFDA's food enforcement JSON
 * (api.fda.gov/food/enforcement.json, with the report_date window of search, sort and limit).
 * Each serves the recalls of stubs/servers/recalls.json for its source, filtered by the request,
 * in its feed's format. A recall's date is `days_ago` days before today, so the feeds stay
 * current.
 */
package com.gallavo.stubs.servers

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Each feed rereads recalls.json and keeps its own source's entries as Recall objects, newest
 * first. FSANZ renders them as RSS items whose HTML description is escaped. FSA sorts on created
 * and cuts to _limit. openFDA filters by a report_date window, then sorts and cuts to limit.
 * Parameters these stubs don't take get a 400, and an openFDA query with no match gets a 404.
 */
object RecallServers {
    /** One recall of the data file: the fields common to the three feeds. */
    private class Recall(o: JsonObject) {
        val id = o.getValue("id").jsonPrimitive.content
        val date: LocalDate = LocalDate.now().minusDays(o.getValue("days_ago").jsonPrimitive.int.toLong())
        val company = o.text("company")
        val reason = o.text("reason")
        val level = o.text("level")
        val hazard = o.text("hazard")
        val products = o.getValue("products").jsonArray.map { it.jsonObject }
    }

    private fun recalls(source: String): List<Recall> =
        Json.parseToJsonElement(File(StandIns.dir, "recalls.json").readText()).jsonArray
            .map { it.jsonObject }.filter { it.text("source") == source }.map(::Recall)
            .sortedByDescending { it.date }

    // ─── FSANZ RSS ───────────────────────────────────────────────────────────

    fun fsanz(request: Request): Response {
        val items = recalls("FSANZ").joinToString("") { r ->
            val link = "https://www.foodstandards.gov.au/food-recalls/recalls/${r.id}"
            val marking = r.products.flatMap {
                listOfNotNull(it.text("batch")?.let { b -> "Batch $b" }, it.text("best_before")?.let { b -> "Best before $b" },
                    it.text("use_by")?.let { u -> "Use by $u" }, it.text("barcode")?.let { b -> "Barcode $b" })
            }.joinToString("; ")
            // The description is HTML, escaped once more as the RSS text.
            val html = div("field-recall-business", null, r.company) + div("field-problem", "Problem", r.reason) +
                div("field-food-safety-hazard", "Food safety hazard", r.hazard) +
                div("field-recall-type", "Recall reason", r.level) + div("field-date-marking", "Date marking(s)", marking)
            "<item><title>${xml(r.products.joinToString(", ") { it.text("name").orEmpty() })}</title>" +
                "<link>$link</link><description>${xml(html)}</description>" +
                "<pubDate>${r.date.atTime(10, 0).atZone(ZoneId.of("Australia/Sydney")).format(DateTimeFormatter.RFC_1123_DATE_TIME)}</pubDate>" +
                "<guid isPermaLink=\"true\">$link</guid></item>\n"
        }
        return Response(
            200, "application/rss+xml; charset=utf-8",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\"><channel>" +
                "<title>Food recalls</title><link>https://www.foodstandards.gov.au/food-recalls</link>" +
                "<description>Food recalls in Australia</description><language>en</language>\n$items</channel></rss>\n",
        )
    }

    private fun div(cls: String, label: String?, text: String?) =
        if (text == null) "" else "<div class=\"field $cls\">" +
            (label?.let { "<div class=\"field-label\">${xml(it)}</div>" } ?: "") + "<div class=\"field-item\">${xml(text)}</div></div>"

    private fun xml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    // ─── FSA food alerts (JSON-LD) ───────────────────────────────────────────

    fun fsa(request: Request): Response {
        val limit = request.query["_limit"]?.toIntOrNull() ?: 10
        val sort = request.query["_sort"] ?: "-created"
        if (limit < 0 || sort.removePrefix("-") != "created") {
            return Response.json(400, """{"error":"Bad _limit or _sort"}""")
        }
        val items = recalls("FSA").let { if (sort.startsWith("-")) it else it.reversed() }.take(limit)
        val def = "http://data.food.gov.uk/food-alerts/def/"
        return Response.json(200, buildJsonObject {
            put("@context", "http://data.food.gov.uk/food-alerts/id?_format=jsonld")
            putJsonObject("meta") {
                put("publisher", "Food Standards Agency")
                put("limit", limit)
                put("sort", sort)
                put("view", request.query["_view"] ?: "default")
            }
            putJsonArray("items") {
                items.forEach { r ->
                    addJsonObject {
                        put("@id", "http://data.food.gov.uk/food-alerts/id/${r.id}")
                        put("notation", r.id)
                        put("title", "${r.company} recalls ${r.products.map { it.text("name") }.distinct().joinToString(" and ")}")
                        putJsonArray("type") {
                            addJsonObject { put("@id", def + r.level) }
                            addJsonObject { put("@id", def + "Alert") }
                        }
                        put("created", r.date.toString())
                        putJsonObject("reportingBusiness") { put("commonName", r.company) }
                        putJsonArray("problem") { addJsonObject { put("riskStatement", r.reason) } }
                        putJsonArray("productDetails") {
                            r.products.forEach { p ->
                                addJsonObject {
                                    put("productName", p.text("name"))
                                    p.text("barcode")?.let { put("productCode", it) }
                                    p.text("pack")?.let { put("packSizeDescription", it) }
                                    putJsonArray("batchDescription") {
                                        addJsonObject {
                                            p.text("batch")?.let { put("batchCode", it) }
                                            p.text("best_before")?.let { put("bestBeforeDescription", it) }
                                            p.text("use_by")?.let { put("useByDescription", it) }
                                        }
                                    }
                                }
                            }
                        }
                        putJsonObject("alertURL") { put("@id", "https://www.food.gov.uk/news-alerts/alert/${r.id.lowercase()}") }
                    }
                }
            }
        }.toString())
    }

    // ─── openFDA food enforcement ────────────────────────────────────────────

    fun fda(request: Request): Response {
        val day = DateTimeFormatter.BASIC_ISO_DATE
        val search = request.query["search"]
        // Only a report_date range is understood as a search, and any other search gives 400 here,
        // while openFDA takes searches on many of its fields.
        val window = search?.let { Regex("report_date:\\[(\\d{8}) TO (\\d{8})]").matchEntire(it.trim()) }
            ?.groupValues?.let { LocalDate.parse(it[1], day)..LocalDate.parse(it[2], day) }
        val limit = request.query["limit"]?.toIntOrNull() ?: 1
        val sort = request.query["sort"]
        if ((search != null && window == null) || limit !in 0..1000 ||
            (sort != null && sort !in setOf("report_date:desc", "report_date:asc"))
        ) {
            return Response.json(400, """{"error":{"code":"BAD_REQUEST","message":"Invalid search, sort or limit"}}""")
        }
        val all = recalls("FDA").filter { window == null || it.date in window }
            .let { if (sort == "report_date:asc") it.reversed() else it }
        if (all.isEmpty()) return Response.json(404, """{"error":{"code":"NOT_FOUND","message":"No matches found!"}}""")
        return Response.json(200, buildJsonObject {
            putJsonObject("meta") {
                put("last_updated", LocalDate.now().toString())
                // skip is always 0 because this stub ignores openFDA's skip parameter, so paging
                // past the first limit results is not possible here.
                putJsonObject("results") { put("skip", 0); put("limit", limit); put("total", all.size) }
            }
            putJsonArray("results") {
                all.take(limit).forEach { r ->
                    addJsonObject {
                        put("recall_number", r.id)
                        // Every recall is reported as Ongoing here, whereas openFDA also gives
                        // other statuses, such as Completed or Terminated.
                        put("status", "Ongoing")
                        put("classification", r.level)
                        put("recalling_firm", r.company)
                        put("reason_for_recall", r.reason)
                        put("report_date", r.date.format(day))
                        put("product_description", r.products.joinToString("; ") { p ->
                            listOfNotNull(p.text("name"), p.text("pack"), p.text("barcode")?.let { "UPC $it" }).joinToString(", ")
                        })
                        put("code_info", r.products.flatMap { listOfNotNull(it.text("batch"), it.text("best_before")) }.joinToString(", "))
                    }
                }
            }
        }.toString())
    }
}

internal fun JsonObject.text(key: String): String? = (this[key] as? kotlinx.serialization.json.JsonPrimitive)?.contentOrNull
