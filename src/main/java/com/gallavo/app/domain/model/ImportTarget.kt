/*
 * What an imported column (or a set-for-all value, or a remap) fills in. Each target says how its
 * cell is read: text, a number, a date, money, yes/no, a level of the location path, a category
 * level, an emoji, or one of the item's category fields (the field key travels beside the target).
 */
package com.gallavo.app.domain.model

enum class ImportTarget(val label: String, val kind: Kind, val loc: LocType? = null) {
    Name("Name", Kind.Text),
    Quantity("Quantity", Kind.Number),
    Category("Category", Kind.Taxonomy),
    Subcategory("Subcategory", Kind.Taxonomy),
    Type("Type", Kind.Taxonomy),
    SpecificType("Specific Type", Kind.Taxonomy),
    Emoji("Emoji", Kind.Text),
    Brand("Brand / Manufacturer", Kind.Text),
    Description("Description", Kind.Text),
    Use("Use", Kind.Text),
    Notes("Notes", Kind.Text),
    Label("Label", Kind.Text),
    Barcode("Barcode / SKU", Kind.Text),
    SerialNumber("Serial number", Kind.Text),
    ModelNumber("Model number", Kind.Text),
    BatchNumber("Batch / lot number", Kind.Text),
    Condition("Condition", Kind.Text),
    CountryOfOrigin("Country of origin", Kind.Text),
    AcquiredFrom("Acquired from", Kind.Text),
    AcquisitionMethod("Acquisition method", Kind.Text),
    Currency("Currency", Kind.Text),
    UnitsPerPack("Units (Qty in a box)", Kind.Number),
    UnitLabel("Pack unit", Kind.Text),
    MinUnits("Min units", Kind.Number),
    TargetUnits("Target units", Kind.Number),
    MaxUnits("Max units", Kind.Number),
    NetWeight("Net Weight", Kind.Number),
    GrossWeight("Gross Weight", Kind.Number),
    WeightUnit("Weight unit", Kind.Text),
    Capacity("Capacity", Kind.Number),
    CurrentFill("Current Fill", Kind.Number),
    ExpiryDate("Expiry date", Kind.Date),
    RotationDate("Rotation date", Kind.Date),
    ManufactureDate("Manufacture date", Kind.Date),
    PurchaseDate("Purchase date", Kind.Date),
    WarrantyExpiry("Warranty expiry", Kind.Date),
    PurchasePrice("Purchase price", Kind.Money),
    ReplacementValue("Replacement cost", Kind.Money),
    Essential("Essential", Kind.YesNo),
    Donation("Donation", Kind.YesNo),
    Opened("Opened", Kind.YesNo),
    ReadyToEat("Ready-to-Eat", Kind.YesNo),
    Rehydrate("Rehydrate / Mix", Kind.YesNo),
    CookingRequired("Cooking Required", Kind.YesNo),
    IngredientCondiment("Ingredient / Condiment", Kind.YesNo),
    Site("Site", Kind.Place, LocType.Site),
    Building("Building", Kind.Place, LocType.Building),
    Level("Level", Kind.Place, LocType.Level),
    Room("Room", Kind.Place, LocType.Room),
    Area("Area", Kind.Place, LocType.Area),
    Container("Container", Kind.Place, LocType.Container),
    Section("Section", Kind.Place, LocType.Section),
    Field("Category field", Kind.Text);

    enum class Kind { Text, Number, Date, Money, YesNo, Place, Taxonomy }

    companion object {
        /** The Prep Required choices, mapped as yes/no columns: the first yes in a row wins. */
        val PREP = listOf(ReadyToEat, Rehydrate, CookingRequired, IngredientCondiment)
    }
}
