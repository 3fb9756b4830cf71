/*
 * Classifies tinned food by name and category: isOpener spots can-opener items from their name or
 * from Unicode tag characters hidden in the icon, and acidity sorts contents into low or high acid
 * by whole-word keyword match, falling back to the category key. SEVERITY maps rust labels to
 * shared colours, with several labels per colour. All members are stateless and can be called in
 * any order.
 */
package com.gallavo.app.domain.model

/**
 * Tin and can food heuristics: acidity from the name or category, and
 * can-opener detection.
 */
object CanFood {
    const val OPENER = "can_opener_required"
    const val LOW = "Low acid"
    const val HIGH = "High acid"

    /** Rust severity label → its ARGB colour. */
    val SEVERITY = mapOf(
        "Minor" to 0xFF5AAF7A,
        "Ring-pull scoring rust" to 0xFF5AAF7A,
        "Moderate" to 0xFFDC9C40,
        "Surface rust" to 0xFFDC9C40,
        "Severe" to 0xFFE2727E,
        "Major" to 0xFFE2727E,
        "Heavy rust" to 0xFFE2727E,
    )

    /** Words that mark low-acid contents. */
    private val LOW_WORDS = listOf(
        "meat", "beef", "chicken", "pork", "ham", "lamb", "mutton", "turkey",
        "duck", "spam", "corned", "sausage", "frankfurt", "frankfurter",
        "hot dog", "meatball", "tuna", "salmon", "sardine", "mackerel", "fish",
        "anchovy", "anchovies", "crab", "prawn", "shrimp", "oyster", "clam",
        "mussel", "seafood", "bean", "chickpea", "lentil", "pea", "corn",
        "carrot", "potato", "mushroom", "asparagus", "spinach", "pumpkin",
        "beetroot", "artichoke", "bamboo", "chestnut", "okra", "vegetable",
        "veg", "coconut", "milk", "cream", "custard", "stew",
        "chilli con carne", "chili con carne", "curry", "rice pudding",
        "spaghetti", "ravioli", "pasta",
    )

    /** Words that mark high-acid contents. */
    private val HIGH_WORDS = listOf(
        "tomato", "passata", "salsa", "orange", "lemon", "lime", "grapefruit",
        "citrus", "mandarin", "pineapple", "pickle", "gherkin", "sauerkraut",
        "kraut", "kimchi", "vinegar", "relish", "chutney", "jam", "jelly",
        "marmalade", "apple", "pear", "peach", "apricot", "plum", "cherry",
        "cherries", "grape", "rhubarb", "fig", "fruit", "lychee", "mango",
        "passionfruit", "pie filling",
    )

    /** True when the name mentions a can or tin opener, or the icon carries the hidden marker. */
    fun isOpener(name: String, icon: String?): Boolean {
        val lower = name.lowercase()
        // Stripping spaces also catches joined spellings, so "CanOpener" or "can  opener" counts.
        if (lower.contains("can opener") || lower.contains("tin opener") ||
            lower.replace(" ", "").contains("canopener")
        ) return true
        if (icon == null) return false
        // The icon may hide Unicode tag characters (tag a–z); true only if they
        // decode back to the marker string.
        val cps = icon.codePoints().toArray().filter { it in 0xE0061..0xE007A }
        if (cps.isEmpty()) return false
        // Subtracting 0xE0000 turns each tag code point into its lowercase ASCII letter. Other
        // code points were already dropped, so visible emoji around the tags do not affect the
        // match.
        val tagString = cps.joinToString("") { (it - 0xE0000).toChar().toString() }
        return tagString == "pvcanopener"
    }

    /**
     * Infers the acidity class for a tin/can item from its name, then category.
     * Returns [LOW], [HIGH], or null when it can't be told.
     */
    fun acidity(name: String, subKey: String?): String? {
        // Every non-letter becomes a space, and spaces pad both ends so word boundaries hold at
        // the edges. For example, "Baked-Beans 420g" becomes " baked beans     g ".
        val n = " " + name.lowercase().replace(Regex("[^a-z ]"), " ") + " "
        // Matches a whole word with an optional "s" or "es" plural. "beans" matches bean and
        // "peaches" matches peach, but "peach" does not match pea because no boundary follows the
        // "a".
        fun has(word: String): Boolean =
            Regex("\\b${Regex.escape(word)}(s|es)?\\b").containsMatchIn(n)

        // Pickling wins over every other word, so "pickled beetroot" is HIGH even though beetroot
        // is a low-acid word.
        if (has("pickle") || has("pickled") || has("vinegar")) return HIGH
        // Low-acid words are checked before high-acid ones, so "tomato and bean soup" comes out
        // LOW.
        if (LOW_WORDS.any { has(it) }) return LOW
        if (HIGH_WORDS.any { has(it) }) return HIGH
        // No leading boundary here, so compounds such as "strawberries" or "blueberry" match.
        if (Regex("berr(y|ies)\\b").containsMatchIn(n)) return HIGH

        // Only a name with no keyword reaches the category. Unlisted or null keys give null.
        return when (subKey) {
            "fruit" -> HIGH
            "vegetables", "dairy_eggs", "meat_seafood", "mushrooms_fungi",
            "beans_pulses", "ready_meals", "baby_food" -> LOW
            else -> null
        }
    }
}
