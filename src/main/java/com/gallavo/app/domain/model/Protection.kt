/*
 * Holds the fixed protection ratings, each with three level descriptions, a colour for each level,
 * and the rule that decides when the EMP rating applies to an item. applies lets every rating
 * through except EMP-proof, which passes only when showsBatteryCard finds the item's category and
 * subcategory label among the battery-card pairs. The subcategory key is resolved to its label
 * through Categories, because the set stores labels, not keys.
 */
package com.gallavo.app.domain.model

/** Protection ratings in canonical order. */
object Protection {
    /**
     * Each rating lists its levels from worst to best, and the list order is the order in which
     * ratings appear.
     */
    val RATINGS: List<ProtectionRating> = listOf(
        ProtectionRating("Waterproof",
            listOf("Destroyed by water", "Damaged by water", "Fully Waterproof")),
        ProtectionRating("Airtight",
            listOf("Rapid air/moisture ingress", "Slow air/moisture ingress", "Fully airtight")),
        ProtectionRating("Wind-proof",
            listOf("Destroyed by wind", "Damaged by wind", "Fully Wind-proof")),
        ProtectionRating("Impact-proof",
            listOf("Destroyed by impact", "Damaged by impact", "Fully Impact-proof")),
        ProtectionRating("Fireproof",
            listOf("Destroyed by fire", "Damaged by fire", "Fireproof")),
        ProtectionRating("Heatproof",
            listOf("Destroyed by heat", "Damaged by heat", "Fully Heatproof")),
        ProtectionRating("Freezeproof",
            listOf("Destroyed when frozen", "Damaged when frozen", "Fully Freezeproof")),
        ProtectionRating("UV-proof",
            listOf("Destroyed by UV exposure", "Damaged by UV exposure", "Fully UV-proof")),
        ProtectionRating("EMP-proof",
            listOf("Destroyed by an EMP", "Damaged by an EMP", "Fully EMP-Proof")),
        ProtectionRating("Pest-proof",
            listOf("Easily destroyed/consumed by pests", "Difficult to destroy/consume by pests", "Pest-Proof")),
        ProtectionRating("Child-safe",
            listOf("Dangerous for children", "Risky for children", "Safe for children")),
        ProtectionRating("Rust-proof",
            listOf("Rust-prone", "Rust-Resistant", "Fully Rust-Proof")),
    )

    /** Level colours as ARGB values. */
    val LEVEL_COLORS: List<Long> = listOf(0xFF7A8577L, 0xFFE2727EL, 0xFFDC9C40L, 0xFF5AAF7AL)

    // The "cat::subcat" pairs that get the battery/charge card; all others hide it.
    private val BATTERY_SUBCATS = setOf(
        "electronics::Lighting", "fieldgear::Navigation", "electronics::Sensors",
        "electronics::Devices", "comms::Short-Range Voice", "comms::Long-Range Voice",
        "comms::Satellite Messaging", "comms::Monitoring & Scanning",
        "water::Equipment", "health::Personal Medical", "security::Safety", "health::Medical Devices",
        "health::Personal Hygiene", "workshop::Power Tools",
        "electronics::Peripherals", "electronics::Audio Visual", "comms::Networking",
        "defence::Less-Lethal", "household::Kitchen", "electronics::Appliances",
        "household::Everyday Items", "household::Repair & Maintenance",
        "security::Home Security",
    )

    /** True when the charge / EMP card applies to this category and subcategory. */
    fun showsBatteryCard(categoryKey: String?, subcategoryKey: String?): Boolean {
        if (categoryKey == null) return false
        // A null or unknown subcategory gives false, so items without a resolvable subcategory
        // never show the card or the EMP rating.
        val sub = Categories.subcategory(categoryKey, subcategoryKey)?.label ?: return false
        // For example, category "comms" with a subcategory labelled "Networking" forms
        // "comms::Networking", which is in the set, so the result is true.
        return "$categoryKey::$sub" in BATTERY_SUBCATS
    }

    /**
     * True if [r] applies to this item's category/subcategory. Only EMP-proof is gated, and
     * only to items that show the battery card.
     */
    fun applies(r: ProtectionRating, categoryKey: String?, subcategoryKey: String?): Boolean =
        r.label != "EMP-proof" || showsBatteryCard(categoryKey, subcategoryKey)
}
