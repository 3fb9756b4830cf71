/*
 * Merges repeated readings of one label into a single LabelData by weighted voting, with user
 * picks overriding the vote. Each add call feeds per-field tallies and side maps that keep
 * first-seen extras (ingredient JSON, expiry word, nutrition basis, text rows). The pick methods
 * store user overrides separately, and result reads each tally's winner and lays the picks on top.
 * Nothing is ever reset, so result can be called at any time and reflects every add and pick made
 * so far.
 */
package com.gallavo.app.domain.model

/**
 * Tallies for a scan session. Each reading [add]s what it saw; values corroborated by several
 * readings win.
 */
class LabelVotes {
    /** Basis of the nutrition values, taken from the first reading that has one. */
    private var basis: String? = null
    /**
     * Counts add calls, whatever the weight and even for readings with no values.
     */
    var reads: Int = 0
        private set

    /**
     * Each single-valued field votes independently, so the merged result may combine values from
     * different readings.
     */
    private val names = Tally()
    private val brands = Tally()
    private val expiries = Tally()
    private val weights = Tally()
    private val ingredients = Tally()

    /** Per-nutrient tallies, keyed by nutrient name. */
    private val nutrition: MutableMap<String, Tally> = mutableMapOf()
    private val dosages = Tally()
    private val origins = Tally()
    private val batches = Tally()

    /** JSON form of each ingredient list, keyed by its joined string; the first one seen wins. */
    private val ingredientsJson: MutableMap<String, String?> = mutableMapOf()

    /** Expiry word of each expiry value; the first one seen wins. */
    private val words: MutableMap<Long, String?> = mutableMapOf()

    /** Every trimmed text row [add]ed so far, in order, blanks dropped, duplicates skipped. */
    private val rows: LinkedHashSet<String> = LinkedHashSet()

    /** Fields other than name and brand that the user has typed over the reading ([pick]). */
    private val picked: MutableMap<Field, String> = mutableMapOf()

    /** Which editable field a [pick] types over. */
    enum class Field(val label: String) {
        Name("Name"), Brand("Brand"), Ingredients("Ingredients"), Notes("Notes"), Origin("Made in"),
        Batch("Batch"),
    }

    /** Counts votes per value; [ranked] orders by total weight, ties by first appearance. */
    private class Tally {
        /**
         * Insertion order is kept and sortedByDescending is stable, so ties keep first appearance:
         * adding A with 1, B with 2, then A with 1 gives A=2, B=2 and ranks A before B.
         */
        private val counts = linkedMapOf<String, Int>()
        fun add(v: String, weight: Int) { counts[v] = (counts[v] ?: 0) + weight }
        fun ranked(): List<String> = counts.entries.sortedByDescending { it.value }.map { it.key }
        fun best(): String? = ranked().firstOrNull()
    }

    /** Fold in one reading, each of its values counted with [weight]. */
    fun add(data: LabelData, weight: Int = 1) {
        reads++
        data.name?.let { names.add(it, weight) }
        data.brand?.let { brands.add(it, weight) }
        // Expiry votes as its string form so it fits Tally; result parses it back with toLong, and
        // the expiry word is looked up by the Long.
        data.expiry?.let { expiries.add(it.toString(), weight); words.putIfAbsent(it, data.expiryWord) }
        // Value and unit are voted as one pair joined by '|', such as "500|g"; a missing unit
        // gives "500|", which result turns back into a null unit.
        data.netWeight?.let { weights.add("$it|${data.netUnit.orEmpty()}", weight) }
        // A list weighs as many votes as it has ingredients.
        if (data.ingredients.isNotEmpty()) {
            val key = data.ingredients.joinToString(", ")
            // For example, three ingredients read with weight 2 add 6 votes, so fuller lists
            // outweigh partial ones.
            ingredients.add(key, data.ingredients.size * weight)
            // Keep the JSON form of the first reading of this list.
            ingredientsJson.putIfAbsent(key, data.ingredientsJson)
        }
        // The first basis seen is kept.
        if (data.nutrition.isNotEmpty()) {
            // A reading with nutrition but no basis leaves it null, so a later reading can still
            // supply it.
            basis = basis ?: data.basis
            // Each nutrient is tallied on its own, so the final table may mix values from
            // different readings.
            data.nutrition.forEach { (name, value) -> nutrition.getOrPut(name) { Tally() }.add(value, weight) }
        }
        data.dosage?.let { dosages.add(it, weight) }
        data.origin?.let { origins.add(it, weight) }
        data.batch?.let { batches.add(it, weight) }
        // An ordered set drops duplicates and keeps first-seen order.
        rows.addAll(data.rows.map { it.trim() }.filter { it.isNotBlank() })
    }

    /** Pick the name from a tapped row; a blank pick clears it. */
    fun pickName(text: String) {
        val value = text.trim()
        pickedName = if (value.isBlank()) null else value
    }

    /** Pick the brand from a tapped row (see [pickName]). */
    fun pickBrand(text: String) {
        val value = text.trim()
        pickedBrand = if (value.isBlank()) null else value
    }

    /** Type [text] over an editable [field]; a blank value clears the pick. */
    fun pick(field: Field, text: String) {
        // Trimming before the blank check makes whitespace-only input clear the pick.
        val value = text.trim().ifBlank { null }
        when (field) {
            Field.Name -> pickedName = value
            Field.Brand -> pickedBrand = value
            else -> {
                // Clearing removes the entry, so picks reports only fields that hold a value.
                if (value == null) picked.remove(field) else picked[field] = value
            }
        }
    }

    /** The user's picks, name and brand included. */
    val picks: Map<Field, String> get() = picked + listOfNotNull(
        pickedName?.let { Field.Name to it },
        pickedBrand?.let { Field.Brand to it },
    )

    private var pickedName: String? = null
    private var pickedBrand: String? = null

    /** All rows gathered so far, in order. */
    val allRows: List<String> get() = rows.toList()

    /** Resolve the votes into one [LabelData]: the most-corroborated value of each field. */
    fun result(): LabelData {
        // The key always came from Long.toString, so it parses back.
        val expiry = expiries.best()?.toLong()
        // Splits the joined key back into value at index 0 and unit at index 1.
        val weight = weights.best()?.split('|')
        val ingredientList = ingredients.best()
        // A picked brand wins over the vote.
        val brand = pickedBrand ?: brands.best()
        // Name: the pick, else the top vote that isn't the brand echoed back.
        val name = pickedName ?: names.ranked()
            .firstOrNull { brand == null || !it.equals(brand, ignoreCase = true) }
        // A typed ingredient list is parsed like a label line.
        val typedIngredients = picked[Field.Ingredients]
            ?.let { LabelReader.ingredients(listOf("Ingredients: $it")) }
            ?.takeIf { it.isNotEmpty() }
        // If every name candidate equals the brand ignoring case, name is null; for example, with
        // names ranked Acme then Choco and brand "acme", the name is Choco. Typed notes, batch and
        // origin, like typed ingredients, replace the voted values outright, and basis is dropped
        // when no nutrient was ever tallied.
        return LabelData(
            name = name,
            brand = brand,
            expiry = expiry,
            expiryWord = expiry?.let { words[it] },
            netWeight = weight?.getOrNull(0),
            netUnit = weight?.getOrNull(1)?.takeIf { it.isNotBlank() },
            ingredients = typedIngredients?.map { it.name } ?: ingredientList?.split(", ").orEmpty(),
            ingredientsJson = typedIngredients?.let(Ingredients::toJson)
                ?: ingredientList?.let(ingredientsJson::get),
            nutrition = nutrition.mapNotNull { (name, tally) -> tally.best()?.let { name to it } }.toMap(),
            basis = basis.takeIf { nutrition.isNotEmpty() },
            dosage = picked[Field.Notes] ?: dosages.best(),
            rows = allRows,
            // A picked origin goes through the reader's origin parser and is kept verbatim if it
            // finds none.
            origin = picked[Field.Origin]
                ?.let { LabelReader.origin(listOf("Made in $it")) ?: it }
                ?: origins.best(),
            batch = picked[Field.Batch] ?: batches.best(),
        )
    }
}
