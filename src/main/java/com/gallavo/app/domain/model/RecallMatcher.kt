/*
 * Decides which inventory items each recall covers and how firmly. For every recall, match builds
 * a word set and a flattened text once, then tests each live item. It tries a normalized barcode
 * first, then the item's name and brand words through significant and the plural-tolerant has.
 * Only for items that hit does it search for the batch and the expiry date, the latter spelled out
 * by dates. The object keeps no mutable state, so calls are independent of each other.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Matches an [ItemEntity] against a [Recall].
 *
 * An item matches on a barcode listed in the recall's codes; otherwise we require that *every*
 * significant word of the product name appears in the recall's words. This avoids
 * matching on a generic category word alone (e.g. recalled "... Chicken Soup" vs an
 * inventory item "Chicken Noodles"). Items that have since been deleted never match.
 *
 * A match is "precise" when the barcode, the batch number or one of the ways of writing the
 * item's expiry date appears in the recall. Any other match rests on words alone.
 */
object RecallMatcher {

    /**
     * Packaging and linking words dropped from item names and brands, so they never have to appear
     * in a recall.
     */
    private val STOP = setOf(
        "and", "the", "with", "for", "pack", "packs", "can", "cans", "tin", "tins",
        "jar", "bottle", "bottles", "box", "bag", "bags", "pouch", "each", "per", "from", "x",
    )
    // 100g, 250ml, 90s, 3pk, 2x, 1kg, …
    private val SIZE = Regex("""^\d+([.,]\d+)?(g|kg|mg|ml|l|lt|oz|lb|lbs|pk|pack|x|ct|cm|mm|m|s)?$""")

    /** Date formats to look for in the recall's product/batch text. */
    private val DATE_FORMATS: List<DateTimeFormatter> = listOf(
        "dd/MM/yyyy", "d/M/yyyy", "dd/MM/yy", "dd.MM.yyyy", "dd-MM-yyyy",
        "yyyy-MM-dd", "MM/dd/yyyy",
        "dd MMM yy", "d MMM yy", "dd MMM yyyy", "d MMM yyyy",
        "d MMMM yyyy", "dd MMMM yyyy", "MMM dd yyyy", "MMMM d yyyy",
    ).map { DateTimeFormatter.ofPattern(it, Locale.ENGLISH) }

    /**
     * Any run of characters that are not letters or digits becomes one space, so "Chicken-Soup,
     * 400g" gives chicken, soup, 400g.
     */
    fun words(s: String): List<String> =
        s.lowercase()
            .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
            .split(' ')
            .filter { it.isNotBlank() }

    /**
     * Keeps words of three or more characters that are neither stop words nor sizes, each only
     * once; "Baked Beans 420g x 2" gives baked, beans.
     */
    private fun significant(name: String): List<String> =
        words(name).filter { it.length >= 3 && it !in STOP && !SIZE.matches(it) }.distinct()

    /**
     * Accepts simple plural forms both ways: "bean" finds "beans", "beans" finds "bean" and
     * "tomato" finds "tomatoes".
     */
    private fun has(words: Set<String>, word: String): Boolean =
        word in words || "${word}s" in words ||
            (word.endsWith("s") && word.dropLast(1) in words) || "${word}es" in words

    /**
     * Evaluates every active item against every recall and returns one [RecallMatch]
     * per recall that matched at least one item.
     */
    fun match(items: List<ItemEntity>, recalls: List<Recall>): List<RecallMatch> {
        val out = mutableListOf<RecallMatch>()
        for (recall in recalls) {
            // Words of the recall, used to check each item's own words.
            val prodWords = words("${recall.headline} ${recall.company ?: ""} ${recall.details}").toSet()

            // Lower-cased product and batch text with collapsed whitespace, searched for
            // the item's batch number and expiry date.
            val recallText = "${recall.headline} ${recall.details}".lowercase().replace(Regex("\\s+"), " ")

            val hitItems = mutableListOf<Pair<ItemEntity, Boolean>>() // item to precise(barcode|batch|date)

            for (item in items) {
                if (item.deletedAt != null) continue

                // Keeps digits only and strips leading zeros, so "0012345678905" and "12345678905"
                // compare equal; fewer than eight digits gives null, which never counts as a code
                // match.
                val barcode = item.barcode
                    ?.filter { it.isDigit() }
                    ?.trimStart('0')
                    ?.takeIf { it.length >= 8 }
                val codeMatch = barcode != null && barcode in recall.codes

                // Product-name match; the item's brand is judged separately below.
                val sig = significant(item.name)
                val itemBrandWords = item.brand?.let { significant(it) } ?: emptyList()
                // Example: name "Chicken Noodles" with no brand gives chicken and noodles; both
                // must be among the recall's words, and two words satisfy the size rule.
                val wordsMatch =
                    sig.isNotEmpty() && sig.all { has(prodWords, it) } &&
                    if (itemBrandWords.isNotEmpty()) {
                        // A recorded brand must ALSO appear in the recall. A different brand
                        // selling a similarly-named product is not a match.
                        itemBrandWords.all { has(prodWords, it) }
                    } else {
                        // No recorded brand to tell brands apart — only an unambiguous product
                        // name (several significant words) counts.
                        sig.size >= 2
                    }

                if (!codeMatch && !wordsMatch) continue

                // Batch numbers shorter than three characters are ignored, since they would turn
                // up inside unrelated recall text too easily.
                val batchId = item.batchNumber?.trim()?.lowercase()
                    ?.takeIf { it.length >= 3 }
                val batchMatch = batchId != null && recallText.contains(batchId)

                // A null expiry gives false; otherwise each spelling of the date is searched for
                // as a substring of the recall text.
                val dateMatch = item.expiryDate?.let { expiry ->
                    dates(expiry).any { recallText.contains(it) }
                } ?: false

                // The flag is true when the match rests on the barcode, batch or date rather than
                // on words alone.
                hitItems += item to (codeMatch || batchMatch || dateMatch)
            }

            if (hitItems.isNotEmpty()) {
                // preciseAll becomes true as soon as any one matched item had a precise hit.
                out += RecallMatch(
                    recall = recall,
                    itemIds = hitItems.map { it.first.id },
                    preciseAll = hitItems.any { it.second },
                )
            }
        }
        return out
    }

    /**
     * All the ways a date could be written — used to spot an item's expiry date inside a
     * recall's product/batch text. ISO `yyyy-MM-dd`, slash/dot/dash forms, US `MM/dd/yyyy`,
     * and named-month forms (`04 Dec 27`, `12 Jan 2028`), in lower case.
     */
    fun dates(epochDay: Long): Set<String> {
        // The value counts days from 1970-01-01; formats that print the same text collapse in the
        // set, e.g. "dd/MM/yyyy" and "d/M/yyyy" for 12/11/2027.
        val d = LocalDate.ofEpochDay(epochDay)
        // Lower-casing lets named months such as "dec" match the lower-cased recall text.
        return DATE_FORMATS.map { fmt -> d.format(fmt).lowercase() }.toSet()
    }
}
