/*
 * Converts between the stored ItemEntity and the editable ItemForm, whose values are mostly text,
 * and supplies the unit and condition choice lists and checks for whether the optional sections
 * hold any data. toForm renders numbers and money as text and maps nulls to empty strings or
 * default labels. toEntity reverses this by parsing text, turning blanks into nulls and deriving
 * openedDate and grossUnit from the previous entity. Because it copies the existing entity, any
 * field the form does not set keeps its stored value.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.grossU
import com.gallavo.app.domain.model.Units
import com.gallavo.app.util.Clean
import com.gallavo.app.util.Fmt
import java.math.BigDecimal
import kotlin.math.round

/** Key for the edit form draft. */
private const val DRAFT_KEY = "edit_draft"

/** Common unit choices, ordered for quick selection. */
val WEIGHT_UNITS = listOf("g", "kg", "mg", "ml", "L", "oz", "lb", "fl oz", "gal")
/**
 * This is the volume-only subset that netUnits offers for stored water.
 */
val WATER_UNITS = listOf("ml", "L", "fl oz", "gal")

/** Units offered for an item's net amount. Stored water only gets volume units, plus the
 *  current unit when it is a custom one. */
val ItemForm.netUnits: List<String>
    get() {
        // Every subcategory other than stored water gets the full list, which mixes mass and
        // volume units.
        if (subcategoryKey != "stored_water") return WEIGHT_UNITS
        // The current unit is appended so that a non-volume unit already saved on a water item
        // stays selectable. For example, weightUnit "kg" gives ml, L, fl oz, gal, kg, while a
        // blank unit or "L" adds nothing.
        return WATER_UNITS + listOfNotNull(weightUnit.takeIf {
            it.isNotBlank() && it !in WATER_UNITS
        })
    }
/**
 * "pk" comes first and is the default label, which toEntity stores as null.
 */
val PACK_UNIT_LABELS = listOf("pk", "L", "mL", "gal", "kg", "g", "lb", "oz")

/** Selectable item conditions. */
val CONDITIONS = listOf(
    "Broken", "Damaged", "Degraded", "Functional", "Used",
    "Poor", "Worn", "Fair", "Good", "Great", "Excellent", "Perfect", "New",
)

/**
 * Whitespace-only input such as "  " becomes null rather than an empty or padded string.
 */
private fun String.orNullTrim(): String? = trim().ifEmpty { null }

/** True when the user has entered any of the intermediate (optional) details. */
fun ItemForm.hasIntermediateValues(): Boolean =
    description.isNotBlank() || minUnits.isNotBlank() || targetUnits.isNotBlank() || maxUnits.isNotBlank() ||
        netWeight.isNotBlank() || rotationDate != null || condition != null || brand.isNotBlank() ||
        barcode.isNotBlank() || purchaseDate != null || purchasePrice.isNotBlank() || opened || donation

/** True when the user has entered any optional advanced detail (specifications / history). */
fun ItemForm.hasAdvancedValues(): Boolean =
    batchNumber.isNotBlank() || manufactureDate != null || countryOfOrigin.isNotBlank() ||
        serialNumber.isNotBlank() || modelNumber.isNotBlank() || labelText.isNotBlank() ||
        notes.isNotBlank() || loaned ||
        acquisitionMethod != null || acquiredFrom.isNotBlank() || warrantyExpiry != null || replacementCost.isNotBlank()

/**
 * Nullable text becomes "", so the form always holds non-null strings. A missing unitLabel shows
 * as "pk" and a missing iconMode as "emoji". Money stored in minor units is shown with two
 * decimals, so 1234 becomes "12.34".
 */
fun ItemEntity.toForm() = ItemForm(
        categoryKey = categoryKey, subcategoryKey = subcategoryKey, typeKey = typeKey, specificTypeKey = specificTypeKey,
        icon = icon.orEmpty(),
        name = name, useText = useText.orEmpty(),
        description = description.orEmpty(), essential = essential,
        quantity = Fmt.exact(quantity),
        // For a refillable the pack field shows the current fill, falling back to the capacity.
        unitsPerPack = when {
            // refillable is derived only from refillCapacity being non-null. An item with capacity
            // 5 and no current reading shows 5 in the pack field.
            refillCapacity != null -> Fmt.exact(refillCurrent ?: refillCapacity)
            else -> unitsPerPack?.toString().orEmpty()
        },
        unitLabel = unitLabel ?: "pk",
        refillable = refillCapacity != null,
        refillCapacity = Fmt.exact(refillCapacity),
        minUnits = Fmt.exact(minUnits),
        targetUnits = Fmt.exact(targetUnits),
        maxUnits = Fmt.exact(maxUnits),
        grossWeight = Fmt.exact(grossWeight),
        netWeight = Fmt.exact(netWeight), weightUnit = weightUnit,
        grossUnit = grossU,
        expiryDate = expiryDate, rotationDate = rotationDate, opened = opened,
        condition = condition,
        brand = brand.orEmpty(), barcode = barcode.orEmpty(),
        serialNumber = serialNumber.orEmpty(), modelNumber = modelNumber.orEmpty(),
        batchNumber = batchNumber.orEmpty(), manufactureDate = manufactureDate,
        acquisitionMethod = acquisitionMethod, acquiredFrom = acquiredFrom.orEmpty(),
        purchaseDate = purchaseDate, purchasePrice = purchasePriceMinor?.let{BigDecimal.valueOf(it,2).toPlainString()}.orEmpty(),
        replacementCost = replacementValueMinor?.let{BigDecimal.valueOf(it,2).toPlainString()}.orEmpty(),
        warrantyExpiry = warrantyExpiry, countryOfOrigin = countryOfOrigin.orEmpty(),
        notes = notes.orEmpty(), labelText = labelText.orEmpty(), locationId = locationId,
        iconMode = iconMode ?: "emoji", pictureId = picturePhotoId,
        donation = donation,
        loaned = loaned,
        loanedTo = loanedTo.orEmpty(),
        loanedQty = Fmt.exact(loanedQty),
    )

/** The ItemForm's gross unit, falling back to the mass unit matching the weight unit when blank. */
val ItemForm.grossUnitOrDefault: String get() = grossUnit.ifBlank { Units.massOf(weightUnit) }

/** Apply the form onto an existing entity (copy) or build a new one. */
fun ItemForm.toEntity(existing: ItemEntity?): ItemEntity {
    // copy never sets id, createdAt or updatedAt, so a new item keeps the empty id and zero
    // timestamps given here.
    val base = existing ?: ItemEntity(id = "", name = "", categoryKey = "", quantity = 0.0, createdAt = 0L, updatedAt = 0L)
    // categoryKey!! throws when no category is chosen. iconMode is kept only when it is "picture",
    // and a pictureId is dropped unless it matches one of the form's photos. The barcode loses its
    // spaces and hyphens before it is saved.
    return base.copy(
        name = Clean.oneLine(name),
        categoryKey = categoryKey!!, subcategoryKey = subcategoryKey,
        typeKey = typeKey, specificTypeKey = specificTypeKey,
        icon = icon.orNullTrim(),
        iconMode = iconMode.takeIf { it == "picture" },
        picturePhotoId = pictureId?.takeIf { id -> photos.any { it.id == id } },
        useText = useText.orNullTrim(),
        description = description.orNullTrim(), essential = essential,
        quantity = Fmt.parseNumber(quantity) ?: 0.0,
        unitsPerPack = when {
            // For a refillable item the pack field holds a fill level, so it is rounded into
            // unitsPerPack while refillCurrent keeps the exact value. For example, "2.6" gives 3
            // and 2.6. Otherwise the text must be a whole number, so "2.5" gives null. Zero or
            // negative values become null in both cases.
            refillable -> Fmt.parseNumber(unitsPerPack)?.let { round(it).toInt() }?.takeIf { it > 0 }
            else -> unitsPerPack.trim().toIntOrNull()?.takeIf { it > 0 }
        },
        // "pk" is the default label and is stored as null.
        unitLabel = unitLabel.takeIf { it != "pk" },
        refillCapacity = if (!refillable) null else Fmt.parseNumber(refillCapacity)?.takeIf { it > 0 },
        refillCurrent = if (refillable) Fmt.parseNumber(unitsPerPack) else null,
        minUnits = Fmt.parseNumber(minUnits), targetUnits = Fmt.parseNumber(targetUnits),
        maxUnits = Fmt.parseNumber(maxUnits),
        grossWeight = Fmt.parseNumber(grossWeight), netWeight = Fmt.parseNumber(netWeight), weightUnit = weightUnit,
        // An existing item without a stored gross unit keeps it unset while it matches the weight unit.
        grossUnit = grossUnitOrDefault.let { gross ->
            if (existing != null && existing.grossUnit == null && gross == weightUnit) null else gross
        },
        conversionOverrideGPerUnit = null,
        expiryDate = expiryDate, rotationDate = rotationDate,
        opened = opened,
        openedDate = when {
            // Closing the item clears the date, so opening it again later records a new date.
            !opened -> null
            // This reads base rather than the form, so saving an already open item again does not
            // move its date.
            base.opened -> base.openedDate            // already open – preserve when it opened
            else -> Fmt.today()                       // toggled open just now
        },
        condition = condition,
        brand = brand.orNullTrim(), barcode = barcode.filterNot { it == ' ' || it == '-' }.ifEmpty { null },
        serialNumber = serialNumber.orNullTrim(), modelNumber = modelNumber.orNullTrim(),
        batchNumber = batchNumber.orNullTrim(), manufactureDate = manufactureDate,
        acquisitionMethod = acquisitionMethod, acquiredFrom = acquiredFrom.orNullTrim(),
        purchaseDate = purchaseDate, purchasePriceMinor = Fmt.parseMoney(purchasePrice),
        replacementValueMinor = Fmt.parseMoney(replacementCost),
        warrantyExpiry = warrantyExpiry, countryOfOrigin = countryOfOrigin.orNullTrim(),
        notes = notes.orNullTrim(), labelText = labelText.orNullTrim(), locationId = locationId,
        donation = donation,
        loaned = loaned,
        loanedTo = if (loaned) loanedTo.orNullTrim() else null,
        loanedQty = if (loaned) Fmt.parseNumber(loanedQty) else null,
    )
}
