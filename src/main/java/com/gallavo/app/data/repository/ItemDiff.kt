/*
 * Computes field-level changes between two ItemEntity snapshots and rebuilds an entity when an
 * edit is undone. diff walks a fixed table of name and getter pairs and keeps only the fields
 * whose values differ. putBack encodes three snapshots into JSON objects, merges them column by
 * column and decodes the result. Both methods are stateless apart from the shared table and Json
 * instance, so they can be called in any order.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ItemEntity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Field-level diff between two item snapshots, for edit history. Compares a fixed list
 * of editable fields by name; fields whose values are equal are filtered out.
 *
 * The editable-field list is an explicit, hand-mapped set, and it is the one place that
 * needs to change if a field is added to ItemEntity.
 */
object ItemDiff {
    /**
     * The order of this list fixes the order of diff's output, and the snake_case names are labels
     * chosen here rather than read from the entity; a property left out is never reported by diff,
     * though putBack still covers it because it encodes the whole entity.
     */
    private val fields: List<Pair<String, (ItemEntity) -> Any?>> = listOf(
        "name" to { it.name },
        "category_key" to { it.categoryKey },
        "subcategory_key" to { it.subcategoryKey },
        "type_key" to { it.typeKey },
        "specific_type_key" to { it.specificTypeKey },
        "product_type" to { it.productType },
        "icon" to { it.icon },
        "icon_mode" to { it.iconMode },
        "picture_photo_id" to { it.picturePhotoId },
        "use_text" to { it.useText },
        "description" to { it.description },
        "essential" to { it.essential },
        "quantity" to { it.quantity },
        "units_per_pack" to { it.unitsPerPack },
        "unit_label" to { it.unitLabel },
        "min_units" to { it.minUnits },
        "target_units" to { it.targetUnits },
        "max_units" to { it.maxUnits },
        "gross_weight" to { it.grossWeight },
        "net_weight" to { it.netWeight },
        "weight_unit" to { it.weightUnit },
        "gross_unit" to { it.grossUnit },
        "refill_capacity" to { it.refillCapacity },
        "refill_current" to { it.refillCurrent },
        "expiry_date" to { it.expiryDate },
        "rotation_date" to { it.rotationDate },
        "opened" to { it.opened },
        "opened_date" to { it.openedDate },
        "condition" to { it.condition },
        "brand" to { it.brand },
        "barcode" to { it.barcode },
        "serial_number" to { it.serialNumber },
        "model_number" to { it.modelNumber },
        "batch_number" to { it.batchNumber },
        "manufacture_date" to { it.manufactureDate },
        "acquisition_method" to { it.acquisitionMethod },
        "acquired_from" to { it.acquiredFrom },
        "purchase_date" to { it.purchaseDate },
        "purchase_price_minor" to { it.purchasePriceMinor },
        "replacement_value_minor" to { it.replacementValueMinor },
        "currency" to { it.currency },
        "warranty_expiry" to { it.warrantyExpiry },
        "country_of_origin" to { it.countryOfOrigin },
        "notes" to { it.notes },
        "label_text" to { it.labelText },
        "location_id" to { it.locationId },
        "donation" to { it.donation },
        "loaned" to { it.loaned },
        "loaned_to" to { it.loanedTo },
        "loaned_qty" to { it.loanedQty }
    )

    /**
     * Both the encoding and the decoding in putBack use this one instance, so the two directions
     * share a single configuration.
     */
    private val json = Json { isLenient = true; encodeDefaults = true }

    /**
     * Undo back-merge: given the item as it is `now` and a per-row snapshot pair
     * (`before` → `after`), produce the row as it should be after UNDOING that change.
     * The rule: for each column, if `after` has DRIFTED from `before` and `now` still
     * carries that drifted value, revert JUST that column to `before`'s value — i.e. a
     * field whose stored value is unchanged since the edit is reverted to its before
     * state, and a field that was never changed is left alone.
     *
     * Every column image is mapped through the same encoder (`json.encodeToJsonElement`),
     * so typed values compare and revert without manual type conversions; the merged JSON
     * is then decoded straight back into an [ItemEntity]. Pure — no DB or Android
     * dependencies.
     */
    private fun putBackCols(entity: ItemEntity): JsonObject =
        json.encodeToJsonElement(ItemEntity.serializer(), entity) as JsonObject

    /**
     * Example: quantity goes from 2 before to 5 after, and now still holds 5 but has new notes;
     * quantity reverts to 2 and the notes stay. If now held quantity 7, the 7 would be kept.
     */
    fun putBack(now: ItemEntity, before: ItemEntity, after: ItemEntity): ItemEntity {
        // The current state equals the edited state → undoing yields the before state.
        if (now == after) return before
        val b = putBackCols(before)
        val a = putBackCols(after)
        val n = putBackCols(now)
        // JsonElement equality is structural, so values compare equal whatever their Kotlin type;
        // the columns visited are the keys present in now's encoding.
        val merged = n.mapValues { (col, cur) ->
            // Column drifted during the edit AND is still that drifted value → put it back.
            if (b[col] != a[col] && cur == a[col]) b.getValue(col) else cur
        }
        // Decoding rebuilds the entity from the merged columns, and any column missing from the
        // map takes its constructor default.
        return json.decodeFromJsonElement(ItemEntity.serializer(), JsonObject(merged))
    }

    /**
     * Returns an empty list when every tracked field is equal. Values become strings through
     * toString and null stays null, so quantity going from 2 to 3 gives ("quantity", "2", "3").
     */
    fun diff(old: ItemEntity, new: ItemEntity): List<Triple<String, String?, String?>> =
        fields.mapNotNull { (name, get) ->
            val a = get(old)
            val b = get(new)
            // The comparison uses each value's equals, so a field counts as changed only when its
            // values are not equal.
            if (a == b) null else Triple(name, a?.toString(), b?.toString())
        }
}
