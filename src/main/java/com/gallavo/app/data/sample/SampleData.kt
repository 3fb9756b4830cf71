/*
 * Builds sample inventory from a bundled asset folder: items.json is parsed into ItemEntity rows,
 * and locations.json into a tree of Loc nodes. Each item object is mapped in one pass, and entries
 * that don't fit the entity go into side maps keyed by the freshly generated item id: custom
 * fields, location path and container path. Relative "…Days" entries and the shift of absolute
 * dates all use one clock reading taken at the start of load, so every row shares the same anchor.
 */
package com.gallavo.app.data.sample

import android.content.Context
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.util.Fmt
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Loads a bundled sample asset set: items.json becomes [ItemEntity] rows plus their
 * custom fields, and locations.json the location tree. Relative day counts are
 * resolved against today into absolute epoch-days.
 */
object SampleData {

    /** Asset folder of the test set. */
    const val TEST = "testdata"
    /** Asset folder of the sample set; the default for [load]. */
    const val MODEL = "sampledata"

    /** Whether an asset set with an items.json is bundled in this build. */
    fun has(context: Context, set: String): Boolean = runCatching {
        // A null listing becomes an empty list, and any failure while listing reports false
        // instead of throwing.
        context.assets.list(set).orEmpty().contains("items.json")
    }.getOrDefault(false)

    /**
     * A node of the location tree; node() fills type with "area" when "t" is missing, and fills
     * children from the nested "c" array.
     */
    data class Loc(val name: String, val icon: String?, val type: String, val transport: Boolean, val children: List<Loc>)

    /**
     * Every map is keyed by ids made during one load call. Items dropped for lacking a category
     * get no id, so they appear in none of the maps.
     */
    data class Loaded(
        val items: List<ItemEntity>,
        val fields: Map<String, Map<String, String>>,
        /** Location path per item id, split from the "loc" entry. */
        val paths: Map<String, List<String>>,
        val tree: List<Loc>,
        /** Path from each item's "containerOf" entry, keyed by item id. */
        val holds: Map<String, List<String>> = emptyMap(),
    )

    /**
     * Both asset files are read here with no error handling, so a missing file makes load throw;
     * has lets callers check for the set first.
     */
    fun load(context: Context, set: String = MODEL): Loaded {
        val fields = mutableMapOf<String, Map<String, String>>()
        val paths = mutableMapOf<String, List<String>>()
        val holds = mutableMapOf<String, List<String>>()
        val text = context.assets.open("$set/items.json").bufferedReader().use { it.readText() }
        // Anchors fixed at load time: relative day counts resolve against today,
        // and all timestamps use this one clock reading.
        val addedAnchor = System.currentTimeMillis()
        // Taken once, so that every relative day count in the set resolves against the same date
        // even if loading crosses midnight.
        val today = LocalDate.now()
        val items = Json.parseToJsonElement(text).jsonArray.mapNotNull { el ->
            val o = el.jsonObject
            // An item is skipped when "cat" is absent, blank or "—", or when Categories.byLabel
            // gives null for it.
            val cat = o.str("cat")?.let { Categories.byLabel(it) } ?: return@mapNotNull null
            // Each level is matched only inside the level above it, ignoring case. A missing key
            // never matches, and a miss leaves every deeper level null.
            val sub = cat.subcategories.firstOrNull { it.label.equals(o.str("subcat"), ignoreCase = true) }
            val type = sub?.types?.firstOrNull { it.label.equals(o.str("type"), ignoreCase = true) }
            val spec = type?.specifics?.firstOrNull { it.label.equals(o.str("specificType"), ignoreCase = true) }
            // Without expDays, the expiry lies sortDays from today, but only for items
            // with an "exp" entry and a sort value below the 99999 sentinel.
            val sortDays = o.num("sortDays")?.toLong()
            // Example: with no expDays, sortDays 30 and an "exp" entry, expiry is today plus 30
            // days. With sortDays 99999 or no "exp", expiry stays null.
            val expAfterDays = o.daysFrom(today, "expDays")
                ?: sortDays?.takeIf { it < 99999L && o.str("exp") != null }
                    ?.let { today.plusDays(it).toEpochDay() }
            // addedDays wins over dateAdded. Either result becomes local midnight of that day in
            // epoch milliseconds; with neither, the load-time clock reading is used.
            val addedAt = (o.daysFrom(today, "addedDays") ?: o.epochDay("dateAdded"))
                ?.let { LocalDate.ofEpochDay(it).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() }
                ?: addedAnchor
            val deleted = o.bool("deleted") == true
            val id = ItemRepository.newId()
            // Custom field values of the form "DAYS:n" become the epoch-day n days from today.
            (o["fields"] as? JsonObject)?.let { f ->
                fields[id] = f.mapValues { (_, v) ->
                    val s = v.jsonPrimitive.content
                    // Passing s as the fallback makes n equal s when there is no "DAYS:" prefix,
                    // so the value is kept. "DAYS:14" becomes today plus 14 as an epoch-day
                    // string, and "DAYS:x" stays unchanged.
                    val n = s.substringAfter("DAYS:", s)
                    if (n == s) s else n.toLongOrNull()?.let { today.plusDays(it).toEpochDay().toString() } ?: s
                }
            }
            // With a capacity given, the fill comes from fill, else unitsPerBox, else 0.
            val capacity = o.num("capacity")
            // fill is null whenever capacity is absent, and it then decides the entity capacity
            // below.
            val fill = capacity?.let { o.num("fill") ?: o.num("unitsPerBox") ?: 0.0 }
            // Paths are split on the " › " separator. A string without it gives a one-element
            // path.
            o.str("loc")?.let { paths[id] = it.split(" › ") }
            o.str("containerOf")?.let { holds[id] = it.split(" › ") }
            // Entries that don't map onto a field are kept as lines of the notes.
            val extras = buildList {
                // The raw subcategory is noted only when it matched nothing, so unmatched labels
                // aren't lost.
                o.str("subcat")?.takeIf { sub == null }?.let { add("Subcategory: $it") }
                // The raw type is noted only when the subcategory matched but the type did not.
                o.str("type")?.takeIf { sub != null && type == null }?.let { add("Type: $it") }
                // Only values Fmt.parseMoney can't read stay here; parsed ones go to the price fields.
                o.str("price")?.takeIf { Fmt.parseMoney(it) == null }?.let { add("Price: $it") }
                o.str("replacement")?.takeIf { Fmt.parseMoney(it) == null }?.let { add("Replacement value: $it") }
                // A non-positive unitsPerBox can't become capacity, which must be above zero, so
                // without a container capacity it is kept as text.
                o.num("unitsPerBox")?.takeIf { capacity == null && it <= 0 }?.let { add("Units per pack: ${Fmt.qty(it)}") }
            }
            // unitsPerPack is the rounded fill when a container capacity exists; for example, fill 2.6
            // gives 3 and fill 0 gives null. Otherwise it is unitsPerBox truncated, kept only if
            // positive. The unit label falls back to netUnit, then "L", only for containers.
            ItemEntity(
                id = id,
                name = o.str("name")!!,
                categoryKey = cat.key,
                subcategoryKey = sub?.key,
                typeKey = type?.key,
                specificTypeKey = spec?.key,
                productType = o.str("productType"),
                icon = o.str("ico"),
                useText = o.str("use"),
                description = o.str("description"),
                essential = o.bool("essential") == true,
                quantity = o.num("qty") ?: 0.0,
                unitsPerPack = if (fill != null) Math.round(fill).toInt().takeIf { it > 0 } else
                    o.num("unitsPerBox")?.toInt()?.takeIf { it > 0 },
                unitLabel = o.str("unitLabel") ?: if (capacity != null) o.str("netUnit") ?: "L" else null,
                minUnits = o.num("minQty"),
                targetUnits = o.num("prefQty"),
                maxUnits = o.num("maxQty"),
                netWeight = o.num("netWeight"),
                grossWeight = o.num("weight"),
                weightUnit = o.str("netUnit") ?: "kg",
                grossUnit = o.str("grossUnit") ?: "kg",
                refillCapacity = capacity,
                refillCurrent = fill,
                expiryDate = expAfterDays,
                // An absolute rotationDate is shifted by its distance from the "exp" month,
                // so it keeps its place before the resolved expiry (at most a day before it).
                rotationDate = o.daysFrom(today, "rotDays")
                    ?: o.epochDay("rotationDate")?.let { rotation ->
                        val packExpiry = o.str("exp")?.let {
                            // "exp" must be an English month and year such as the pattern "MMM
                            // yyyy". Any other text gives null, and rotation is then kept
                            // unshifted.
                            runCatching {
                                YearMonth.parse(it, DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH))
                                    .atDay(1).toEpochDay()
                            }.getOrNull()
                        }
                        // Example: expiry resolved to day 20000, exp month starting at day 19000
                        // and rotation 18970 give 20000 + (−30) = 19970. A rotation at 19010 would
                        // give 20010, which is capped to 19999.
                        if (expAfterDays == null || packExpiry == null) rotation
                        else (expAfterDays + (rotation - packExpiry)).coerceAtMost(expAfterDays - 1)
                    },
                opened = o.bool("opened") == true || o.bool("isOpened") == true,
                openedDate = o.daysFrom(today, "openedDays"),
                condition = o.str("condition"),
                brand = o.str("brand"),
                barcode = o.str("barcode"),
                serialNumber = o.str("serial"),
                modelNumber = o.str("model"),
                batchNumber = o.str("batchNumber"),
                manufactureDate = o.daysFrom(today, "madeDays") ?: o.epochDay("manufactureDate"),
                acquisitionMethod = o.str("acquired"),
                acquiredFrom = o.str("store"),
                purchaseDate = o.daysFrom(today, "boughtDays") ?: o.epochDay("purchaseDate"),
                purchasePriceMinor = o.str("price")?.let { Fmt.parseMoney(it) },
                replacementValueMinor = o.str("replacement")?.let { Fmt.parseMoney(it) },
                warrantyExpiry = o.daysFrom(today, "warrantyDays"),
                countryOfOrigin = o.str("countryOrigin"),
                labelText = o.str("label"),
                donation = o.bool("donation") == true,
                loaned = o.bool("loaned") == true,
                loanedTo = o.str("loanedTo"),
                loanedQty = o.num("loanedQty"),
                // Deleted samples are stamped at load time, with "Other" as the fallback reason.
                deletedAt = if (deleted) addedAnchor else null,
                deletionReason = if (deleted) o.str("deleteReason") ?: "Other" else null,
                createdAt = addedAt,
                updatedAt = addedAnchor,
                notes = (listOfNotNull(o.str("notes")) + extras).joinToString("\n").takeIf { it.isNotBlank() },
            )
        }
        // Read only after every item is built, so a missing locations.json still fails the whole
        // load.
        val locs = context.assets.open("$set/locations.json").bufferedReader().use { it.readText() }
        // Recurses through "c"; a "c" that is missing or not an array yields no children, and a
        // node without "n" throws.
        fun node(o: JsonObject): Loc = Loc(
            o.str("n")!!, o.str("i"), o.str("t") ?: "area", o.bool("tr") == true,
            (o["c"] as? JsonArray)?.map { node(it.jsonObject) } ?: emptyList(),
        )
        // The file's top-level array holds the root nodes, in file order.
        val tree = Json.parseToJsonElement(locs).jsonArray.map { node(it.jsonObject) }
        return Loaded(items, fields, paths, tree, holds)
    }

    // Epoch-day lying the number under [key] days from [today].
    private fun JsonObject.daysFrom(today: LocalDate, key: String): Long? =
        num(key)?.let { today.plusDays(it.toLong()).toEpochDay() }

    /**
     * Only JSON string values count, so numbers and booleans give null. Blank strings and "—" are
     * treated as absent too.
     */
    private fun JsonObject.str(key: String): String? =
        this[key]?.jsonPrimitive?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() && it != "—" }

    /**
     * doubleOrNull reads the primitive's content, so numeric strings such as "5" are accepted as
     * well as bare numbers.
     */
    private fun JsonObject.num(key: String): Double? =
        this[key]?.jsonPrimitive?.let { p -> p.doubleOrNull ?: p.intOrNull?.toDouble() }

    /**
     * Anything other than true or false gives null, which is why callers compare the result with
     * == true.
     */
    private fun JsonObject.bool(key: String): Boolean? =
        this[key]?.jsonPrimitive?.booleanOrNull

    /**
     * Expects ISO year-month-day text; a malformed date gives null rather than failing the load.
     */
    private fun JsonObject.epochDay(key: String): Long? =
        str(key)?.let { runCatching { LocalDate.parse(it).toEpochDay() }.getOrNull() }
}
