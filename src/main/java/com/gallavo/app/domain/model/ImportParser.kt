/*
 * Reads import files into sheets and sheet rows into draft items. text decodes bytes by their
 * byte-order mark (UTF-8 without one, or Windows-1252 when that isn't valid UTF-8); xlsx reads
 * every tab of an Excel workbook, delimited reads CSV or tab/semicolon-separated text with quoted
 * cells, and json reads a list of flat objects. drafts turns each row into an item through the
 * column mapping: cells are read as their target needs (numbers with "1,200" as twelve hundred,
 * dates in the household's order, money in minor units with any currency written in the cell,
 * yes/no by the column's yes values), and a value a field can't hold goes to Notes with a problem
 * noted. set applies one value to an item; ItemRemap uses it too.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.util.Clean
import com.gallavo.app.util.Fmt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import org.w3c.dom.Element
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.time.LocalDate
import java.time.Month
import java.util.zip.ZipInputStream
import javax.xml.parsers.DocumentBuilderFactory

object ImportParser {
    /** Largest workbook part read, against zip bombs. */
    private const val MAX_PART = 64L * 1024 * 1024
    /**
     * These words are compared after trimming and lowercasing, and drafts falls back to them for
     * any yes/no column that has no chosen yes values of its own.
     */
    private val YES = setOf("yes", "y", "true", "1", "x", "✓", "✔")

    // ── Files → sheets ──

    fun text(bytes: ByteArray): String {
        // Decodes from an offset, so the byte-order mark found below is left out of the text.
        fun from(off: Int, cs: Charset) = String(bytes, off, bytes.size - off, cs)
        return when {
            bytes.size >= 3 && bytes[0] == 0xEF.toByte() && bytes[1] == 0xBB.toByte() && bytes[2] == 0xBF.toByte() -> from(3, Charsets.UTF_8)
            bytes.size >= 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xFE.toByte() -> from(2, Charsets.UTF_16LE)
            bytes.size >= 2 && bytes[0] == 0xFE.toByte() && bytes[1] == 0xFF.toByte() -> from(2, Charsets.UTF_16BE)
            else -> try {
                // The strict decoder throws on malformed bytes instead of putting in replacement
                // characters, which is what lets a file that isn't UTF-8 fall through to
                // Windows-1252.
                Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString()
            } catch (_: CharacterCodingException) { from(0, Charset.forName("windows-1252")) }
        }
    }

    /** A zip file, which is what an .xlsx workbook is. */
    fun isXlsx(bytes: ByteArray): Boolean =
        bytes.size > 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte() && bytes[2] == 3.toByte() && bytes[3] == 4.toByte()

    /** Every tab of a workbook with at least a header row; [progress] gets the share done and the tab's name. */
    fun xlsx(bytes: ByteArray, progress: (Float, String?) -> Unit): List<ImportSheet> {
        // Parts are keyed by their entry name, and later looked up by the same "xl/..." paths.
        val parts = HashMap<String, ByteArray>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            while (true) {
                // Only .xml and .rels entries are kept; any other kind of entry is skipped unread.
                val e = zip.nextEntry ?: break
                if (!e.name.endsWith(".xml") && !e.name.endsWith(".rels")) continue
                val out = java.io.ByteArrayOutputStream()
                val buf = ByteArray(8192)
                while (true) {
                    val n = zip.read(buf); if (n < 0) break
                    out.write(buf, 0, n)
                    // The size check runs after each 8 KB chunk, so a part over MAX_PART stops the
                    // whole import with an IllegalArgumentException rather than returning a
                    // partial workbook.
                    require(out.size() <= MAX_PART) { "workbook too large" }
                }
                // The leading slash is dropped so an entry stored as "/xl/workbook.xml" is found
                // under "xl/workbook.xml".
                parts[e.name.removePrefix("/")] = out.toByteArray()
            }
        }
        // Parses a part on each call and gives null when the workbook has no such part, so every
        // lookup below falls back to empty.
        fun doc(name: String) = parts[name]?.let { xml(it) }
        // Shared strings are indexed by position; each entry joins all of its text runs, so rich
        // text such as "Can" + "ned" reads as "Canned".
        val shared = doc("xl/sharedStrings.xml")?.let { d ->
            d.elements("si").map { si -> si.elements("t").joinToString("") { it.textContent } }
        }.orEmpty()
        // Maps each relationship Id to its target relative to xl/, so "/xl/worksheets/sheet1.xml"
        // and "worksheets/sheet1.xml" both become "worksheets/sheet1.xml".
        val rels = doc("xl/_rels/workbook.xml.rels")?.elements("Relationship")
            ?.associate { it.getAttribute("Id") to it.getAttribute("Target").removePrefix("/").removePrefix("xl/") }.orEmpty()
        // Tabs keep workbook order. The factory isn't namespace-aware, so the attribute must be
        // asked for by its literal qualified name "r:id".
        val tabs = doc("xl/workbook.xml")?.elements("sheet")?.map { it.getAttribute("name") to rels[it.getAttribute("r:id")] }.orEmpty()
        // Progress is reported before and after each tab; with 4 tabs the second tab reports 0.25
        // and then 0.5.
        return tabs.mapIndexedNotNull { i, (name, target) ->
            progress(i.toFloat() / tabs.size, name)
            // A tab with no relationship or no part is dropped instead of failing the import.
            val sheet = target?.let { doc("xl/$it") } ?: return@mapIndexedNotNull null
            // Each row becomes a list of cell texts indexed by column, so gaps between filled
            // cells line up with the header.
            val grid = sheet.elements("row").map { row ->
                val cells = sortedMapOf<Int, String>()
                row.elements("c").forEach { c ->
                    val col = c.getAttribute("r").ifEmpty { null }?.let(::column) ?: if (cells.isEmpty()) 0 else cells.lastKey() + 1
                    val v = c.elements("v").firstOrNull()?.textContent
                    // A missing or unknown type attribute is treated as a number and tidied by
                    // excelNumber; a shared-string index out of range gives an empty cell.
                    cells[col] = when (c.getAttribute("t")) {
                        "s" -> v?.toIntOrNull()?.let { shared.getOrNull(it) }.orEmpty()
                        "inlineStr" -> c.elements("t").joinToString("") { it.textContent }
                        "b" -> if (v == "1") "TRUE" else "FALSE"
                        "str", "e" -> v.orEmpty()
                        else -> v?.let(::excelNumber).orEmpty()
                    }
                }
                // Gaps are filled with empty text, so cells in A and C give ["a", "", "c"]; a row
                // with no cells gives an empty list, which sheetOf later drops.
                if (cells.isEmpty()) emptyList() else List(cells.lastKey() + 1) { cells[it].orEmpty() }
            }
            // Both progress calls for a tab run before sheetOf, so a tab that sheetOf drops still
            // counts toward the share done.
            progress((i + 1f) / tabs.size, name)
            // Null when the tab has no row with any text, and mapIndexedNotNull then leaves the
            // tab out.
            sheetOf(name, grid)
        }
    }

    /**
     * A fresh factory for each part, with DOCTYPE declarations refused and entity references not
     * expanded.
     */
    private fun xml(bytes: ByteArray) = DocumentBuilderFactory.newInstance().apply {
        // Wrapped in runCatching because a parser that doesn't know this feature throws, and
        // parsing should still go on.
        runCatching { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }
        isExpandEntityReferences = false
    }.newDocumentBuilder().parse(ByteArrayInputStream(bytes))

    /**
     * Works on a Document or an Element; getElementsByTagName searches all descendants, in
     * document order.
     */
    private fun org.w3c.dom.Node.elements(tag: String): List<Element> {
        // Any node that is neither a Document nor an Element makes this cast throw.
        val list = (this as? org.w3c.dom.Document)?.getElementsByTagName(tag) ?: (this as Element).getElementsByTagName(tag)
        return (0 until list.length).map { list.item(it) as Element }
    }

    /** "C12" → 2. */
    private fun column(ref: String): Int = ref.takeWhile { it.isLetter() }.fold(0) { acc, c -> acc * 26 + (c.uppercaseChar() - 'A' + 1) } - 1

    /** Excel's binary doubles (0.30000000000000004) back to what was typed. */
    private fun excelNumber(v: String): String =
        v.toBigDecimalOrNull()?.round(java.math.MathContext(15))?.stripTrailingZeros()?.toPlainString() ?: v

    private fun sheetOf(name: String, grid: List<List<String>>): ImportSheet? {
        // Every cell goes through Clean.oneLine first, so rows whose cells all end up empty are
        // dropped wherever they stand, including above the header.
        val rows = grid.map { r -> r.map { Clean.oneLine(it) } }.filter { r -> r.any { it.isNotEmpty() } }
        if (rows.isEmpty()) return null
        // The first row left is the header and the rest are data rows, so a sheet with only a
        // header has no rows.
        return ImportSheet(name, rows.first(), rows.drop(1))
    }

    /** CSV or tab/semicolon-separated text; the separator is the one the header line uses most. */
    fun delimited(text: String, ext: String): ImportSheet {
        // A U+FEFF left at the start is removed, so it doesn't become part of the first header.
        val body = text.removePrefix("\uFEFF")
        val head = body.lineSequence().firstOrNull().orEmpty()
        // Only the first line is counted. maxBy keeps the first of equal counts, so comma wins
        // ties, including a header with no separator at all.
        val sep = if (ext.equals("tsv", true) || ext.equals("tab", true)) '\t'
            else listOf(',', '\t', ';').maxBy { c -> head.count { it == c } }
        val rows = mutableListOf<List<String>>()
        var row = mutableListOf<String>()
        val cell = StringBuilder()
        // True between an opening quote and its closing quote. While it is set, separators and
        // line breaks are kept as part of the cell.
        var quoted = false
        var i = 0
        while (i < body.length) {
            val c = body[i]
            when {
                // Inside quotes a doubled quote is one literal quote, and the second one is
                // skipped: "a""b" reads as a"b.
                quoted && c == '"' && body.getOrNull(i + 1) == '"' -> { cell.append('"'); i++ }
                // A quote opens a cell only when nothing has been read into it yet, so 5" screen
                // keeps its quote as text.
                c == '"' && (quoted || cell.isEmpty()) -> quoted = !quoted
                quoted -> cell.append(c)
                c == sep -> { row += cell.toString(); cell.clear() }
                c == '\n' || c == '\r' -> {
                    // CRLF is one line break; a lone CR or LF also ends the row, and a blank line
                    // becomes a row of one empty cell that sheetOf drops.
                    if (c == '\r' && body.getOrNull(i + 1) == '\n') i++
                    row += cell.toString(); cell.clear(); rows += row; row = mutableListOf()
                }
                else -> cell.append(c)
            }
            // Advances past the current character; the doubled-quote and CRLF cases have already
            // stepped over their second character.
            i++
        }
        // Saves a last line that has no line break after it; after a trailing newline both are
        // empty, so no extra row is added.
        if (cell.isNotEmpty() || row.isNotEmpty()) { row += cell.toString(); rows += row }
        // Never null: a file with no text still gives a sheet, with no headers and no rows, named
        // after the extension in upper case, such as "CSV".
        return sheetOf(ext.uppercase(), rows) ?: ImportSheet(ext.uppercase(), emptyList(), emptyList())
    }

    /** A list of flat objects (at the top or under "items"); null when the text holds none. */
    fun json(text: String, ext: String): ImportSheet? {
        // Surrounding whitespace and a byte-order mark are trimmed first; text that doesn't parse
        // as JSON gives null rather than an error.
        val root = runCatching { Json.parseToJsonElement(text.trim('\uFEFF', ' ', '\n', '\r', '\t')) }.getOrNull() ?: return null
        // A top-level array is used as it is; an object is used only when its "items" member is an
        // array.
        val list = (root as? JsonArray) ?: ((root as? JsonObject)?.get("items") as? JsonArray) ?: return null
        // Entries that aren't objects are skipped, and a list with no objects gives null.
        val objects = list.filterIsInstance<JsonObject>().ifEmpty { return null }
        // Headers are every key seen, in first-seen order: [{a, b}, {b, c}] gives a, b, c.
        val headers = objects.flatMap { it.keys }.distinct()
        val rows = objects.map { o ->
            headers.map { h -> o[h]?.let { (it as? JsonPrimitive)?.contentOrNull ?: if (it is JsonPrimitive) "" else it.toString() }.orEmpty() }
        }
        return ImportSheet(ext.uppercase(), headers, rows)
    }

    // ── Cells ──

    /** A number as typed in a sheet: "1,200" is twelve hundred, "45%" is 45; a unit after it is ignored. */
    fun number(s: String?): Double? {
        // Null for null or blank input; a trailing percent sign is dropped, with any spaces around
        // it.
        val t = s?.trim()?.removeSuffix("%")?.trim()?.ifEmpty { null } ?: return null
        // When the whole text isn't a number, its leading run of digits, dots and commas (with an
        // optional minus) is tried, so "12 kg" reads as 12.
        return Fmt.parseNumber(t) ?: Regex("^-?[\\d.,]+").find(t)?.value?.let { Fmt.parseNumber(it) }
    }

    /**
     * A date as an epoch day: ISO (2027-03-05), day/month/year in the order [dateFormat] gives
     * (DD/MM/YYYY, MM/DD/YYYY or YYYY/MM/DD), with month names ("5 Sept 2027", "Mar 5, 2027"),
     * or an Excel day number. Two-digit years are this century.
     */
    fun date(s: String?, dateFormat: String): Long? {
        // Lowercased, so "MAR" and "Mar" match a month the same way.
        val t = s?.trim()?.lowercase()?.ifEmpty { null } ?: return null
        // Any text that is a plain number is a day count from 1899-12-30: "1" is 1899-12-31.
        // Numbers outside the range give null, and no other reading is tried.
        t.toDoubleOrNull()?.let { n -> return if (n in 1.0..109574.0) LocalDate.of(1899, 12, 30).plusDays(n.toLong()).toEpochDay() else null }
        // Splits into runs of letters and runs of digits, so "5-Sept-2027" gives 5, sept and 2027.
        val parts = Regex("[a-z]+|\\d+").findAll(t).map { it.value }.toList()
        // One- and two-digit years are taken as 2000 plus the value: "27" is 2027 and "5" is 2005.
        fun year(p: String) = p.toIntOrNull()?.let { if (p.length <= 2) 2000 + it else it }
        // The first word that names a month is used; other words such as "of" are skipped.
        val month = parts.firstNotNullOfOrNull { p -> if (p[0].isLetter()) monthOf(p) else null }
        val nums = parts.filter { it[0].isDigit() }
        // Impossible dates such as 31/02/2027 make LocalDate throw, and runCatching turns that
        // into null.
        return runCatching {
            when {
                month != null && nums.size >= 2 -> {
                    // With a month name, a four-digit first number is the year ("2027 Mar 5");
                    // otherwise the day comes first ("Mar 5, 2027" and "5 Sept 2027").
                    val (d, y) = if (nums[0].length == 4) nums[1] to nums[0] else nums[0] to nums[1]
                    LocalDate.of(year(y)!!, month, d.toInt())
                }
                // A four-digit first number means year, month, day whatever dateFormat says, so
                // the YYYY/MM/DD setting needs no case of its own.
                nums.size >= 3 && nums[0].length == 4 -> LocalDate.of(nums[0].toInt(), nums[1].toInt(), nums[2].toInt())
                // Month first: "03/05/27" is 5 March 2027.
                nums.size >= 3 && dateFormat.startsWith("MM") -> LocalDate.of(year(nums[2])!!, nums[0].toInt(), nums[1].toInt())
                // Every other format is day first: "03/05/27" is 3 May 2027.
                nums.size >= 3 -> LocalDate.of(year(nums[2])!!, nums[1].toInt(), nums[0].toInt())
                else -> null
            }?.toEpochDay()
        }.getOrNull()
    }

    /**
     * Matches on the first three letters, so "sept" and "september" both give 9, and words shorter
     * than three letters give null.
     */
    private fun monthOf(word: String): Int? =
        if (word.length < 3) null else Month.entries.firstOrNull { it.name.lowercase().startsWith(word.take(3)) }?.value

    /** Money in minor units and any currency code written in the cell ("AUD 12.50"). */
    fun money(s: String?): Pair<Long, String?>? {
        val t = s?.trim()?.ifEmpty { null } ?: return null
        // Only the first three-letter word is tried; it counts as the currency only if
        // java.util.Currency knows the code. Uppercasing means "aud 12.50" also gives AUD.
        val cur = Regex("\\b[A-Z]{3}\\b").find(t.uppercase())?.value
            ?.takeIf { runCatching { java.util.Currency.getInstance(it) }.isSuccess }
        // When Fmt.parseMoney reads no amount, the whole result is null, even if a currency code
        // was found.
        return Fmt.parseMoney(t)?.let { it to cur }
    }

    /**
     * Null or any value not in YES is false.
     */
    private fun yes(s: String?): Boolean = s?.trim()?.lowercase() in YES

    // ── Values → items ──

    /** A new item to fill, before any cell is read. */
    fun blank(now: Long): ItemEntity = ItemEntity(id = "", name = "", categoryKey = "", quantity = 1.0, createdAt = now, updatedAt = now)

    /**
     * [item] and its category [fields] with [value] set for [target] ([fieldKey] for a category
     * field). A value the target can't hold is added to Notes, and the third part says so.
     */
    fun set(
        item: ItemEntity, fields: Map<String, String>, target: ImportTarget, value: String, fieldKey: String?,
        dateFormat: String, currency: String,
    ): Triple<ItemEntity, Map<String, String>, String?> {
        val v = value.trim()
        // Keeps the existing notes and adds a line such as "Quantity: lots", returning the message
        // Could not parse quantity ("lots"); the fields are passed back unchanged.
        fun bad(what: String) = Triple(
            item.copy(notes = listOfNotNull(item.notes, "${target.label}: $v").joinToString("\n")), fields,
            "Could not parse $what (\"$v\")",
        )
        fun ok(i: ItemEntity) = Triple(i, fields, null)
        // Named after the target's own label, so a failed Min units value reports "min units".
        fun num(f: (Double) -> ItemEntity) = number(v)?.let { ok(f(it)) } ?: bad(target.label.lowercase())
        fun day(f: (Long) -> ItemEntity) = date(v, dateFormat)?.let { ok(f(it)) } ?: bad("date")
        // An empty cell clears the field to null instead of storing empty text.
        fun text(f: (String?) -> ItemEntity) = ok(f(v.ifEmpty { null }))
        // A unit word at the end of the cell, any case, kept as typed: "500 g" gives "g" and "2 fl
        // oz" gives "fl oz". Only the two weight targets use it.
        val unitIn = Regex("(?i)\\b(kg|g|mg|lb|lbs|oz|ml|l|fl oz|gal)\\s*$").find(v)?.value?.trim()
        return when (target) {
            ImportTarget.Name -> ok(item.copy(name = Clean.oneLine(v)))
            ImportTarget.Quantity -> num { item.copy(quantity = it) }
            // A new category clears the lower levels, so keys left from another category don't
            // stay on the item.
            ImportTarget.Category -> Categories.byLabel(v)?.let { ok(item.copy(categoryKey = it.key, subcategoryKey = null, typeKey = null, specificTypeKey = null)) } ?: bad("category")
            // Each lower level is looked up under the keys already on the item, matching the label
            // in any case or the key Categories.keyOf makes. It fails when the parent level hasn't
            // been set first.
            ImportTarget.Subcategory -> Categories.byKey(item.categoryKey)?.subcategories
                ?.firstOrNull { it.label.equals(v, true) || it.key == Categories.keyOf(v) }
                ?.let { ok(item.copy(subcategoryKey = it.key, typeKey = null, specificTypeKey = null)) } ?: bad("subcategory")
            ImportTarget.Type -> Categories.subcategory(item.categoryKey, item.subcategoryKey)?.types
                ?.firstOrNull { it.label.equals(v, true) || it.key == Categories.keyOf(v) }
                ?.let { ok(item.copy(typeKey = it.key, specificTypeKey = null)) } ?: bad("type")
            ImportTarget.SpecificType -> Categories.type(item.categoryKey, item.subcategoryKey, item.typeKey)?.specifics
                ?.firstOrNull { it.label.equals(v, true) || it.key == Categories.keyOf(v) }
                ?.let { ok(item.copy(specificTypeKey = it.key)) } ?: bad("specific type")
            ImportTarget.Emoji -> text { item.copy(icon = it) }
            ImportTarget.Brand -> text { item.copy(brand = it) }
            ImportTarget.Description -> text { item.copy(description = it) }
            ImportTarget.Use -> text { item.copy(useText = it) }
            // Adds to the notes instead of replacing them, so values that bad() moved to Notes
            // earlier are kept.
            ImportTarget.Notes -> text { n -> item.copy(notes = listOfNotNull(item.notes, n).joinToString("\n").ifEmpty { null }) }
            ImportTarget.Label -> text { item.copy(labelText = it) }
            ImportTarget.Barcode -> text { item.copy(barcode = it) }
            ImportTarget.SerialNumber -> text { item.copy(serialNumber = it) }
            ImportTarget.ModelNumber -> text { item.copy(modelNumber = it) }
            ImportTarget.BatchNumber -> text { item.copy(batchNumber = it) }
            ImportTarget.Condition -> text { item.copy(condition = it) }
            ImportTarget.CountryOfOrigin -> text { item.copy(countryOfOrigin = it) }
            ImportTarget.AcquiredFrom -> text { item.copy(acquiredFrom = it) }
            ImportTarget.AcquisitionMethod -> text { item.copy(acquisitionMethod = it) }
            // Stored in upper case, so "aud" is kept as "AUD".
            ImportTarget.Currency -> text { item.copy(currency = it?.uppercase()) }
            // Rounded to a whole count: 2.4 becomes 2, and a count of 0 or less is stored as null.
            ImportTarget.UnitsPerPack -> num { item.copy(unitsPerPack = Math.round(it).toInt().takeIf { n -> n > 0 }) }
            ImportTarget.UnitLabel -> text { item.copy(unitLabel = it) }
            ImportTarget.MinUnits -> num { item.copy(minUnits = it) }
            ImportTarget.TargetUnits -> num { item.copy(targetUnits = it) }
            ImportTarget.MaxUnits -> num { item.copy(maxUnits = it) }
            // "500 g" stores 500 with unit g; a bare number keeps the unit already on the item.
            ImportTarget.NetWeight -> num { item.copy(netWeight = it, weightUnit = unitIn ?: item.weightUnit) }
            ImportTarget.GrossWeight -> num { item.copy(grossWeight = it, grossUnit = unitIn ?: item.grossUnit) }
            // An empty cell keeps the current unit instead of clearing it.
            ImportTarget.WeightUnit -> text { item.copy(weightUnit = it ?: item.weightUnit) }
            ImportTarget.Capacity -> num { item.copy(refillCapacity = it) }
            ImportTarget.CurrentFill -> num { item.copy(refillCurrent = it) }
            ImportTarget.ExpiryDate -> day { item.copy(expiryDate = it) }
            ImportTarget.RotationDate -> day { item.copy(rotationDate = it) }
            ImportTarget.ManufactureDate -> day { item.copy(manufactureDate = it) }
            ImportTarget.PurchaseDate -> day { item.copy(purchaseDate = it) }
            ImportTarget.WarrantyExpiry -> day { item.copy(warrantyExpiry = it) }
            // The currency comes from the cell first, then from the item, then from the default
            // passed in.
            ImportTarget.PurchasePrice -> money(v)?.let { (m, c) -> ok(item.copy(purchasePriceMinor = m, currency = c ?: item.currency ?: currency)) } ?: bad("price")
            ImportTarget.ReplacementValue -> money(v)?.let { (m, c) -> ok(item.copy(replacementValueMinor = m, currency = c ?: item.currency ?: currency)) } ?: bad("price")
            // Anything other than a yes word sets false, so a mapped cell always sets the flag.
            ImportTarget.Essential -> ok(item.copy(essential = yes(v)))
            ImportTarget.Donation -> ok(item.copy(donation = yes(v)))
            ImportTarget.Opened -> ok(item.copy(opened = yes(v)))
            ImportTarget.ReadyToEat, ImportTarget.Rehydrate, ImportTarget.CookingRequired, ImportTarget.IngredientCondiment ->
                Triple(item, if (yes(v)) fields + (FoodPrep.FIELD.key to target.label) else fields, null)
            ImportTarget.Site, ImportTarget.Building, ImportTarget.Level, ImportTarget.Room, ImportTarget.Area,
            ImportTarget.Container, ImportTarget.Section -> ok(item.copy(locationId = v.ifEmpty { null }))
            // A Field value without a key is dropped, with no problem reported.
            ImportTarget.Field -> Triple(item, if (fieldKey == null) fields else fields + (fieldKey to v), null)
        }
    }

    /** What [item] holds for [target] now (the key for a category level, the location id for a place). */
    fun current(item: ItemEntity, target: ImportTarget): Any? = when (target) {
        ImportTarget.Name -> item.name
        ImportTarget.Quantity -> item.quantity
        ImportTarget.Category -> item.categoryKey
        ImportTarget.Subcategory -> item.subcategoryKey
        ImportTarget.Type -> item.typeKey
        ImportTarget.SpecificType -> item.specificTypeKey
        ImportTarget.Emoji -> item.icon
        ImportTarget.Brand -> item.brand
        ImportTarget.Description -> item.description
        ImportTarget.Use -> item.useText
        ImportTarget.Notes -> item.notes
        ImportTarget.Label -> item.labelText
        ImportTarget.Barcode -> item.barcode
        ImportTarget.SerialNumber -> item.serialNumber
        ImportTarget.ModelNumber -> item.modelNumber
        ImportTarget.BatchNumber -> item.batchNumber
        ImportTarget.Condition -> item.condition
        ImportTarget.CountryOfOrigin -> item.countryOfOrigin
        ImportTarget.AcquiredFrom -> item.acquiredFrom
        ImportTarget.AcquisitionMethod -> item.acquisitionMethod
        ImportTarget.Currency -> item.currency
        ImportTarget.UnitsPerPack -> item.unitsPerPack
        ImportTarget.UnitLabel -> item.unitLabel
        ImportTarget.MinUnits -> item.minUnits
        ImportTarget.TargetUnits -> item.targetUnits
        ImportTarget.MaxUnits -> item.maxUnits
        ImportTarget.NetWeight -> item.netWeight
        ImportTarget.GrossWeight -> item.grossWeight
        ImportTarget.WeightUnit -> item.weightUnit
        ImportTarget.Capacity -> item.refillCapacity
        ImportTarget.CurrentFill -> item.refillCurrent
        ImportTarget.ExpiryDate -> item.expiryDate
        ImportTarget.RotationDate -> item.rotationDate
        ImportTarget.ManufactureDate -> item.manufactureDate
        ImportTarget.PurchaseDate -> item.purchaseDate
        ImportTarget.WarrantyExpiry -> item.warrantyExpiry
        ImportTarget.PurchasePrice -> item.purchasePriceMinor
        ImportTarget.ReplacementValue -> item.replacementValueMinor
        ImportTarget.Essential -> item.essential
        ImportTarget.Donation -> item.donation
        ImportTarget.Opened -> item.opened
        // The prep choices and Field live in the category fields, so there is no single item value
        // to return.
        ImportTarget.ReadyToEat, ImportTarget.Rehydrate, ImportTarget.CookingRequired, ImportTarget.IngredientCondiment,
        ImportTarget.Field -> null
        ImportTarget.Site, ImportTarget.Building, ImportTarget.Level, ImportTarget.Room, ImportTarget.Area,
        ImportTarget.Container, ImportTarget.Section -> item.locationId
    }

    /** The id of the location [place] names in [tree] (each level by name, any case), or null. */
    fun locationOf(tree: LocationTree, place: List<Pair<LocType, String>>): String? {
        // Names are compared trimmed and in lower case; the last level after sorting by
        // LocationOfLocTypeOrder is the node searched for.
        val want = place.sortedWith(LocationOfLocTypeOrder()).map { (t, n) -> t.key to n.trim().lowercase() }
        if (want.isEmpty()) return null
        // Candidates are the nodes of that level's type with that name; with no levels given there
        // is nothing to look for.
        return tree.nodes.filter { it.type == want.last().first && it.name.trim().lowercase() == want.last().second }
            .firstOrNull { n ->
                val path = tree.path(n.id)
                // The first candidate whose path has a node matching every named level by type and
                // name wins. Levels not named don't narrow the search, so Room "Kitchen" alone
                // gives the first kitchen found.
                want.all { (t, name) -> path.any { it.type == t && it.name.trim().lowercase() == name } }
            }?.id
    }

    /**
     * One draft per row. [cols] maps targets to their columns, [fieldKeys] a Field column to its
     * category field key and [yesValues] a yes/no target's name to the cell values that mean yes
     * per column (the usual yes words when none are chosen); [fixed] values apply to every row
     * that leaves their target empty.
     */
    fun drafts(
        sheet: ImportSheet,
        cols: Map<ImportTarget, List<Int>>,
        fieldKeys: Map<Int, String>,
        yesValues: Map<String, Map<Int, Set<String>>>,
        fixed: List<FieldValue>,
        tree: LocationTree,
        dateFormat: String,
        currency: String,
        now: Long,
    ): List<ImportDraft> = sheet.rows.mapIndexed { index, cells ->
        val cell = RowCellValue(cols, cells, sheet) { c, row, _, t -> c[t]?.firstNotNullOfOrNull { row.getOrNull(it)?.trim()?.ifEmpty { null } } }
        // True when any mapped column of the target holds a yes.
        val flag = RowFlag(cols, yesValues, sheet, cells) { c, yv, _, row, t ->
            c[t].orEmpty().any { col ->
                val v = row.getOrNull(col)?.trim().orEmpty()
                // A column with chosen yes values matches them exactly, case included; a column
                // without them uses the default yes words.
                yv[t.name]?.get(col)?.let { v in it } ?: yes(v)
            }
        }
        // Every apply call replaces this item and the fields with the result of set, so each
        // target sees what earlier targets wrote.
        var item = blank(now)
        var fields = emptyMap<String, String>()
        val problems = mutableListOf<String>()
        val place = mutableListOf<Pair<LocType, String>>()
        fun apply(t: ImportTarget, v: String, key: String?) {
            val (i, f, p) = set(item, fields, t, v, key, dateFormat, currency)
            item = i; fields = f; p?.let(problems::add)
        }
        // A cell wins over a value set for all rows. Taxonomy goes first, so subcategory and
        // type resolve inside the row's category.
        val fixedBy = fixed.groupBy { it.target }
        // The sort is stable, so the taxonomy levels stay in enum order from Category down and
        // every other target keeps its enum order.
        val order = ImportTarget.entries.sortedBy { if (it.kind == ImportTarget.Kind.Taxonomy) 0 else 1 }
        for (t in order) {
            when {
                // Only cells are gathered here, with their level; a set-for-all place is a
                // location id and is handled after the loop.
                t.kind == ImportTarget.Kind.Place -> cell(t)?.let { place += t.loc!! to it }
                // Once one prep choice has set the field, later prep targets are skipped, so the
                // first yes in enum order wins.
                t.kind == ImportTarget.Kind.YesNo -> if (t !in ImportTarget.PREP || FoodPrep.FIELD.key !in fields) {
                    // A mapped yes/no column always decides, even when its cells are blank (that
                    // gives no), so a value set for all rows is used only when no column is
                    // mapped.
                    if (cols.containsKey(t)) apply(t, if (flag(t)) "yes" else "no", null)
                    else fixedBy[t]?.firstOrNull()?.let { apply(t, it.value, null) }
                }
                t == ImportTarget.Field -> {
                    // Each Field column is applied under the field key it was mapped to; blank
                    // cells are skipped.
                    cols[t].orEmpty().forEach { col ->
                        cells.getOrNull(col)?.trim()?.ifEmpty { null }?.let { apply(t, it, fieldKeys[col]) }
                    }
                    // A set-for-all field value fills only fields that this row left empty.
                    fixedBy[t].orEmpty().filter { fields[it.field].isNullOrEmpty() }.forEach { apply(t, it.value, it.field) }
                }
                else -> (cell(t) ?: fixedBy[t]?.firstOrNull()?.value)?.let { apply(t, it, null) }
            }
        }
        // A place set for all rows is a location id, used when the row names no place.
        if (place.isEmpty()) fixed.firstOrNull { it.target.kind == ImportTarget.Kind.Place }
            ?.let { fv -> tree[fv.value]?.let { item = item.copy(locationId = it.id) } }
        // A place named in the row replaces any location set before; when locationOf finds no
        // match, the id becomes null and the draft keeps the names.
        if (place.isNotEmpty()) item = item.copy(locationId = locationOf(tree, place))
        // A row without a category still gives a draft, with the problem noted.
        if (item.categoryKey.isEmpty()) problems += "No category"
        // The item is null when it has no name. The place path is returned only when no location
        // was found, so the names can be used to create it.
        ImportDraft(
            row = index,
            item = item.takeIf { it.name.isNotBlank() },
            fields = NutritionImport.resolve(fields),
            place = if (item.locationId == null) place.sortedWith(DraftLocTypeOrder()) else emptyList(),
            problems = problems,
        )
    }
}
