/*
 * Builds a search vocabulary for a field from its label alone. A single lookup table pairs
 * lowercase label fragments with space-separated alternate words. The words function scans every
 * pair, keeps those whose fragment occurs anywhere in the lowercased label, and returns their word
 * strings joined by spaces. The object holds no mutable state, so calls are independent and the
 * result depends only on the label text and the table's order.
 */
package com.gallavo.app.domain.model

/** Synonym vocabulary for fields: lets search match a field's common
 *  alternate names ("What" ↔ item name, "Acquired from" ↔ where
 *  bought/shop/store…). Derived per field from its own label. */
object FieldTags {

    // Keyed by a substring of the field label (lowercased). A field may
    // match several entries (e.g. "Opened date": opened + opened date).
    private val BY_LABEL: List<Pair<String, String>> = listOf(
        // Identity / classification
        "item name" to "name product title what description thing",
        "category" to "group kind class section department type",
        "subcategory" to "sub category subgroup kind",
        "quantity" to "qty count amount how many number stock on hand total packs",
        "room" to "location where place storage stored kept",
        "location" to "where place room storage stored kept shelf cupboard",
        "notes" to "comments remarks memo info extra other",
        "purchase price" to "cost paid price spend value dollars $",
        "expiry date" to "expires expiration best before bb use by sell by exp shelf life date",
        "units (qty in a box)" to "pack size per pack pack of units per pack multipack count box contents pieces",
        "brand" to "make maker manufacturer company label producer",
        "barcode" to "upc ean gtin sku code scan product code",
        // Weight / measure
        "gross weight" to "weight mass heavy kg lbs total weight packed weight",
        "net weight" to "contents weight drained weight net wt food weight",
        "tare weight" to "empty weight container weight tare",
        // Restock / identity variety
        "condition" to "state quality wear",
        "rotation date" to "rotate rotate by swap out replace by",
        "use" to "purpose used for what for",
        "essential item" to "essential important priority critical must have star favourite",
        "emoji" to "icon picture symbol",
        "description" to "details about info",
        "unit label" to "unit measure pk litres",
        "min units" to "minimum low stock reorder level alert",
        "target units" to "target goal ideal par level",
        "max units" to "maximum most limit",
        // Dates & acquisition
        "opened" to "open in use started",
        "opened date" to "date opened started",
        "purchase date" to "bought date bought acquired purchased",
        "manufacture date" to "made date made mfg production produced",
        "warranty" to "guarantee warranty expiry",
        "acquired from" to "shop store retailer supplier seller vendor where bought",
        "acquisition method" to "how acquired bought gift donated made found traded",
        "replacement" to "value worth insurance replacement value",
        "serial" to "serial no sn",
        "model" to "model no part number",
        "batch" to "lot batch no",
        "country" to "origin made in imported",
        "label" to "label text tag",
        "donation" to "donate give away spare",
        "current fill" to "fill level remaining contents how full left litres gallons",
        "capacity" to "size volume max tank litres gallons full size",
        "date filled" to "filled refilled fill date",
        "inspection" to "inspect check service maintenance",
        // Safety & disposal
        "storage requirements" to "store keep cool dry conditions",
        "hazards" to "danger dangerous warning flammable toxic",
        "usage instructions" to "how to use instructions directions",
        "safety instructions" to "safety precautions",
        "disposal" to "dispose throw away recycle",
        "document link" to "url link web manual pdf",
        // Food — storage / access
        "packaged date" to "packed date packed sealed bagged pack date sealed date",
        "mylar bag size" to "bag size mylar size pouch",
        "oxygen absorber" to "o2 oa oas oxygen absorbers scavenger",
        "desiccant" to "silica silica gel moisture absorber ma mas",
        "humidity" to "rh moisture",
        "storage format" to "packaging package container stored in format mylar vacuum bucket jar can",
        "can opener" to "ring pull pull tab easy open opener key needs opener",
        // Food — contents
        "ingredients" to "contents made of recipe",
        "active ingredient" to "actives drug medicine strength",
        "carbohydrate" to "carbs carb",
        "sugars" to "sugar",
        "fiber" to "fibre roughage",
        "total fat" to "fat fats lipids",
        "saturated" to "sat fat saturates",
        "sodium" to "salt",
        "calories" to "energy kcal cal",
        "kilojoules" to "energy kj",
        "protein" to "proteins",
        "serving size" to "portion serve",
        "omega-3" to "fish oil",
        "vitamin" to "vit",
        "allergen" to "allergy allergies",
    )

    /**
     * Returns the combined synonyms of every table entry whose key occurs in the label. For
     * example, "Opened Date" lowercases to "opened date", which contains both "opened" and "opened
     * date", giving "open in use started date opened started". A label that contains no key yields
     * an empty string, so such a field simply gains no extra search terms.
     */
    fun words(label: String): String {
        // Every key in the table is lowercase, so lowercasing the label here makes matching
        // case-insensitive: "Purchase Price" finds the "purchase price" entry and returns "cost
        // paid price spend value dollars $".
        val key = label.lowercase()
        // Matching is by substring, not whole words, and filter keeps table order. Words from
        // several matched entries therefore appear in the order those entries are listed, and a
        // word repeated across entries is not removed.
        return BY_LABEL.filter { key.contains(it.first) }
            .joinToString(" ") { it.second }
    }
}
