/*
 * Decides which spreadsheet import rows are already fully present in the inventory, and folds two
 * rows that describe one item into one record and one custom-field map. alreadyHere groups live
 * records by base name and category, compares them with each row through a normalized copy from
 * shape plus their non-blank custom fields, and claims each matched record so it covers only one
 * row. pack and fields do the folding: the later row's values win and the earlier row's values
 * fill its gaps. No state is kept between calls.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.grossU
import kotlin.math.ceil

/**
 * Pure merge decisions for spreadsheet import.
 */
object ImportMerge {

    /** Content key of an item: normalized base name plus exact category. */
    private fun key(name: String, category: String?): String =
        InventoryView.baseName(name).lowercase() + "\u0000" + (category ?: "")

    /**
     * The comparable shape of an item: id, quantity, opened state and
     * timestamps cleared, name trimmed and lowercased, and units and currency
     * kept only where the values they qualify are present.
     */
    private fun shape(d: ItemEntity): ItemEntity = d.copy(
        id = "",
        name = d.name.trim().lowercase(),
        icon = null,
        quantity = 1.0,
        unitsPerPack = d.unitsPerPack?.takeIf { it > 1 },
        unitLabel = d.unitLabel?.takeIf { it != "pk" },
        createdAt = 0L,
        updatedAt = 0L,
        weightUnit = if (d.netWeight != null) d.weightUnit else "",
        grossUnit = d.grossWeight?.let { d.grossU },
        deletedAt = null,
        currency = if (d.purchasePriceMinor != null || d.replacementValueMinor != null) {
            // Currency is kept only when a price or replacement value exists, so a stray currency
            // on a record with no money values does not block a match.
            d.currency
        } else null,
        openedDate = null,
        opened = false,
    )

    /**
     * Rows whose whole quantity is already present in the inventory: as many
     * live (not deleted) records as the row's rounded-up quantity, each with
     * the row's shape (see [shape]) and the same non-blank custom fields, and
     * none of them already counted for an earlier row.
     */
    fun alreadyHere(
        rows: List<ImportDraft>,
        live: List<ItemEntity>,
        fields: Map<String, Map<String, String>>,
    ): Set<Int> {
        // Deleted records are dropped first. Grouping by key means only records with the same
        // lowercased base name and exactly the same category are ever compared with a row.
        val byKey = live.filter { it.deletedAt == null }.groupBy { key(it.name, it.categoryKey) }
        // Record ids already claimed during this call. Two identical rows of quantity 1 therefore
        // need two matching records, not one.
        val spent = HashSet<String>()
        // Holds row numbers in the order the rows are visited.
        val out = LinkedHashSet<Int>()
        for (d in rows) {
            // Rows with no parsed item are never reported.
            val target = d.item ?: continue
            val want = shape(target)
            // Blank values are dropped on both sides, so an empty cell matches a field that is
            // absent.
            val f = d.fields.filterValues { it.isNotBlank() }
            // Example: quantity 2.3 needs 3 records, and quantity 0 or a negative quantity still
            // needs 1.
            val need = ceil(target.quantity).toInt().coerceAtLeast(1)
            // take(need) stops at the first need matches. A key with no live records yields an
            // empty list, so the row is not reported.
            val covered = byKey[key(target.name, target.categoryKey)].orEmpty()
                .asSequence()
                .filter { it.id !in spent && shape(it) == want }
                .filter { fields[it.id].orEmpty().filterValues { v -> v.isNotBlank() } == f }
                .take(need)
                .toList()
            // Only full coverage counts. If 2 of 3 needed records match, nothing is claimed, and
            // those records stay free for later rows.
            if (covered.size == need) {
                // Records are claimed only here, after a row is fully covered.
                covered.forEach { spent.add(it.id) }
                out.add(d.row)
            }
        }
        // Returns the rows' own row values, not their positions in the list.
        return out
    }

    /** Folds two rows of ONE item. The later row wins where it has a value,
     *  the earlier keeps what the later leaves blank. The category path stays
     *  the earlier row's only when the later row names the same category
     *  without a subcategory. */
    fun pack(ex: ItemEntity, inc: ItemEntity): ItemEntity {
        // The whole category path comes from one row so the levels never mix. For example, earlier
        // food/canned with later food and no subcategory keeps food/canned; later food/dry or
        // tools takes the later path.
        val win = if (inc.subcategoryKey != null || ex.categoryKey != inc.categoryKey) inc else ex
        // Unit data comes from the later row unless only the earlier row
        // knows the refill capacity.
        val unitsSrc = if (inc.refillCapacity != null || ex.refillCapacity == null) inc else ex
        // Fields not listed here keep the earlier row's values. Quantity, opened and openedDate
        // always come from the later row, and essential and donation are true if either row sets
        // them. The name keeps the earlier spelling when the two differ only in case. Each weight
        // unit follows whichever row supplied its weight.
        return ex.copy(
            id = "",
            name = if (inc.name.equals(ex.name, ignoreCase = true)) ex.name else inc.name,
            categoryKey = win.categoryKey,
            subcategoryKey = win.subcategoryKey,
            typeKey = win.typeKey,
            specificTypeKey = win.specificTypeKey,
            productType = inc.productType ?: ex.productType,
            icon = inc.icon ?: ex.icon,
            useText = inc.useText ?: ex.useText,
            description = inc.description ?: ex.description,
            essential = inc.essential || ex.essential,
            quantity = inc.quantity,
            unitsPerPack = unitsSrc.unitsPerPack ?: ex.unitsPerPack,
            unitLabel = unitsSrc.unitLabel ?: ex.unitLabel,
            refillCapacity = unitsSrc.refillCapacity,
            refillCurrent = unitsSrc.refillCurrent,
            minUnits = inc.minUnits ?: ex.minUnits,
            targetUnits = inc.targetUnits ?: ex.targetUnits,
            maxUnits = inc.maxUnits ?: ex.maxUnits,
            grossWeight = inc.grossWeight ?: ex.grossWeight,
            netWeight = inc.netWeight ?: ex.netWeight,
            weightUnit = if (inc.netWeight != null) inc.weightUnit else ex.weightUnit,
            grossUnit = if (inc.grossWeight != null) inc.grossU else ex.grossU,
            expiryDate = inc.expiryDate ?: ex.expiryDate,
            rotationDate = inc.rotationDate ?: ex.rotationDate,
            opened = inc.opened,
            openedDate = inc.openedDate,
            condition = inc.condition ?: ex.condition,
            brand = inc.brand ?: ex.brand,
            barcode = inc.barcode ?: ex.barcode,
            serialNumber = inc.serialNumber ?: ex.serialNumber,
            modelNumber = inc.modelNumber ?: ex.modelNumber,
            batchNumber = inc.batchNumber ?: ex.batchNumber,
            manufactureDate = inc.manufactureDate ?: ex.manufactureDate,
            acquisitionMethod = inc.acquisitionMethod ?: ex.acquisitionMethod,
            acquiredFrom = inc.acquiredFrom ?: ex.acquiredFrom,
            purchaseDate = inc.purchaseDate ?: ex.purchaseDate,
            purchasePriceMinor = inc.purchasePriceMinor ?: ex.purchasePriceMinor,
            replacementValueMinor = inc.replacementValueMinor ?: ex.replacementValueMinor,
            currency = inc.currency ?: ex.currency,
            warrantyExpiry = inc.warrantyExpiry ?: ex.warrantyExpiry,
            countryOfOrigin = inc.countryOfOrigin ?: ex.countryOfOrigin,
            notes = inc.notes ?: ex.notes,
            labelText = inc.labelText ?: ex.labelText,
            locationId = inc.locationId ?: ex.locationId,
            donation = inc.donation || ex.donation,
            deletedAt = null,
        )
    }

    /**
     * Folds two rows' captured custom fields for ONE item, later row winning.
     * Unit companions follow their primary so the pair cannot split; a
     * blank value in the later row does not wipe a value the earlier row captured.
     */
    fun fields(ex: Map<String, String>, inc: Map<String, String>): Map<String, String> {
        // Blank values in the later row are discarded, so they cannot overwrite earlier values.
        val later = inc.filterValues { it.isNotBlank() }
        // An earlier key survives only if the later row does not set it. A key ending in "_unit"
        // is also dropped when the later row sets its primary. Example: earlier {w:5, w_unit:kg}
        // and later {w:7} give {w:7}.
        return ex.filterKeys { k ->
            k !in later && !(k.endsWith("_unit") && k.removeSuffix("_unit") in later)
        } + later
    }
}
