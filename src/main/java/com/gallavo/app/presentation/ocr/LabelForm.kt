/*
 * What a label reading puts into the item form: name, brand, expiry, net amount and unit, batch,
 * country of origin, the ingredients (the food card's field) and the text read as the label text.
 * A field the label doesn't show keeps what the form had.
 */
package com.gallavo.app.presentation.ocr

import com.gallavo.app.domain.model.LabelData
import com.gallavo.app.presentation.add.ItemForm

fun ItemForm.withLabel(l: LabelData): ItemForm = copy(
    name = l.name ?: name,
    brand = l.brand ?: brand,
    expiryDate = l.expiry ?: expiryDate,
    netWeight = l.netWeight ?: netWeight,
    weightUnit = l.netUnit.takeIf { l.netWeight != null } ?: weightUnit,
    batchNumber = l.batch ?: batchNumber,
    countryOfOrigin = l.origin ?: countryOfOrigin,
    notes = l.dosage ?: notes,
    labelText = l.rows.joinToString("\n").ifEmpty { labelText },
    fields = l.ingredientsJson?.let { fields + ("ingredients" to it) } ?: fields,
)
