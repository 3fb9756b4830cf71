/*
 * Applies Remap Fields to selected items: each value is set through ImportParser.set, as an import
 * would set it, optionally only where the item's value is empty. An "auto" emoji is picked for the
 * item by name and colour through the caller. Each result pairs the changed item with its changed
 * category fields, or null when the fields stayed the same.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

object ItemRemap {
    /** Targets Remap Fields doesn't offer: every item keeps its own name and quantity. */
    val NOT_OFFERED: Set<ImportTarget> = setOf(ImportTarget.Name, ImportTarget.Quantity)

    fun apply(
        entities: List<ItemEntity>,
        customFields: Map<String, Map<String, String>>,
        fields: List<FieldValue>,
        tree: LocationTree,
        dateFormat: String,
        currency: String,
        onlyEmpty: Boolean,
        autoIconFor: (String, String) -> String,
    ): List<Pair<ItemEntity, Map<String, String>?>> = entities.map { e ->
        val before = customFields[e.id].orEmpty()
        var item = e
        var f = before
        for (fv in fields) {
            if (fv.target in NOT_OFFERED) continue
            if (onlyEmpty && !isEmpty(item, f, fv)) continue
            if (fv.target == ImportTarget.Emoji && fv.value == "auto") {
                val colour = ItemExtras.decodeColour(f["core_colour"])?.name.orEmpty()
                item = item.copy(icon = autoIconFor(item.name, colour).ifEmpty { null })
                continue
            }
            if (fv.target.kind == ImportTarget.Kind.Place && tree[fv.value] == null) continue
            val (i, nf, _) = ImportParser.set(item, f, fv.target, fv.value, fv.field, dateFormat, currency)
            item = i; f = nf
        }
        item to f.takeIf { it != before }
    }

    private fun isEmpty(i: ItemEntity, f: Map<String, String>, fv: FieldValue): Boolean = when {
        fv.target == ImportTarget.Field -> f[fv.field].isNullOrBlank()
        fv.target in ImportTarget.PREP -> f[FoodPrep.FIELD.key].isNullOrBlank()
        else -> when (val v = ImportParser.current(i, fv.target)) {
            null -> true
            is String -> v.isBlank()
            is Boolean -> !v
            else -> false
        }
    }
}
