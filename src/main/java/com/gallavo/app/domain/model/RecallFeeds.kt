/*
 * Turns the raw text of three food-recall feeds (FDA JSON, FSA JSON-LD and FSANZ RSS) into lists
 * of Recall values, and builds the request URLs for the first two. Each parser reads
 * source-specific fields, then passes the text it collects to the shared helpers barcodes,
 * severity, safeLink and unescape, so all sources come out with the same shape. Bad input never
 * throws out of a parser: a document that cannot be read gives an empty list, and an entry missing
 * its key field is skipped. The only state is the JSON configuration, which is never changed.
 */
package com.gallavo.app.domain.model

import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * Parsers and URL builders for the FDA (JSON), FSA (JSON-LD) and FSANZ (RSS)
 * recall feeds.
 */
object RecallFeeds {

    const val FSANZ_URL = "https://www.foodstandards.gov.au/food-recalls-rss.xml"

    // ─── URL builders ────────────────────────────────────────────────────────

    /** UK FSA Linked Data (JSON-LD) open data. */
    fun fsaUrl(limit: Int = 300) =
        "https://data.food.gov.uk/food-alerts/id?_limit=$limit&_sort=-created&_view=full"

    /** FDA food enforcement within a report-date window. Dates are epoch days. */
    fun fdaUrl(fromDay: Long, toDay: Long, limit: Int = 1000): String {
        // BASIC_ISO_DATE gives the compact yyyyMMdd form, the same form the FDA uses for
        // report_date, so the range query compares like with like.
        val f = DateTimeFormatter.BASIC_ISO_DATE
        val from = LocalDate.ofEpochDay(fromDay).format(f)
        val to = LocalDate.ofEpochDay(toDay).format(f)
        // The plus signs around TO stand for encoded spaces in the range syntax, and the
        // descending sort returns the newest reports first.
        return "https://api.fda.gov/food/enforcement.json?" +
            "search=report_date:[$from+TO+$to]&sort=report_date:desc&limit=$limit"
    }

    // ─── FDA JSON enforcement ────────────────────────────────────────────────

    fun parseFda(text: String): List<Recall> {
        // A non-object root or a missing or non-array "results" throws inside runCatching, so all
        // of these give an empty list.
        val results = runCatching { json.parseToJsonElement(text).jsonObject["results"]?.jsonArray }.getOrNull()
            ?: return emptyList()
        return results.mapNotNull { el ->
            val r = el as? JsonObject ?: return@mapNotNull null
            // The description is required because both the headline and the fallback id come from
            // it.
            val desc = r.str("product_description") ?: return@mapNotNull null
            // The code text is shown as details and also searched for barcodes, e.g. "5 012345
            // 678900" becomes 5012345678900, 13 digits.
            val code = r.str("code_info").orEmpty()
            Recall(
                id = "FDA:" + (r.str("recall_number") ?: desc.hashCode().toString()),
                source = "FDA",
                headline = desc.clean(),
                company = r.str("recalling_firm"),
                date = r.str("report_date")?.let {
                    // A report_date that cannot be parsed leaves the date null; the entry is still
                    // kept.
                    runCatching { LocalDate.parse(it, DateTimeFormatter.BASIC_ISO_DATE).toEpochDay() }.getOrNull()
                },
                reason = r.str("reason_for_recall").orEmpty().clean(),
                severity = when (r.str("classification")) {
                    "Class I" -> "High"; "Class III" -> "Low"; else -> "Medium"
                },
                details = code.clean(),
                codes = barcodes("$desc $code"),
            )
        }
    }

    // ─── FSA JSON-LD ─────────────────────────────────────────────────────────

    fun parseFsa(text: String): List<Recall> {
        // Failure cases match parseFda: any read error or a missing "items" array gives an empty
        // list.
        val items = runCatching { json.parseToJsonElement(text).jsonObject["items"]?.jsonArray }.getOrNull()
            ?: return emptyList()
        return items.mapNotNull { el ->
            val i = el as? JsonObject ?: return@mapNotNull null
            // Items without a notation are dropped, because the notation is the only id source.
            val notation = i.str("notation") ?: return@mapNotNull null
            // A missing or non-array productDetails counts as no products, and entries that are
            // not objects are ignored.
            val products = (i["productDetails"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
            // Duplicate product names are removed before they are joined into the headline.
            val names = products.mapNotNull { it.str("productName") }.distinct()

            // Everything a consumer might scan or match — product codes, pack sizes,
            // all batch fields — pooled into one searchable string.
            val batch = buildList {
                // For each product, its batch fields come first, then its product code and pack
                // size, and absent values are skipped. The same list becomes the details text and
                // the barcode input.
                products.forEach { p ->
                    (p["batchDescription"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().forEach { b ->
                        listOf(
                            b.str("batchCode"),
                            b.str("bestBeforeDescription")?.let { "Best before $it" },
                            b.str("useByDescription")?.let { "Use by $it" },
                            b.str("bestBeforeDate"),
                            b.str("useByDate"),
                        ).forEach { it?.let(::add) }
                    }
                    listOfNotNull(p.str("productCode"), p.str("packSizeDescription")).forEach { add(it) }
                }
            }
            // The title stands in for both the headline and the reason when those come out blank.
            val title = i.str("title").orEmpty()
            // Type entries may be objects carrying @id or bare strings, and both are accepted. Any
            // id ending in "/AA" forces High severity whatever the text says.
            val typeIds = (i["type"] as? JsonArray).orEmpty()
                .mapNotNull { (it as? JsonObject)?.str("@id") ?: it.str() }
            // Several risk statements are joined with spaces into one reason.
            val risk = (i["problem"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
                .mapNotNull { it.str("riskStatement") }.joinToString(" ")
            val reason = risk.ifBlank { title }
            Recall(
                id = "FSA:" + notation,
                source = "FSA",
                headline = names.joinToString(", ").ifBlank { title },
                company = (i["reportingBusiness"] as? JsonObject)?.str("commonName"),
                date = i.str("created")?.take(10)
                    ?.let { runCatching { LocalDate.parse(it).toEpochDay() }.getOrNull() },
                reason = reason,
                severity = if (typeIds.any { it.endsWith("/AA") }) "High" else severity(reason),
                details = batch.joinToString(" · "),
                codes = barcodes(batch.joinToString(" · ")),
                link = ((i["alertURL"] as? JsonObject)?.str("@id") ?: i.str("alertURL"))
                    ?.let { safeLink(it) },
            )
        }
    }

    // ─── FSANZ RSS ───────────────────────────────────────────────────────────

    fun parseFsanz(text: String): List<Recall> =
        Regex("<item>(.*?)</item>", RegexOption.DOT_MATCHES_ALL).findAll(text).mapNotNull { m ->
            val item = m.groupValues[1]
            // Items without a title are dropped. The title is entity-decoded before whitespace is
            // collapsed, so a decoded &nbsp; is collapsed too.
            val title = tagContent(item, "title")?.let { unescape(it) }?.clean() ?: return@mapNotNull null
            // The description holds escaped markup. Decoding it first turns it into real tags that
            // the class regex in field can match.
            val desc = unescape(tagContent(item, "description").orEmpty())
            // pubDate is read as RFC 1123; a malformed value gives a null date.
            val date = tagContent(item, "pubDate")?.let {
                runCatching { ZonedDateTime.parse(it.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toLocalDate().toEpochDay() }.getOrNull()
            }
            // field takes the text after the first class attribute containing cls, up to a pair of
            // closing divs. It strips tags, then drops the leading '>' and the label. Example:
            // ><div>Problem</div><div>Listeria becomes "> Problem Listeria", then "Listeria". A
            // missing field gives "".
            fun field(cls: String, label: String): String = Regex(
                "class=\"[^\"]*$cls[^\"]*\"(.*?)</div>\\s*</div>", RegexOption.DOT_MATCHES_ALL,
            ).find(desc)?.groupValues?.get(1)
                ?.let { unescape(it.replace(Regex("<[^>]+>"), " ")).clean() }
                ?.trimStart('>', ' ')?.removePrefix(label)?.trim().orEmpty()
            val problem = field("field-problem", "Problem")
            val hazard = field("field-food-safety-hazard", "Food safety hazard")
            val recallType = field("field-recall-type", "Recall reason")
            // The Problem text is preferred, and the recall type is used only when Problem is
            // blank.
            val reason = problem.ifBlank { recallType }
            val dates = field("field-date-marking", "Date marking(s)")
            // Id from the last space-separated part of the guid, else the title's hash.
            val stableId = tagContent(item, "guid")?.trim()?.substringAfterLast(' ')
                ?: title.hashCode().toString()
            // Severity is judged on the recall type, reason and hazard together, while barcodes
            // come only from the date-marking text.
            Recall(
                id = "FSANZ:" + stableId,
                source = "FSANZ",
                headline = title,
                company = field("field-recall-business", "").ifBlank { null },
                date = date,
                reason = reason,
                severity = severity("$recallType $reason $hazard"),
                details = dates,
                codes = barcodes(dates),
                link = tagContent(item, "link")?.trim()?.let { safeLink(it) },
            )
        }.toList()

    // ─── internals ───────────────────────────────────────────────────────────

    private fun tagContent(s: String, tag: String): String? =
        Regex("<$tag[^>]*>(.*?)</$tag>", RegexOption.DOT_MATCHES_ALL).find(s)?.groupValues?.get(1)

    /** Coarse severity from the recall-reason text. */
    fun severity(reason: String): String {
        // Lowercasing makes every match case-insensitive. HIGH is tested first, so "undeclared
        // milk, labelling error" is High. "label error" is Low, and "foreign matter" is Medium.
        val q = reason.lowercase()
        return when {
            HIGH.any { it in q } -> "High"
            ("quality" in q || "labelling" in q || ("label" in q && "allerg" !in q)) -> "Low"
            else -> "Medium"
        }
    }

    /**
     * These are matched as substrings anywhere in the text, so "metal" also matches "metallic".
     */
    private val HIGH = listOf(
        "listeria", "salmonella", "e. coli", "e.coli", "stec", "botulin", "clostridium",
        "undeclared", "allerg", "peanut", "glass", "metal", "hepatitis", "norovirus",
        "toxin", "cronobacter", "choking",
    )

    /** Distinct digit runs that look like scannable codes (8–14 digits), leading zeros dropped. */
    fun barcodes(text: String): List<String> =
        Regex("\\d[\\d \\-]{6,20}\\d").findAll(text)
            .map { it.value.filter(Char::isDigit) }
            .filter { it.length in 8..14 }
            .map { it.trimStart('0') }
            .distinct()
            .toList()

    /**
     * Runs of any whitespace, including newlines, become single spaces, and the ends are trimmed.
     */
    private fun String.clean() = replace(Regex("\\s+"), " ").trim()

    /**
     * A recall entry's outbound link, trimmed: HTTPS only, no whitespace, at most
     * 1000 characters; anything else gives null.
     */
    fun safeLink(u: String): String? {
        // Surrounding whitespace is trimmed first, so only whitespace inside the link rejects it.
        val s = u.trim()
        if (!s.startsWith("https://", ignoreCase = true) || s.length > 1000) return null
        if (s.any { it.isWhitespace() }) return null
        return s
    }

    // Decodes numeric entities and a few named ones; &amp; is replaced last.
    fun unescape(s: String): String {
        var r = s
        // Decimal entities are decoded first. A number too large for Int makes toIntOrNull return
        // null, which leaves the entity text as it was.
        r = r.replace(Regex("&#(\\d+);")) { m -> m.groupValues[1].toIntOrNull()?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) } ?: m.value }
        r = r.replace(Regex("&#x([0-9a-fA-F]+);")) { m -> m.groupValues[1].toIntOrNull(16)?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) } ?: m.value }
        // Because &amp; is replaced last, "&amp;lt;" becomes "&lt;" and not "<", so double-escaped
        // text is decoded only one level.
        return r.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&nbsp;", " ")
            .replace("&ndash;", "–").replace("&mdash;", "—")
            .replace("&rsquo;", "’").replace("&lsquo;", "‘")
            .replace("&amp;", "&")
    }

    /**
     * Lenient mode lets the parser accept JSON that does not strictly follow the format, such as
     * unquoted strings.
     */
    private val json = Json { isLenient = true }

    /**
     * A non-primitive value, a JSON null or a blank string all give null, so callers can treat
     * missing and empty fields the same way.
     */
    private fun JsonObject.str(key: String): String? {
        val p = this[key] as? JsonPrimitive ?: return null
        val c = p.contentOrNull ?: return null
        return c.trim().ifEmpty { null }
    }

    /**
     * This is the element form of str, used for array members such as bare type ids.
     */
    private fun JsonElement?.str(): String? =
        (this as? JsonPrimitive)?.contentOrNull?.trim()?.ifEmpty { null }
}
