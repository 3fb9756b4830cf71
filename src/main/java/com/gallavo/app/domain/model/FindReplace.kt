/*
 * Find and replace across selected items: every text field of each item (name, brand, notes and
 * the other free-text columns, then its category field values) is searched for the literal text,
 * with or without case, and each field that would change becomes a hit holding the text before
 * and after. apply writes the chosen hits back.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

object FindReplace {
    /** One field of one item that the replacement changes. */
    data class Hit(
        val id: String,
        val itemId: String,
        val itemName: String,
        val field: String,
        val label: String,
        val before: String,
        val after: String,
    )

    /** The item columns searched, by label. */
    private val COLUMNS: List<Triple<String, (ItemEntity) -> String?, (ItemEntity, String) -> ItemEntity>> = listOf(
        Triple("Name", { it.name }, { i, v -> i.copy(name = v) }),
        Triple("Brand", { it.brand }, { i, v -> i.copy(brand = v) }),
        Triple("Description", { it.description }, { i, v -> i.copy(description = v) }),
        Triple("Use", { it.useText }, { i, v -> i.copy(useText = v) }),
        Triple("Notes", { it.notes }, { i, v -> i.copy(notes = v) }),
        Triple("Label", { it.labelText }, { i, v -> i.copy(labelText = v) }),
        Triple("Condition", { it.condition }, { i, v -> i.copy(condition = v) }),
        Triple("Acquired from", { it.acquiredFrom }, { i, v -> i.copy(acquiredFrom = v) }),
        Triple("Country of origin", { it.countryOfOrigin }, { i, v -> i.copy(countryOfOrigin = v) }),
        Triple("Model number", { it.modelNumber }, { i, v -> i.copy(modelNumber = v) }),
        Triple("Loaned to", { it.loanedTo }, { i, v -> i.copy(loanedTo = v) }),
    )

    /** The literal pattern for [part]; null for empty text. */
    fun pattern(part: String, matchCase: Boolean): Regex? =
        if (part.isEmpty()) null
        else Regex(Regex.escape(part), if (matchCase) emptySet() else setOf(RegexOption.IGNORE_CASE))

    fun find(
        items: List<ItemEntity>,
        fields: Map<String, Map<String, String>>,
        find: String,
        with: String,
        matchCase: Boolean,
    ): List<Hit> {
        val re = pattern(find, matchCase) ?: return emptyList()
        fun hit(i: ItemEntity, key: String, label: String, text: String?): Hit? {
            if (text == null || !re.containsMatchIn(text)) return null
            val after = re.replace(text, Regex.escapeReplacement(with))
            return if (after == text) null else Hit("${i.id}|$key", i.id, i.name, key, label, text, after)
        }
        return items.flatMap { i ->
            COLUMNS.mapNotNull { (label, get, _) -> hit(i, label, label, get(i)) } +
                fields[i.id].orEmpty().entries.sortedBy { it.key }.mapNotNull { (k, v) ->
                    hit(i, k, FieldLabels.label(i.categoryKey, i.subcategoryKey, k), v)
                }
        }
    }

    /** [item] and its category [fields] with the [hits] for it written in. */
    fun apply(item: ItemEntity, fields: Map<String, String>, hits: List<Hit>): Pair<ItemEntity, Map<String, String>> {
        var i = item
        val f = fields.toMutableMap()
        for (h in hits.filter { it.itemId == item.id }) {
            val col = COLUMNS.firstOrNull { it.first == h.field }
            if (col != null) i = col.third(i, h.after) else f[h.field] = h.after
        }
        return i to f
    }
}
