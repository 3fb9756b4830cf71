/*
 * Turns barcode lookup responses from Open Food Facts-style `product.json` sources and Open
 * Library into `Product` records, and decides which sources to query for a scanned code. `order`
 * picks the source sequence. Each response then goes to `parseOpenLibrary` for books or to `parse`
 * for the other sources. `parse` cleans every text field through `fieldText`, reads the size with
 * `parseQuantity` and `unit`, and assigns a shelf through whichever taxonomy matches the source.
 * The object also holds the weekly free-lookup allowance (`left`, `weekStart`) and the single
 * lenient `json` parser that both parse paths share.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Stateless apart from the constant rule tables and the shared `json` parser, so every function
 * can be called from any thread in any order.
 */
object Barcodes {

    /** Free barcode lookups allowed per week. */
    const val FREE_LOOKUPS_PER_WEEK = 10

    /** Display name of the Open Food Facts source. */
    const val OFF = "Open Food Facts"

    /** The product fields read from a response. */
    const val OFF_FIELDS =
        "product_name,product_name_en,generic_name,brands," +
            "quantity,product_quantity,product_quantity_unit,categories_tags,categories," +
            "origins,image_front_url,image_ingredients_url,image_nutrition_url,image_packaging_url"

    /** Allowlist for remote image URLs (https, at most 500 chars, no whitespace). */
    fun isImageUrl(u: String): Boolean =
        u.startsWith("https://") && u.length <= 500 && u.none { it.isWhitespace() }

    /** Single text field: control characters (except tab) dropped, trimmed, capped at 300 chars. */
    fun fieldText(s: String): String? =
        s.filter { c -> c >= ' ' || c == '\t' }.trim().take(300).takeIf { it.isNotEmpty() }

    /** Reject anything that is not a real product code. */
    fun isProductCode(s: String): Boolean = s.length in 6..14 && s.all { it.isDigit() }

    /** The Sunday that starts the week containing [day], as epoch-days. */
    fun weekStart(day: java.time.LocalDate): Long =
        day.with(java.time.temporal.TemporalAdjusters.previousOrSame(java.time.DayOfWeek.SUNDAY))
            .toEpochDay()

    /** Free lookups left in the current week (floored at 0 — never negative). */
    fun left(used: Int): Int = (FREE_LOOKUPS_PER_WEEK - used).coerceAtLeast(0)


    /** The product sources fanned out to per code: a specialist first for each kind. */
    fun order(categoryKey: String?, subKey: String? = null, code: String? = null): List<ProductSource> =
        when {
            // `&&` binds tighter than `||`, so an ISBN-shaped code sends Books first even when the
            // category key is "food"; the key "info" does the same for any code.
            code != null && isIsbn(code) || categoryKey == "info" ->
                listOf(ProductSource.Books, ProductSource.Products, ProductSource.Food, ProductSource.Beauty)
            // A missing category key is treated like food, so an uncategorised scan tries the food
            // source first.
            categoryKey == null || categoryKey == "food" || categoryKey == "water" ->
                listOf(ProductSource.Food, ProductSource.Beauty, ProductSource.Products)
            // A null `subKey` is not in the excluded set, so plain "health" puts Beauty first;
            // only the four device/first-aid sub-keys fall through to the general Products-first
            // order.
            categoryKey == "health" && subKey !in setOf("medical_devices", "medical_ppe", "trauma", "emergency") ->
                listOf(ProductSource.Beauty, ProductSource.Products, ProductSource.Food)
            // Here null is listed explicitly, so "household" with no sub-key also starts with
            // Beauty, while any other household sub-key falls to the else branch.
            categoryKey == "household" && subKey in setOf(null, "cleaning", "everyday_items", "child_care") ->
                listOf(ProductSource.Beauty, ProductSource.Products, ProductSource.Food)
            else -> listOf(ProductSource.Products, ProductSource.Beauty, ProductSource.Food)
        }


    /** A scanned book identifier — EAN-13 with the ISBN-13 prefix (978/979). */
    fun isIsbn(code: String): Boolean =
        code.length == 13 && code.all { it.isDigit() } && (code.startsWith("978") || code.startsWith("979"))

    /**
     * Parse an Open Library response (keyed `ISBN:<isbn>`) into a Books product:
     * title (with subtitle), authors, publisher, publish year, cover and page count.
     */
    fun parseOpenLibrary(isbn: String, body: String): Product? {
        // Any parse failure, and any root that isn't a JSON object, yields null rather than
        // throwing.
        val root = try { json.parseToJsonElement(body) as? JsonObject } catch (e: Throwable) { null } ?: return null
        // The response is keyed by the full bibkey, e.g. `"ISBN:9780441013593"`, so the entry is
        // looked up with the same `isbn` that was requested.
        val book = root["ISBN:$isbn"] as? JsonObject ?: return null
        // Runs values through `fieldText`, so a blank or control-only string counts as missing.
        fun str(k: String) = (book[k] as? JsonPrimitive)?.contentOrNull?.let(::fieldText)
        // A title is the one required field; without it there is no product.
        val title = str("title") ?: return null
        val subtitle = str("subtitle")
        // Non-object entries and entries without a string `name` are skipped; if none remain, the
        // empty join becomes null instead of "".
        val authors = (book["authors"] as? JsonArray)?.mapNotNull {
            ((it as? JsonObject)?.get("name") as? JsonPrimitive)?.contentOrNull
        }?.joinToString(", ")?.takeIf { it.isNotBlank() }
        val pages = (book["number_of_pages"] as? JsonPrimitive)?.intOrNull
        // Only the first publisher's name is used, and it becomes the product's brand.
        val publisher = ((book["publishers"] as? JsonArray)?.firstOrNull() as? JsonObject)
            ?.get("name")?.let { (it as? JsonPrimitive)?.contentOrNull }
        // Keeps the first four-digit run of the free-form date, e.g. "March 5, 2004" → "2004";
        // null when there is none.
        val year = str("publish_date")
            ?.let { Regex("\\d{4}").find(it)?.value }
        // The detail map carries the full "Title: Subtitle", while `Product.name` below stays the
        // bare title; `isbn` is always present.
        val fields = buildMap {
            put("title", if (subtitle != null) "$title: $subtitle" else title)
            if (authors != null) put("author", authors)
            put("isbn", isbn)
            if (pages != null) put("pages", pages.toString())
        }
        val cover = book["cover"] as? JsonObject
        // Prefers the large cover, then the medium one; the result is kept only if it passes
        // `isImageUrl`.
        val image = cover?.let { c -> listOf("large", "medium").firstNotNullOfOrNull { (c[it] as? JsonPrimitive)?.contentOrNull } }
        // Origin combines authors and year, e.g. "A. Writer · 1965", and is null when both are
        // missing.
        return Product(
            code = isbn,
            name = title,
            brand = publisher,
            quantity = pages?.let { "$it pages" },
            quantityValue = null,
            quantityUnit = null,
            sml = "info",
            category = "books",
            origin = listOfNotNull(authors, year).joinToString(" · ").takeIf { it.isNotBlank() },
            countryCode = null,
            source = ProductSource.Books.label,
            fields = fields,
            images = listOfNotNull(image?.takeIf(::isImageUrl)),
        )
    }

    /**
     * Parse an Open Food Facts `product.json` response into a [Product] using the food taxonomy.
     * Returns null if the code is unknown or the payload can't be parsed.
     */
    fun parseOff(barcode: String, body: String): Product? =
        parse(ProductSource.Food, barcode, body)

    /**
     * Parse a product.json-shaped response from any source into a [Product].
     * The SML + category come from the source's own taxonomy via [categoryFor],
     * [beautyCategory] or [productCategory]. Null if the code is unknown or the
     * payload can't be parsed.
     */
    fun parse(source: ProductSource, barcode: String, body: String): Product? {
        // Same guarded parse as `parseOpenLibrary`, so malformed bodies return null.
        val root = try { json.parseToJsonElement(body) as? JsonObject } catch (e: Throwable) { null } ?: return null
        val status = (root["status"] as? JsonPrimitive)?.intOrNull
        // Only an explicit 0 stops here; a missing or non-numeric status continues, and the
        // presence of `product` decides.
        if (status == 0) return null // explicit "product not found"
        val p = root["product"] as? JsonObject ?: return null

        // Every text field passes through `fieldText`, so control characters are stripped and
        // values are capped at 300 chars before any further use.
        fun field(k: String) = (p[k] as? JsonPrimitive)?.contentOrNull?.let(::fieldText)

        // Falls back from the main name to the English name, then to the generic name; a record
        // with none of them is dropped.
        val rawName = field("product_name") ?: field("product_name_en") ?: field("generic_name") ?: return null
        val name = titleCase(rawName)

        // Tags that aren't strings are dropped, and a missing array counts as no tags, which sends
        // each taxonomy to its default.
        val tags = (p["categories_tags"] as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()
        // The tags are read with the taxonomy that fits the source, so the same tag list can land
        // on different shelves depending on which source returned it.
        val (sml, category) = when (source) {
            ProductSource.Food -> categoryFor(tags, name)
            ProductSource.Beauty -> beautyCategory(tags)
            // Products + Books read the general-merchandise taxonomy.
            ProductSource.Products, ProductSource.Books -> productCategory(tags)
        }

        // The quantity text without the "℮" estimated-sign marker.
        val quantity = field("quantity")?.replace("\u212E", "")?.replace(Regex("\\s+e$"), "")?.trim()?.takeIf { it.isNotEmpty() }
        // Size: a positive numeric `product_quantity` (number or numeric string) with its unit,
        // else whatever parseQuantity reads from the quantity text.
        val qNum = (p["product_quantity"] as? JsonPrimitive)?.let { it.doubleOrNull ?: it.contentOrNull?.toDoubleOrNull() }
        // A structured quantity wins over the text. With 330 and unit "ml" the result is (330.0,
        // "ml"). A missing unit is treated as grams. An unrecognised unit yields (null, null) with
        // no retry on the text. A zero or negative number falls through to `parseQuantity`.
        val (value, unit) = if (qNum != null && qNum > 0) {
            unit(qNum, field("product_quantity_unit") ?: "g")
        } else parseQuantity(quantity)

        // Brand is the first comma-separated brand, and countryCode is the first origin with an
        // "en:" prefix removed. Images are tried front, packaging, ingredients, then nutrition,
        // filtered by `isImageUrl`, and de-duplicated while keeping that order.
        return Product(
            code = barcode,
            name = name,
            brand = field("brands")?.split(',')?.firstOrNull()?.trim(),
            quantity = quantity,
            quantityValue = value,
            quantityUnit = unit,
            sml = sml, category = category,
            origin = field("categories")?.split(',')?.lastOrNull()?.trim()
                ?.takeIf { it.isNotEmpty() && ':' !in it }, // drop untranslated tags like "en:beverages"
            countryCode = field("origins")?.split(',')?.firstOrNull()?.trim()?.removePrefix("en:"),
            source = source.label,
            images = listOf("image_front_url", "image_packaging_url", "image_ingredients_url", "image_nutrition_url")
                .mapNotNull { field(it) }.filter { isImageUrl(it) }.distinct(),
        )
    }

    /**
     * Normalize a size: weight → g (kg kept as kg), volume → ml (litres kept as L).
     * Ounces and pounds become g, fluid ounces become ml.
     */
    private fun unit(value: Double, unitSpec: String): Pair<Double?, String?> = when (unitSpec.lowercase().trim()) {
        "kg"            -> value to "kg"
        "g", "gr", "gram", "grams" -> value to "g"
        "oz", "lb", "lbs" -> (if (unitSpec.trim().lowercase().startsWith("l")) value * 453.592 else value * 28.3495) to "g"
        "l", "lt", "liter", "litre" -> value to "L"
        "ml"            -> value to "ml"
        "cl"            -> value * 10.0 to "ml"
        "dl"            -> value * 100.0 to "ml"
        "fl oz"         -> value * 29.5735 to "ml"
        else            -> null to null // unknown unit → don't guess
    }

    /**
     * Parse a free-text net weight/volume ("6 x 330 ml", "500g", "1.5 L", "1,5 kg")
     * into (value, unit) via [unit]. (null, null) when unreadable.
     */
    fun parseQuantity(t: String?): Pair<Double?, String?> {
        // A null quantity text means no size, not an error.
        if (t == null) return null to null
        // Lowercasing lets the unit alternatives match "ML" or "Kg". The comma becomes a decimal
        // point, so "1,5 kg" reads as 1.5 kg.
        val n = t.lowercase().replace(',', '.')
        // multipack: "6 x 330 ml" / "4×500g" → total
        Regex("(\\d+)\\s*[x×]\\s*(\\d+(?:\\.\\d+)?)\\s*(kg|g|ml|cl|dl|l|oz|lb|fl oz)\\b").find(n)?.let { m ->
            return unit(m.groupValues[1].toDouble() * m.groupValues[2].toDouble(), m.groupValues[3])
        }
        // Reached only when no multipack matched, e.g. "6 x 330 ml" already returned 6 × 330 =
        // 1980 ml. Here the first number with a unit wins: "pack 1.5 l" → unit(1.5, "l") → (1.5,
        // "L").
        Regex("(\\d+(?:\\.\\d+)?)\\s*(fl oz|kg|g|ml|cl|dl|l|oz|lb)\\b").find(n)?.let { m ->
            return unit(m.groupValues[1].toDouble(), m.groupValues[2])
        }
        // No number followed by a known unit anywhere in the text.
        return null to null
    }

    // Articles/prepositions that stay lowercase mid-title.
    private val MINOR = setOf(
        "a", "an", "and", "as", "at", "but", "by", "for", "from", "in", "into", "nor",
        "of", "on", "onto", "or", "per", "the", "to", "vs", "via", "with", "x", "&",
    )

    /**
     * Title Case a product name for display: "GALA RED KING" → "Gala Red King",
     * "evian natural spring water" → "Evian Natural Spring Water". Each hyphen-separated
     * part is cased on its own; words like "iPhone" are kept as typed.
     */
    fun titleCase(name: String): String {
        // Only letters count toward the shouting test, so digits and punctuation in "500G" or
        // "(NEW)" don't skew the ratio.
        val letters = name.filter { it.isLetter() }
        // Shouting means at least four letters with more than 70% of them uppercase, e.g. "ABCd":
        // 3 > 2.8. Such a name is folded to lowercase word by word and recased, while mixed names
        // keep their own capitals.
        val shout = letters.length >= 4 && letters.count { it.isUpperCase() } > letters.length * 0.7
        // Runs of whitespace collapse to one space in the output, and an all-blank name returns
        // "".
        val words = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return words.mapIndexed { i, w0 ->
            val w = if (shout) w0.lowercase() else w0 // all-caps run: fold, then recase
            // Surrounding brackets, commas, periods and quotes are ignored when testing for a
            // minor word, so "(and" still counts as "and".
            val core = w.lowercase().trim('(', ')', ',', '.', '"', '\'')
            // The first and last words are always capitalised, even when minor: "SALT AND VINEGAR
            // CRISPS" → "Salt and Vinegar Crisps".
            if (i != 0 && i != words.lastIndex && core in MINOR) w.lowercase()
            else w.split('-').joinToString("-") { part ->
                val start = part.indexOfFirst { it.isLetterOrDigit() }
                // A part whose first letter-or-digit is a digit, such as "330ml", or one with no
                // letters or digits at all, is left untouched.
                if (start < 0 || !part[start].isLetter()) part
                else if (part.length > start + 1 && part[start].isLowerCase() &&
                    part.substring(start + 1).any { it.isUpperCase() }
                ) part // mixed-case word ("iPhone") — keep as typed
                else part.substring(0, start) + part[start].uppercaseChar() + part.substring(start + 1)
            }
        }.joinToString(" ")
    }

    // Maps `categories_tags` → our SML + category. Order matters: the first rule
    // with a matching key wins, so the more specific shelves come first.
    private val SUB_RULES: List<Pair<List<String>, Pair<String, String>>> = listOf(
        listOf("waters", "mineral-waters", "spring-waters") to ("water" to "stored_water"),
        listOf("baby-foods", "baby-milks", "infant-formulas") to ("food" to "baby_food"),
        listOf("dietary-supplements", "food-supplements", "vitamins") to ("food" to "supplements"),
        listOf("plant-based-milks", "meat-analogues", "tofu", "plant-based-meat") to ("food" to "plant_based"),
        listOf("beverages", "drinks", "teas", "coffees", "juices", "sodas", "energy-drinks") to ("food" to "beverages"),
        listOf("meals", "prepared-meals", "soups", "canned-meals", "instant-noodles", "pizzas") to ("food" to "ready_meals"),
        listOf("canned-fishes", "fishes", "seafood", "meats", "canned-meats", "sausages", "hams", "poultries") to
            ("food" to "meat_seafood"),
        listOf("legumes", "beans", "pulses", "lentils", "chickpeas", "canned-legumes") to ("food" to "beans_pulses"),
        listOf("vegetables", "canned-vegetables", "tomatoes", "canned-tomatoes", "potatoes") to
            ("food" to "vegetables"),
        listOf("fruits", "canned-fruits", "dried-fruits", "fruit-juices") to ("food" to "fruit"),
        listOf("nuts", "seeds", "peanuts", "almonds") to ("food" to "nuts_seeds"),
        listOf("vegetable-oils", "olive-oils", "fats", "butters", "margarines") to ("food" to "oils_fats"),
        listOf("dairies", "milks", "cheeses", "yogurts", "eggs", "creams") to ("food" to "dairy_eggs"),
        listOf("spreads", "sweet-spreads", "jams", "honeys", "nut-butters", "peanut-butters") to
            ("food" to "spreads"),
        listOf("condiments", "sauces", "spices", "salts", "herbs", "seasonings", "vinegars", "stocks") to
            ("food" to "seasonings"),
        listOf("snacks", "sweet-snacks", "salty-snacks", "chocolates", "candies", "biscuits", "chips",
            "crisps", "confectioneries") to ("food" to "snacks_sweets"),
        listOf("flours", "baking-powders", "sugars", "baking-mixes", "yeasts") to ("food" to "baking_ingredients"),
        listOf("cereals-and-potatoes", "cereals-and-their-products", "pastas", "rices", "breads",
            "breakfast-cereals", "noodles", "oats", "grains") to ("food" to "grains_starches"),
    )

    /**
     * Best food-category guess from the source's tags, with a name fallback
     * ("water" in the product name → the water shelf); otherwise "food" with no category.
     */
    fun categoryFor(tags: List<String>, name: String = ""): Pair<String?, String?> {
        // Strips the language prefix, so "en:plant-based-milks" is compared as
        // "plant-based-milks".
        val t = tags.map { it.substringAfter(':').lowercase() }
        // The outer loop runs over tags, so the earliest matching tag decides; rule order only
        // breaks ties within one tag. "plant-based-milks" hits plant_based before the dairy rule
        // could match it through the "-milks" suffix.
        for (t0 in t) for ((keys, r) in SUB_RULES) for (k in keys) {
            if (t0 == k || t0.endsWith("-$k")) return r
        }
        // The name is checked only when no tag matched. "melon" is excluded so a name like
        // "Watermelon Slices" doesn't land on the water shelf.
        if ("water" in name.lowercase() && "melon" !in name.lowercase()) {
            return "water" to "stored_water" // some records are uncategorized; trust the name
        }
        // Food with no category: every record from the food source gets at least the "food" SML.
        return "food" to null
    }

    /**
     * Unlike `categoryFor`, it reports whether any tag matches any key, so in the callers the
     * order of the `when` branches decides, not the order of the tags.
     */
    private fun has(tags: List<String>, vararg keys: String): Boolean {
        val t = tags.map { it.substringAfter(':').lowercase() }
        // A key matches exactly, as a suffix or as a prefix, so "batteries" also matches
        // "aa-batteries" and "batteries-rechargeable".
        return t.any { t0 -> keys.any { k -> t0 == k || t0.endsWith("-$k") || t0.startsWith("$k-") } }
    }

    // Maps a beauty/cosmetic/sundries record's category → our beauty/hygiene category.
    fun beautyCategory(tags: List<String>): Pair<String?, String?> = when {
        // Oral care is checked first, so a record tagged both dental-care and cleaning-products is
        // filed as dental.
        has(tags, "toothpastes", "toothbrushes", "mouthwashes", "dental-floss", "dental-care", "oral-care") -> "health" to "dental"
        has(tags, "household-cleaning", "dishwashing", "laundry", "cleaning-products") -> "household" to "cleaning"
        // Anything from the beauty source that matches none of these lands in personal hygiene;
        // this taxonomy never returns nulls.
        has(tags, "baby-care", "nappies", "diapers") -> "household" to "child_care"
        else -> "health" to "personal_hygiene"
    }

    // Maps a general-merchandise product's category → a non-food category.
    // (null, null) for anything that can't be placed — never guess a shelf.
    fun productCategory(tags: List<String>): Pair<String?, String?> = when {
        // The first matching branch wins. Tags ["en:electronics", "en:chargers"] give
        // cables_adapters because that branch precedes the generic "electronics" one.
        has(tags, "batteries") -> "energy" to "batteries"
        has(tags, "light-bulbs", "flashlights", "torches", "lamps") -> "electronics" to "lighting"
        has(tags, "cables", "chargers", "adapters") -> "electronics" to "cables_adapters"
        // The broad "electronics" key sits after the specific lighting and cable branches so it
        // only catches what they missed.
        has(tags, "smartphones", "phones", "radios", "electronics") -> "electronics" to "devices"
        // The same cleaning tags as in `beautyCategory` map to household cleaning here too, so
        // both sources agree on that shelf.
        has(tags, "cleaning-products", "detergents", "household-cleaning") -> "household" to "cleaning"
        has(tags, "kitchenware", "cookware", "utensils") -> "household" to "kitchen"
        has(tags, "tools", "hand-tools") -> "workshop" to "hand_tools"
        has(tags, "tapes", "adhesives", "glues") -> "workshop" to "adhesives_tape"
        // "paper" also matches any tag that starts with "paper-" or ends with "-paper".
        has(tags, "stationery", "pens", "paper") -> "household" to "stationery"
        has(tags, "clothing", "clothes", "shoes") -> "household" to "clothing"
        else -> null to null
    }


    /** Stable machine code for a free-text label value. */
    fun labelCode(text: String): String = Categories.keyOf(text)

    /**
     * Lenient mode lets the parser accept non-standard JSON such as unquoted keys or string
     * values. The one instance is shared by both parse functions.
     */
    private val json = Json { isLenient = true }
}
