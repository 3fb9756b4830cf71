/*
 * Defines the fixed catalogue of core item fields as a list of sections. Each section has an
 * emoji, a title and its fields. Each field carries a label, a number from 1 to 3 and an optional
 * note. Most sections are written out by hand. The Protection section is built from
 * Protection.RATINGS, so it grows, shrinks or reorders with that list. Nothing here computes,
 * validates or stores item data: notes such as "Required", "Calculated" or "Automatic" are only
 * text. GROUPS is built once, when the object is first used, and stays read-only.
 */
package com.gallavo.app.domain.model

/** The static core field catalogue, grouped by section. */
object CoreFields {
    /**
     * List order is display order, both for the eight sections and for the fields inside each one.
     * Every CoreField is built by position, so the second argument is always the number from 1 to
     * 3 and the third is the optional note, which defaults to none when left out. In the
     * Protection section, each rating becomes a field with the number 3 and its label used as-is.
     * Only the rating labelled exactly "EMP-proof" gets the note limiting it to battery
     * subcategories. If that label is renamed in Protection.RATINGS, the note silently disappears.
     */
    val GROUPS: List<CoreFieldGroup> = listOf(
        CoreFieldGroup("📋", "General Information", listOf(
            CoreField("Icon & item name", 1, "Required"),
            CoreField("Use", 1),
            CoreField("Description", 2),
            CoreField("Photos", 1, "3 on Free, 10 on Pro"),
            CoreField("Icon type", 1, "Emoji or Picture"),
            CoreField("Essential item", 1),
            CoreField("Donation", 2),
            CoreField("Loaned", 3, "Loaned to, date and quantity"),
            CoreField("Fragile Item", 2, "What can damage it"),
            CoreField("Opened", 3),
        )),
        CoreFieldGroup("📦", "Stock", listOf(
            CoreField("Refillable Container", 1, "Current Fill, Capacity, Total Fill and Date Filled"),
            CoreField("Quantity", 1, "Required"),
            CoreField("Units (Qty in a box)", 1),
            CoreField("Total Pack Units", 1, "Calculated"),
            CoreField("Gross Weight", 1),
            CoreField("Tare Weight", 1, "Refillable containers"),
            CoreField("Net Weight", 1),
            CoreField("Weight unit", 1),
            CoreField("Unit Weight", 3, "Calculated"),
            CoreField("Min / Target / Max units", 2),
            CoreField("Item shape and measurements", 2),
            CoreField("Area and volume", 3, "Calculated"),
            CoreField("Primary colour", 2),
            CoreField("Secondary colour", 3),
            CoreField("Colour description", 2),
            CoreField("Surface finish", 3),
            CoreField("Expiry date", 1),
            CoreField("Expiry days", 1),
            CoreField("Expiry tolerance", 3),
            CoreField("Rotation date", 2),
            CoreField("Condition", 2),
            CoreField("Condition notes", 3),
        )),
        CoreFieldGroup("📍", "Location", listOf(
            CoreField("Site to Container", 1),
            CoreField("Area", 2),
            CoreField("This item is a container", 1, "Contents card from 🎒"),
            CoreField("Section", 1),
        )),
        CoreFieldGroup("🏷️", "Provenance", listOf(
            CoreField("Gallavo ID", 3),
            CoreField("Barcode / SKU", 2),
            CoreField("Serial number", 3),
            CoreField("Brand / Manufacturer", 2),
            CoreField("Model number", 2),
            CoreField("Batch / lot number", 3),
            CoreField("Manufacture date", 3),
            CoreField("Date and time added", 3, "Automatic"),
            CoreField("Date and reason deleted", 3, "Automatic"),
            CoreField("Acquisition method", 2),
            CoreField("Acquired from", 2),
            CoreField("Purchase price", 2),
            CoreField("Purchase date", 2),
            CoreField("Days owned", 2, "Calculated"),
            CoreField("Replacement cost and its date", 3),
            CoreField("Country of origin", 2),
            CoreField("Warranty expiry", 2),
            CoreField("Inspection dates and interval", 3),
        )),
        CoreFieldGroup("🛡️", "Protection", Protection.RATINGS.map { rating ->
            CoreField(
                rating.label,
                3,
                if (rating.label == "EMP-proof") "Battery subcategories only" else null,
            )
        }),
        CoreFieldGroup("📝", "Additional Details", listOf(
            CoreField("Storage requirements", 3),
            CoreField("Hazards", 3),
            CoreField("Notes", 1),
            CoreField("Usage instructions", 1),
            CoreField("Label", 3),
            CoreField("Safety instructions", 3),
            CoreField("Disposal instructions", 3),
            CoreField("Item Links", 2),
            CoreField("Attachments", 2, "5 per item"),
        )),
        CoreFieldGroup("🔗", "Dependencies & Links", listOf(
            CoreField("Dependent Items", 3),
            CoreField("Used With", 3),
        )),
        CoreFieldGroup("📊", "Data", listOf(
            CoreField("Data retrieval", 3),
            CoreField("Edit history", 3),
        )),
    )
}
