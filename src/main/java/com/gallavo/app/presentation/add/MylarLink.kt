/*
 * Reconciles an item's barcode with the mylar card's original-barcode field by comparing the form
 * before and after a single edit. It should be called with both the pre-edit and post-edit forms
 * whenever either value may have changed.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.SpecialCards

/** Keeps the "mylar" special card's original-barcode field (stored under [ORIG]) in step with
 *  edits to the item's barcode. */
object MylarLink {
    const val ORIG = "mylar_orig_barcode"

    /** Reconcile the mylar field against an edit. Without a mylar card the form passes through.
     *  When the barcode changed and the stored original is empty or was the previous barcode, the
     *  new barcode is mirrored into [ORIG] (removed when the barcode is blank). When [ORIG] itself
     *  changed while the barcode is blank or still the previous original, the barcode follows it. */
    fun sync(before: ItemForm, after: ItemForm): ItemForm {
        // Cards are looked up from the edited form, so a category change that adds or removes the
        // mylar card takes effect immediately.
        val cards = SpecialCards.forItem(after.categoryKey, after.subcategoryKey, after.fields)
        if (cards.none { it.id == "mylar" }) return after
        val orig = after.fields[ORIG].orEmpty()
        return when {
            // The barcode-change case is checked first and wins when both values changed. For
            // example, with barcode "A" and ORIG "A", a new barcode "B" sets ORIG to "B".
            after.barcode != before.barcode && (orig.isBlank() || orig == before.barcode) ->
                after.copy(
                    fields = if (after.barcode.isBlank()) after.fields - ORIG
                    else after.fields + (ORIG to after.barcode),
                )
            // A previous form with no ORIG entry is treated as having "".
            orig != (before.fields[ORIG] ?: "") &&
                (after.barcode.isBlank() || after.barcode == (before.fields[ORIG] ?: "")) ->
                after.copy(barcode = orig)
            else -> after
        }
    }
}
