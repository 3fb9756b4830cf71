/*
 * The item taxonomy: categories, their subcategories, the types inside a subcategory and the
 * specific types inside a type. Every key is keyOf(label), the same slug the stored field keys
 * use, so a label and its key always agree. Lookups by key return null for anything unknown, and
 * path joins the labels of a chosen path with " › ".
 */
package com.gallavo.app.domain.model

/** A type, or a specific type inside a type. */
data class Taxon(val key: String, val label: String, val specifics: List<Taxon> = emptyList())

data class Subcategory(val key: String, val label: String, val types: List<Taxon> = emptyList())

data class Category(
    val key: String,
    val label: String,
    val emoji: String,
    val colorHex: Long,
    val subcategories: List<Subcategory>,
)

object Categories {
    private fun t(label: String, vararg specifics: String) =
        Taxon(keyOf(label), label, specifics.map { Taxon(keyOf(it), it) })

    private fun s(label: String, vararg types: Taxon) = Subcategory(keyOf(label), label, types.toList())

    private fun c(key: String, label: String, emoji: String, colorHex: Long, vararg subs: Subcategory) =
        Category(key, label, emoji, colorHex, subs.toList())

    /** Every category in display order. */
    val all: List<Category> = listOf(
        c("food", "Food", "🥫", 0xFFC8843C,
            s("Grains & Starches", t("Rice"), t("Pasta & Noodles"), t("Flour"), t("Oats & Cereals"), t("Bread & Crackers")),
            s("Meat & Seafood",
                t("Beef", "Mince", "Steak", "Corned Beef", "Jerky"),
                t("Chicken", "Breast", "Thigh", "Whole"),
                t("Pork", "Ham", "Bacon", "Sausages"),
                t("Lamb"),
                t("Fish", "Tuna", "Salmon", "Sardines", "Mackerel"),
                t("Shellfish", "Prawns", "Crab", "Mussels"),
                t("Game")),
            s("Vegetables"), s("Fruit"), s("Mushrooms & Fungi"), s("Beans & Pulses"), s("Dairy & Eggs"),
            s("Nuts & Seeds"), s("Oils & Fats"), s("Baking Ingredients"), s("Seasonings"), s("Spreads"),
            s("Snacks & Sweets"), s("Beverages"), s("Ready Meals"), s("Baby Food"), s("Plant-Based"),
            s("Supplements")),
        c("water", "Water", "💧", 0xFF5BA3D0,
            s("Stored Water"),
            s("Treatment", t("Filters"), t("Chemicals"), t("Purifiers"), t("Boiling")),
            s("Equipment"), s("Collection")),
        c("health", "Health", "💊", 0xFFE2727E,
            s("First Aid"), s("Trauma"), s("Emergency"), s("Medication"), s("Vitamins"), s("Natural Remedies"),
            s("Diagnostic & Monitoring"), s("Medical Devices"), s("Medical PPE"), s("Protection"),
            s("Personal Medical"), s("Personal Hygiene"), s("Dental")),
        c("energy", "Energy", "⚡", 0xFFD4AC0D,
            s("Batteries"), s("Liquid Fuel"), s("Gas"), s("Solid Fuel"), s("Solar & Charging"), s("Generators")),
        c("household", "Household", "🏠", 0xFF8E7CC3,
            s("Cleaning"), s("Kitchen"), s("Everyday Items"), s("Child Care"), s("Stationery"), s("Clothing"),
            s("Repair & Maintenance")),
        c("security", "Security", "🔒", 0xFF5D6D7E,
            s("Safety"), s("Home Security"), s("Fire Safety")),
        c("crafting", "Crafting", "🧵", 0xFFC39BD3,
            s("Sewing & Textiles"), s("Craft Supplies")),
        c("workshop", "Workshop", "🔧", 0xFF9C6B3E,
            s("Hand Tools"), s("Power Tools"), s("Adhesives & Tape"), s("Fasteners"), s("Materials")),
        c("fieldgear", "Field Gear", "🎒", 0xFF6B8E23,
            s("Bags & Packs"), s("Shelter"), s("Sleeping"), s("Fire Starting"), s("Camp Cooking"), s("Navigation")),
        c("electronics", "Electronics", "🔌", 0xFF2A9D8F,
            s("Lighting"), s("Cables & Adapters"), s("Devices"), s("Sensors"), s("Peripherals"), s("Audio Visual"),
            s("Appliances")),
        c("comms", "Communication", "📻", 0xFF2471A3,
            s("Short-Range Voice"), s("Long-Range Voice"), s("Satellite Messaging"), s("Monitoring & Scanning"),
            s("Networking")),
        c("defence", "Self-Defence", "🛡️", 0xFF7B241C,
            s("Firearms"), s("Ammunition"), s("Less-Lethal"), s("Blades"), s("Protective Gear")),
        c("homestead", "Homesteading", "🌾", 0xFF7A9E74,
            s("Garden & Seeds"), s("Livestock"), s("Animal Feed"), s("Preserving")),
        c("info", "Information", "📖", 0xFFB9770E,
            s("Books"),
            s("Documents", t("ID & Legal"), t("Emergency Plans"), t("Preparedness Lists"), t("Manuals & Records")),
            s("Maps")),
    )

    /**
     * The slug used for keys: lower case, every run of other characters one underscore, no
     * underscore at either end. "Short-Range Voice" → "short_range_voice", "Omega-3" → "omega_3".
     */
    fun keyOf(label: String): String =
        label.lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_')

    fun byKey(key: String?): Category? = all.firstOrNull { it.key == key }

    /** The category with this label (any case) or key. */
    fun byLabel(label: String): Category? =
        label.trim().let { l -> all.firstOrNull { it.label.equals(l, ignoreCase = true) || it.key == keyOf(l) } }

    fun subcategory(categoryKey: String?, subKey: String?): Subcategory? =
        byKey(categoryKey)?.subcategories?.firstOrNull { it.key == subKey }

    fun type(categoryKey: String?, subKey: String?, typeKey: String?): Taxon? =
        subcategory(categoryKey, subKey)?.types?.firstOrNull { it.key == typeKey }

    fun specific(categoryKey: String?, subKey: String?, typeKey: String?, specificKey: String?): Taxon? =
        type(categoryKey, subKey, typeKey)?.specifics?.firstOrNull { it.key == specificKey }

    /** "Food › Meat & Seafood › Fish › Tuna", as deep as the keys resolve. */
    fun path(categoryKey: String, subKey: String? = null, typeKey: String? = null, specificKey: String? = null): String =
        listOfNotNull(
            byKey(categoryKey)?.label ?: categoryKey,
            subcategory(categoryKey, subKey)?.label,
            type(categoryKey, subKey, typeKey)?.label,
            specific(categoryKey, subKey, typeKey, specificKey)?.label,
        ).joinToString(" › ")
}
