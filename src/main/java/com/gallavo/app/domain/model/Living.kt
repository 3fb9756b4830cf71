/*
 * Holds the fixed choices and per-situation defaults used to set up the app. Every default map is
 * keyed by the situation keys in SITUATIONS: DASH_DEFAULTS lists DASHES keys, EXTRA_DEFAULTS lists
 * EXTRAS keys, and CAT_DEFAULTS lists inventory category keys. The values build on each other.
 * Apartment is the base list, renter adds to it, and homeowner and homesteader get all or nearly
 * all. ALL_CATS and CAT_DEFAULTS are getters, so they are recomputed from Categories.all each time
 * they are read, not fixed when the object is created.
 */
package com.gallavo.app.domain.model

/**
 * Experience levels, living situations, and the default dashboard tiles,
 * feature blocks and inventory categories for each situation.
 */
object Living {

    // ── Experience ──────────────────────────────────────────────────────────────

    val EXPERIENCE = listOf(
        Choice(
            key = "beginner", emoji = "🌱",
            name = "New to Gallavo",
            why = "First time using Gallavo or an inventory app. Show me the simple version — fewer fields per item and plenty of hints.",
        ),
        Choice(
            key = "intermediate", emoji = "🎒",
            name = "Getting the hang of it",
            why = "I know my way around the basics of Gallavo. Show more item fields and fewer hints.",
        ),
        Choice(
            key = "experienced", emoji = "🛡️",
            name = "Gallavo power user",
            why = "I've used Gallavo (or similar apps) for a while. Show every field, full detail and advanced tracking.",
        ),
    )

    // ── Situation ───────────────────────────────────────────────────────────────

    val SITUATIONS = listOf(
        Choice(
            key = "bedroom", emoji = "🛏️",
            name = "Bedroom prepper",
            why = "Living in shared accommodation — student, teen, or spare room. Very limited space.",
        ),
        Choice(
            key = "apartment", emoji = "🏢",
            name = "Apartment / unit",
            why = "Own place but no outdoor space. Good amenities, limited storage, no modifications possible.",
        ),
        Choice(
            key = "renter", emoji = "🔑",
            name = "Renting a house",
            why = "More space and possibly a yard, but limited ability to install things like tanks or raised beds.",
        ),
        Choice(
            key = "homeowner", emoji = "🏠",
            name = "Homeowner",
            why = "Full access to the property. Can install water tanks, grow food, and expand storage.",
        ),
        Choice(
            key = "homesteader", emoji = "🌾",
            name = "Homesteader / acreage",
            why = "Large land. Self-sufficiency is genuinely possible — significant growing, water, and storage capacity.",
        ),
    )

    // ── Which dashboard blocks & item categories each situation sees ────────────

    private val APT_CATS = listOf("food", "water", "health", "energy", "household", "electronics", "comms", "info", "security", "fieldgear")
    /**
     * Shared by apartment and renter; renter appends fuel, transport and hardware, giving eleven
     * tiles.
     */
    private val APT_DASH = listOf("food", "water", "medical", "power", "preparedness", "hygiene", "household", "info")

    /**
     * The fourth argument links a tile to an inventory category key. Several tiles share one
     * category: medical and hygiene both map to health, and power and fuel both map to energy.
     * Transport has no category. Homeowner's dashboard defaults are every key here except animals,
     * and homesteader's are all thirteen, in this order.
     */
    val DASHES = listOf(
        Feature("food", "🥫", "Food", "food"),
        Feature("water", "💧", "Water", "water"),
        Feature("medical", "💊", "Medical", "health"),
        Feature("power", "⚡", "Power", "energy"),
        Feature("preparedness", "🧭", "Preparedness", "fieldgear"),
        Feature("hygiene", "🧴", "Hygiene", "health"),
        Feature("household", "🏠", "Household", "household"),
        Feature("transport", "🚗", "Transport"),
        Feature("fuel", "🔥", "Fuel & Heat", "energy"),
        Feature("defence", "🛡️", "Self-Defence", "defence"),
        Feature("hardware", "🔧", "Workshop", "workshop"),
        Feature("animals", "🐶", "Animals", "homestead"),
        Feature("info", "📖", "Information", "info"),
    )

    // Optional feature blocks.
    val EXTRAS = listOf(
        Feature("shopping", "🛒", "Shopping List"),
        Feature("backup", "☁️", "Backup & Sync"),
        Feature("goals", "🎯", "Goals"),
        Feature("finance", "💰", "Finance"),
        Feature("modules", "🧩", "Modules & Marketplace"),
        Feature("fieldhelper", "📝", "Field Helper"),
        Feature("history", "🕰️", "Preparedness History"),
        Feature("audit", "✅", "Audit"),
        Feature("donations", "🎁", "Donations"),
        Feature("recalls", "🔔", "Item Recalls"),
        Feature("insurance", "☂️", "Insurance"),
        Feature("drill", "⏱️", "Readiness Drill"),
        Feature("shelflife", "⏳", "Shelf Life Guide"),
    )

    /**
     * Donations, recalls and insurance are in no default list, so they only appear if added later;
     * history and audit are defaults only for homeowner and homesteader.
     */
    private val CORE_EXTRAS = listOf("shopping", "backup", "goals", "finance", "modules", "fieldhelper", "drill", "shelflife")
    // Homeowners and homesteaders also get "history" and "audit".
    val EXTRA_DEFAULTS = mapOf(
        "bedroom" to CORE_EXTRAS,
        "apartment" to CORE_EXTRAS,
        "renter" to CORE_EXTRAS,
        "homeowner" to CORE_EXTRAS + listOf("history", "audit"),
        "homesteader" to CORE_EXTRAS + listOf("history", "audit"),
    )

    // Default dashboard tiles per situation.
    val DASH_DEFAULTS: Map<String, List<String>> = mapOf(
        "bedroom" to listOf("food", "water", "medical", "preparedness", "hygiene"),
        "apartment" to APT_DASH,
        "renter" to APT_DASH + listOf("fuel", "transport", "hardware"),
        "homeowner" to DASHES.map { it.key }.filter { it != "animals" },
        "homesteader" to DASHES.map { it.key },
    )

    /**
     * Read fresh on each access, so the homeowner and homesteader category defaults always match
     * the current Categories.all, in its order.
     */
    val ALL_CATS: List<String>
        get() = Categories.all.map { it.key }
    /**
     * A set, so checks with "in" need no ordering; it holds seven category keys.
     */
    val LONG_CATS = setOf("comms", "defence", "homestead", "info", "electronics", "workshop", "household")

    /**
     * A new map is built on every read. Bedroom gets six categories, apartment gets ten, and
     * renter gets those ten plus workshop and homestead.
     */
    val CAT_DEFAULTS: Map<String, List<String>>
        get() = mapOf(
            "bedroom" to listOf("food", "water", "health", "fieldgear", "electronics", "info"),
            "apartment" to APT_CATS,
            "renter" to APT_CATS + listOf("workshop", "homestead"),
            "homeowner" to ALL_CATS,
            "homesteader" to ALL_CATS,
        )
}
