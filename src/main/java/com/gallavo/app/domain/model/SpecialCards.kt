/*
 * Defines the extra form cards an inventory item can show beyond its base fields, along with the
 * option lists, shared field definitions and calculations those cards use. Each SpecialCard
 * carries its fields and an applies predicate over the category key, the subcategory key and the
 * item's current field values. forItem runs every predicate in ALL and keeps the matches in list
 * order, so the result depends on the values passed as well as the category. The calculators read
 * the same string map by the field keys declared on the cards, such as rot_date_filled and
 * bat_type1. They turn raw entries into the derived values behind the display-only field types
 * listed in DISPLAY_TYPES.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.domain.model.SpecialCard.Slot

/** 建立 FieldDef 的簡寫。 */
private fun f(
    key: String, label: String, type: String, tier: Int = 1,
    opts: List<String> = emptyList(), placeholder: String? = null, showIf: ShowIf? = null,
    units: List<String> = emptyList(), role: String? = null, helper: String? = null,
): FieldDef = FieldDef(
    key, label, type, tier,
    opts = opts, placeholder = placeholder, units = units, showIf = showIf, role = role, help = helper,
)

/** 當 [key] 欄位值為 "Yes" 時顯示。 */
private fun yes(key: String) = ShowIf(key, listOf("Yes"))

/**
 * ALL is a plain val, so it is built once when the object is first touched, and the cards keep the
 * field definitions captured at that moment. forItem keeps the order of ALL. A water treatment
 * item whose type is Filters therefore gets the filter card followed by the treatment chemicals
 * card, because both predicates match.
 */
object SpecialCards {

    // --- reference lists --------------------------------------------------

    val STORAGE_FORMATS = listOf(
        "Ambient / Pantry", "Refrigerated", "Frozen", "Canned", "Home Canned",
        "Mylar Bag", "Freeze-Dried", "Dried / Dehydrated", "Vacuum Sealed", "Other",
    )

    /**
     * Supplies the select options for MYLAR_SIZE_FIELD and is used nowhere else in this object.
     * Each label carries its approximate volume in parentheses.
     */
    val MYLAR_SIZES = listOf(
        "Tiny (1/2 Pint)", "Small (Pint)", "Medium (Quart)", "Med-Large (1/2 Gallon)",
        "Large (Gallon)", "XLarge (2 Gallon)", "Bucket Liner (5-Gallon)",
    )

    /**
     * Shared by both battery type selects on the battery card. batteryLife can only estimate for
     * entries that are also keys in BATTERY_MAH, which covers every entry except "Built-In
     * Battery" and "Other".
     */
    val BATTERY_TYPES = listOf(
        "AA", "AAA", "C", "D", "9V", "CR123A", "CR2032", "CR2016",
        "18650", "21700", "14500", "Built-In Battery", "Other",
    )

    /** Nominal capacity in mAh by battery type, used for the battery life estimate. */
    val BATTERY_MAH = mapOf(
        "AA" to 2500, "AAA" to 1000, "C" to 8000, "D" to 12000,
        "9V" to 550, "CR123A" to 1500, "CR2032" to 220, "CR2016" to 90,
        "18650" to 3000, "21700" to 4000, "14500" to 800,
    )

    /** Rotate-within choices, in days before expiry. */
    val ROTATE_WITHIN = linkedMapOf(
        "1w" to 7, "2w" to 14, "3w" to 21, "1m" to 30, "2m" to 60, "3m" to 90,
    )

    /** Item types that already collect their own active ingredients. */
    private val HEALTH_OWN_INGREDIENTS =
        setOf("medication", "vitamins", "natural_remedies", "diagnostic_monitoring", "medical_devices", "protection")

    /**
     * Public so code outside these cards can read the chosen bag size by key. The same string is
     * the key of MYLAR_SIZE_FIELD, so changing it changes where that value is stored and read.
     */
    const val MYLAR_SIZE = "mylar_size"

    /**
     * The key text differs from the constant's name. The mylar card's Original Expiry Date field
     * is stored under this exact string, so readers must use the constant rather than a key built
     * from the label.
     */
    const val MYLAR_ORIG_EXPIRY = "mylar_orig_best_before"

    /** Shown for Mylar Bag only. */
    private val MYLAR_SHOW: ShowIf
        get() = ShowIf("storage_format", listOf("Mylar Bag"))

    /**
     * A getter, so each access builds a new FieldDef, while the mylar card keeps the one captured
     * when ALL was built. Its options come from MYLAR_SIZES, and it is gated by MYLAR_SHOW, so it
     * appears only when storage_format is exactly "Mylar Bag".
     */
    val MYLAR_SIZE_FIELD: FieldDef
        get() = f(
            MYLAR_SIZE, "Mylar Bag Size", "select", 0, MYLAR_SIZES,
            showIf = MYLAR_SHOW,
        )

    /**
     * Also a getter that returns fresh definitions on every access. The mylar card spreads this
     * list into its own fields right after the size and bag type, so the four counts keep this
     * order there. Every entry is gated by MYLAR_SHOW.
     */
    val MYLAR_FIELDS: List<FieldDef>
        get() = listOf(
            f("mylar_o2_qty", "Oxygen Absorbers in Bag", "integer", 0,
                placeholder = "e.g. 2", showIf = MYLAR_SHOW),
            f("mylar_o2_cc", "Oxygen Absorber CC's", "integer", 0,
                placeholder = "e.g. 600", showIf = MYLAR_SHOW,
                helper = "The total absorbing power of all the absorbers in the bag, in cubic centimetres (not each one)"),
            f("mylar_desc_qty", "Desiccants in Bag", "integer", 0,
                placeholder = "e.g. 1", showIf = MYLAR_SHOW),
            f("mylar_desc_grams", "Desiccant Grams", "integer", 0,
                placeholder = "e.g. 5", showIf = MYLAR_SHOW,
                helper = "The total grams of all the desiccant packs in the bag (not each one)"),
        )

    /**
     * Shared by the meat and food_basic cards. The storage_format key it writes is what MYLAR_SHOW
     * and the can, mylar and home_canned predicates test. They compare against exact entries of
     * STORAGE_FORMATS ("Canned", "Mylar Bag", "Home Canned"), so renaming one of those labels
     * stops its card from applying. Those three predicates ignore the subcategory, so a meat item
     * stored as Canned resolves to both the meat card and the can card.
     */
    val STORAGE_FORMAT_FIELD: FieldDef
        get() = f(
            "storage_format", "Storage Format", "select", 0, STORAGE_FORMATS,
        )

    // --- the cards --------------------------------------------------------

    val ALL: List<SpecialCard> = listOf(
        // --- Water filters -------------------------------------------------
        SpecialCard(
            id = "filter", icon = "🚰", title = "Filter",
            slot = Slot.BeforeSub, tier = 0,
            fields = listOf(
                f("filter_media", "Filter type", "select", 0,
                    listOf("Hollow Fibre Membrane", "Ceramic", "Activated Carbon", "UV", "RO Membrane")),
                f("filter_flow_method", "Flow Method", "select", 0,
                    listOf("Gravity", "Pump", "Squeeze", "Inline", "Tap-Mounted", "Countertop", "Electric")),
                f("filter_micron", "Micron Rating", "select", 0,
                    listOf("100 µm", "50 µm", "30 µm", "25 µm", "20 µm", "10 µm", "5 µm", "1 µm",
                        "0.5 µm", "0.2 µm", "0.1 µm", "0.01 µm", "0.001 µm (RO)", "0.0005 µm (RO)",
                        "0.0001 µm (RO)")),
                f("filter_housing", "Packaging / Housing", "select", 2,
                    listOf("Cartridge", "Bottle", "Inline Tube", "Pitcher", "Countertop Unit", "Under-Sink Unit")),
                f("filter_pore_size", "Pore size (micron)", "number", 2, placeholder = "e.g. 0.2"),
                f("filter_rating_type", "Filter rating type", "btn-select", 2,
                    listOf("Absolute", "Nominal")),
                f("filter_rating_note", "Absolute: guarantees removal of essentially all particles at the stated pore size. Nominal: removes most particles at that size, but some may pass through.", "note", 2),
                f("filter_removes", "Removes:", "chips-multi", 3,
                    listOf("Sediment", "Chemicals", "Heavy Metals", "Taste/Odour", "Protozoa", "Bacteria", "Viruses")),
                f("filter_total_capacity", "Total Filtration Capacity", "number-with-unit", 2,
                    units = listOf("Litres", "Gallons"), placeholder = "e.g. 1500"),
                f("filter_flow_rate", "Flow rate (L/hr)", "number", 2, placeholder = "e.g. 12"),
                f("filter_requires_power", "Requires power", "bool", 0),
                f("filter_est_filtered", "Estimated water filtered", "number-with-unit", 2,
                    placeholder = "e.g. 400", units = listOf("Litres", "Gallons")),
                f("filter_cartridge_life", "Cartridge life remaining", "text", 2,
                    placeholder = "e.g. 1500L or 6 months"),
                f("filter_certification", "Certification standard", "select", 2,
                    listOf("NSF/ANSI 42", "NSF/ANSI 53", "NSF/ANSI 58", "None / Unverified")),
            ),
            ingredientTable = setOf("filter_type"),
            applies = { cat, sub, v -> cat == "water" && sub == "treatment" && v["type"] == "Filters" },
        ),

        // --- Meat & Seafood ----------------------------------------------

        SpecialCard(
            id = "meat", icon = "🐟", title = "Meat & Seafood",
            slot = Slot.AfterSub, tier = 0,
            fields = listOf(
                f("type", "Type", "select", 0,
                    role = "type"),
                f("specific_type", "Specific Type", "select", 0,
                    role = "specific"),
                f("meat_cut", "Cut / Portion Type", "select", 2,
                    listOf("Whole", "Fillet", "Steak", "Chop", "Roast", "Mince", "Ground",
                        "Breast", "Thigh", "Wing", "Drumstick", "Rib", "Tenderloin", "Loin",
                        "Shank", "Brisket", "Neck", "Shoulder", "Leg", "Cutlet", "Strip",
                        "Cube", "Slice")),
                f("meat_form", "Form", "select", 3,
                    listOf("Fresh", "Frozen", "Smoked", "Cured", "Dried", "Freeze-Dried",
                        "Pickled", "Brined", "Fermented", "Salted", "Marinated")),
                f("meat_preparation", "Preparation State", "select", 3,
                    listOf("Whole", "Sliced", "Diced", "Chopped", "Minced", "Ground",
                        "Deboned", "Bone-In", "Skin-On", "Skinless", "Filleted", "Trimmed")),
                f("meat_fat", "Fat Content", "select", 3,
                    listOf("Lean", "Medium", "High")),
                f("meat_bone", "Bone Content", "select", 3,
                    listOf("Boneless", "Bone-In")),
                f("meat_safety", "Safety Status", "select", 2,
                    listOf("Fresh", "Thawed", "Previously Frozen", "Cooked", "Ready-to-Eat",
                        "Partially Cooked")),
                f("cut_form", "Cut / form", "text", 2, placeholder = "e.g. Diced, whole fillet, jerky"),
                FoodPrep.FIELD,
                FoodPrep.COOKING_TIME,
                STORAGE_FORMAT_FIELD,
            ),
            tableWithQty = true,
            applies = { cat, sub, _ -> cat == "food" && sub == "meat_seafood" },
        ),

        // --- Food -----------------------------------------------------------
        //
        // Food items without a subcategory.

        SpecialCard(
            id = "food_basic", icon = "🥫", title = "Food",
            slot = Slot.AfterSub, tier = 0,
            fields = listOf(
                FoodPrep.FIELD,
                FoodPrep.COOKING_TIME,
                STORAGE_FORMAT_FIELD,
            ),
            applies = { cat, sub, _ -> cat == "food" && sub == null },
        ),

        // --- Firearm configuration ------------------------------------------

        SpecialCard(
            id = "config", icon = "⚙️", title = "Configuration",
            slot = Slot.AfterSub, tier = 0,
            fields = listOf(
                f("cfg_note", "Optics, furniture & accessories fitted to this firearm.", "note", 0),
            ) + listOf(
                "Optics", "Sights", "Stock type", "Grip type",
                "Magazine type", "Muzzle Attachment", "Accessories",
            ).map { f("cfg_${Categories.keyOf(it)}", it, "text", 0, placeholder = "e.g. $it") },
            applies = { cat, sub, _ -> cat == "defence" && sub == "firearms" },
        ),

        // --- Can condition & contents --------------------------------------
        SpecialCard(
            id = "can", icon = "🥫", title = "Can Condition & Contents",
            slot = Slot.AfterSub, tier = 2,
            fields = listOf(
                f("can_opener_required", "Can Opener Required", "can-opener", 0),
                f("can_condition", "Can condition", "chips-multi", 0,
                    listOf("Dented", "Rusted", "Bulging")),
                // Each severity appears only once its condition chip is selected.
                f("can_dent", "Dent severity", "select", 0,
                    listOf("Minor", "Moderate", "Severe"),
                    showIf = ShowIf("can_condition_dented", listOf("Yes"))),
                f("can_rust", "Rust severity", "select", 0,
                    listOf("Ring-pull scoring rust", "Surface rust", "Heavy rust"),
                    showIf = ShowIf("can_condition_rusted", listOf("Yes"))),
                f("can_bulge", "Bulge severity", "select", 0,
                    listOf("Minor", "Moderate", "Major"),
                    showIf = ShowIf("can_condition_bulging", listOf("Yes"))),
                f("can_acidity", "Acidity", "acid-select", 0,
                    listOf("Low acid", "High acid")),
                f("can_acidity_note", "High acid e.g. tomatoes, citrus, pickles, sauerkraut, jams. Low acid e.g. corn, green beans, meat, poultry, most vegetables.", "note", 0),
                f("can_packed_medium", "Packed medium", "select", 0,
                    listOf("Water", "Oil", "Brine", "Tomato", "Syrup", "Juice",
                        "Own Juice", "Vinegar / Pickling Liquid", "Sauce")),
            ),
            colKey = "storage_format",
            applies = { cat, _, v -> cat == "food" && v["storage_format"] == "Canned" },
        ),

        // --- Mylar Bag --------------------------------------------------------

        SpecialCard(
            id = "mylar", icon = "🛍️", title = "Mylar Bag",
            slot = Slot.AfterStorage, tier = 0,
            fields = listOf(MYLAR_SIZE_FIELD,
                f("mylar_bag_type", "Bag Type", "text", 0,
                    placeholder = "e.g. 5-layer foil, clear window"),
                *MYLAR_FIELDS.toTypedArray(),
                f("mylar_thickness", "Bag Thickness", "select", 2,
                    listOf("3.5 mil", "4 mil", "5 mil", "6 mil", "7 mil", "7.5 mil",
                        "8 mil", "9 mil", "10 mil", "12 mil", "15 mil")),
                f("mylar_bag_weight", "Bag Weight (g)", "number", 3, placeholder = "e.g. 50"),
                f("mylar_seal", "Sealing Method", "select", 2,
                    listOf("Hair straightener", "Iron", "Impulse sealer", "Other")),
                // Details of the original product that was repacked into the bag.
                f("mylar_orig_barcode", "Original product barcode", "text", 2,
                    placeholder = "e.g. 9300605153403",
                    helper = "The barcode of the package before repacking it"),
                f("mylar_orig_batches", "Original product batch number(s)", "text", 2,
                    placeholder = "e.g. LOT-240523, LOT-240611",
                    helper = "The batch number(s) of the original food \u2014 add more than one if you mixed multiple batches together"),
                f(MYLAR_ORIG_EXPIRY, "Original Expiry Date", "date-single", 2,
                    helper = "The nearest date printed on the original food product"),
                f("mylar_packaged", "Packaged Date", "date-single", 2,
                    helper = "The date the food was transferred into the Mylar bag"),
                f("mylar_humidity", "Relative Humidity when packed (%)", "number", 3, placeholder = "e.g. 8"),
            ),
            subcategory = "mylar", colKey = "storage_format",
            applies = { cat, _, v -> cat == "food" && v["storage_format"] == "Mylar Bag" },
        ),

        // --- Home Canned --------------------------------------------------------

        SpecialCard(
            id = "home_canned", icon = "🍯", title = "Home Canned",
            slot = Slot.AfterFood, tier = 0,
            fields = listOf(
                f("hc_jar_size", "Jar Size", "select", 0,
                    listOf("4 oz / 125 ml", "8 oz / 250 ml", "16 oz / 500 ml (pint)",
                        "32 oz / 1 L (quart)", "Half-gallon / 2 L")),
                f("hc_jar_type", "Jar Type", "select", 0,
                    listOf("Ball / Bernardin", "Kerr", "Le Parfait", "Weck", "Mason (generic)", "Other")),
                f("hc_lid_type", "Lid Type", "select", 2,
                    listOf("Two-piece (flat + band)", "Tattler reusable",
                        "Weck glass + rubber ring", "Bail/clamp (Le Parfait)")),
                f("hc_jar_weight", "Jar Weight (g, empty)", "number", 3, placeholder = "e.g. 320"),
                f("hc_method", "Canning Method", "select", 0,
                    listOf("Water bath canning", "Steam canning", "Pressure canning")),
                f("hc_processing_time", "Processing Time (min)", "number", 2, placeholder = "e.g. 25"),
                f("hc_headspace", "Headspace", "text", 2, placeholder = "e.g. 1 inch"),
                f("hc_recipe", "Recipe / Batch Source", "text", 2,
                    placeholder = "e.g. Ball Complete Book, p.142"),
                f("hc_pressure", "Processing Pressure (PSI)", "number", 3,
                    placeholder = "e.g. 11 (if pressure canned)"),
                f("hc_altitude", "Altitude Adjustment", "text", 3,
                    placeholder = "e.g. +5 min above 1,000ft"),
                f("hc_acidification", "Acidification", "text", 3,
                    placeholder = "e.g. Added lemon juice / vinegar, pH 4.0"),
                f("hc_canning_date", "Canning Date", "date-single", 0),
                f("hc_batch", "Home batch number", "text", 3, placeholder = "e.g. 2026-07-B3"),
            ),
            subcategory = null, colKey = "storage_format",
            applies = { cat, _, v -> cat == "food" && v["storage_format"] == "Home Canned" },
        ),

        // --- Treatment Chemicals ------------------------------------------------

        SpecialCard(
            id = "treatment_chem", icon = "🧪", title = "Treatment Chemicals",
            slot = Slot.AfterFood, tier = 0,
            fields = listOf(
                f("chem_type", "Chemical Type", "select", 2,
                    listOf("Sodium hypochlorite (bleach)", "Calcium hypochlorite (pool shock)",
                        "Chlorine Dioxide", "Iodine tincture", "Hydrogen Peroxide",
                        "Potassium Permanganate", "Silver Ion Solution", "Coagulant", "Other")),
                f("chem_concentration", "Concentration (%)", "number", 0, placeholder = "e.g. 5.25"),
                f("chem_packaging", "Packaging", "select", 2,
                    listOf("Bottle", "Jug", "Drum", "Sachet", "Powder Bag", "Granular Tub")),
                f("chem_dose_head", "Quantity needed", "subhead", 0),
                f("chem_dose_clear", "Clear Water", "text", 0, placeholder = "e.g. 2 drops/L"),
                f("chem_dose_cloudy", "Cloudy Water", "text", 2, placeholder = "e.g. 4 drops/L"),
                f("chem_dose_food", "Food-Grade", "text", 3, placeholder = "e.g. 1 tbsp/gal"),
                f("chem_dose_medical", "Medical-Grade", "text", 3, placeholder = "e.g. 1:10 dilution"),
                f("chem_mix_head", "Mixing & handling", "subhead", 2),
                f("chem_mix_ratio", "Mixing Ratio / Instructions", "text", 3,
                    placeholder = "e.g. Dissolve fully before use, mix in well-ventilated area"),
                f("chem_contact_time", "Contact Time", "text", 2, placeholder = "e.g. 30 min"),
                f("chem_mixed_shelf_life", "Shelf Life After Mixing", "text", 3, placeholder = "e.g. 24 hours"),
                f("chem_safety", "Safety Notes", "text", 2,
                    placeholder = "e.g. Never mix with ammonia; store away from acids"),
            ),
            applies = { cat, sub, _ -> cat == "water" && sub == "treatment" },
        ),

        // --- Rotation & Stabiliser ----------------------------------------------

        SpecialCard(
            id = "rotation", icon = "🔄", title = "Rotation & Stabiliser",
            slot = Slot.AfterFood, tier = 0,
            fields = listOf(
                f("rot_date_filled", "Date filled", "date-single", 0),
                f("rot_expires_within", "Expires within (days)", "number", 0,
                    placeholder = "e.g. 90"),
                // Both dates are computed from the inputs on this card.
                f("rot_expires_on", "Fuel expires on", "fuel-expires-on", 0),
                f("rot_rotate_within", "Rotate within (time before expiry)", "btn-select", 0,
                    ROTATE_WITHIN.keys.toList()),
                f("rot_rotation_date", "Rotation Date", "fuel-rotation-date", 0),
                f("rot_stabiliser", "Fuel Stabiliser Added", "switch", 0),
                f("rot_stabiliser_qty", "Qty Added", "text", 0, placeholder = "e.g. 30ml",
                    showIf = yes("rot_stabiliser")),
                // Derived from the quantity added; see stabiliserRatio.
                f("rot_stabiliser_ratio", "Ratio", "stabiliser-ratio", 0,
                    showIf = yes("rot_stabiliser")),
                f("rot_stabiliser_last", "Stabiliser last added", "date-single", 0,
                    showIf = yes("rot_stabiliser")),
                f("rot_stabiliser_days", "Stabiliser Extension (days)", "number", 0,
                    placeholder = "e.g. 180",
                    showIf = yes("rot_stabiliser")),
                f("rot_biocide", "Biocide Added", "switch", 0),
                f("rot_biocide_last", "Biocide Last Added", "date-single", 0,
                    showIf = yes("rot_biocide")),
                f("rot_biocide_qty", "Biocide Qty Added (mL)", "number", 0,
                    placeholder = "e.g. 15",
                    showIf = yes("rot_biocide")),
                f("rot_antigel", "Anti-Gel Added", "switch", 0),
                f("rot_antigel_last", "Anti-Gel Last Added", "date-single", 0,
                    showIf = yes("rot_antigel")),
                f("rot_antigel_qty", "Anti-Gel Qty Added (mL)", "number", 0,
                    placeholder = "e.g. 15",
                    showIf = yes("rot_antigel")),
            ),
            subcategory = null, colKey = null,
            applies = { cat, sub, _ -> cat == "energy" && sub == "liquid_fuel" },
        ),

        // --- Active Ingredients ---------------------------------------------------

        SpecialCard(
            id = "active_ingredients", icon = "💊", title = "Active Ingredients",
            slot = Slot.AfterFood, tier = 0,
            fields = listOf(
                f("active_ingredients", "Active Ingredients", "active-ingredients-embed", 0),
            ),
            ingredientTable = setOf("active_ingredients"),
            // Health subcategories that collect their own ingredients are excluded.
            applies = { cat, sub, _ -> cat == "health" && sub != null && sub !in HEALTH_OWN_INGREDIENTS },
        ),

        // --- Battery Requirements -------------------------------------------------

        SpecialCard(
            id = "battery", icon = "🔋", title = "Battery Requirements",
            slot = Slot.AfterFood, tier = 0,
            fields = listOf(
                f("bat_required", "Requires Batteries", "switch", 0,
                    placeholder = "Does this item need batteries to function?"),
                f("bat_config_head", "Battery configuration", "subhead", 2,
                    showIf = yes("bat_required")),
                f("bat_qty1", "Quantity", "number", 2, placeholder = "2",
                    showIf = yes("bat_required")),
                f("bat_type1", "Battery type", "select", 2, BATTERY_TYPES,
                    showIf = yes("bat_required")),
                // A second battery option, either as an alternative or in addition.
                f("bat_conjunction", "Second option", "segmented", 2,
                    listOf("N/A", "OR", "AND"),
                    showIf = yes("bat_required")),
                f("bat_qty2", "Quantity", "number", 2, placeholder = "1",
                    showIf = ShowIf("bat_conjunction", listOf("OR", "AND"),
                        listOf(yes("bat_required")))),
                f("bat_type2", "Battery type", "select", 2, BATTERY_TYPES,
                    showIf = ShowIf("bat_conjunction", listOf("OR", "AND"),
                        listOf(yes("bat_required")))),
                f("bat_avg_draw", "Average Draw (mA)", "number", 2,
                    placeholder = "e.g. 150",
                    showIf = yes("bat_required")),
                f("bat_life", "Battery life estimate (automatic)", "battery-life", 2,
                    showIf = yes("bat_required")),
                f("bat_rechargeable_ok", "Rechargeables work in this device",
                    "bool", 2, showIf = yes("bat_required")),
            ),
            applies = { cat, sub, _ -> Protection.showsBatteryCard(cat, sub) },
        ),
    )

    // --- the display types the engine owns --------------------------------
    //
    // Field types that only display information.

    val DISPLAY_TYPES = setOf("note", "subhead", "fuel-expires-on",
        "fuel-rotation-date", "stabiliser-ratio", "battery-life")

    // --- resolvers ----------------------------------------------------------

    /** The cards that apply to an item in the given category and subcategory. */
    fun forItem(categoryKey: String?, subKey: String?, values: Map<String, String>): List<SpecialCard> =
        if (categoryKey == null) emptyList() else ALL.filter { it.applies(categoryKey, subKey, values) }

    // --- computed display values --------------------------------------------

    /** Days added by the stabiliser when no extension is entered. */
    private const val STABILISER_DAYS = 180

    /** Fill date plus shelf life, extended when a stabiliser was added. */
    fun fuelExpiresOn(v: Map<String, String>): Long? {
        // Returns null when the fill value is absent or not a whole number. A decimal such as
        // "19000.5" also fails toLongOrNull, so the derived dates stay empty until this parses.
        val filled = v["rot_date_filled"]?.toLongOrNull() ?: return null
        // The window is added to the fill value without any conversion, so both must count in days
        // for the sum to be a date. A missing or non-integer window also yields null.
        val within = v["rot_expires_within"]?.toLongOrNull() ?: return null
        // Only the exact string "Yes" turns on the extension. Any other value, or none, adds 0 and
        // ignores rot_stabiliser_days even if it still holds a number.
        val extension = if (v["rot_stabiliser"] == "Yes")
            // A blank or unparseable extension falls back to STABILISER_DAYS, so switching the
            // stabiliser on already adds 180. An entered 0 is kept and adds nothing.
            v["rot_stabiliser_days"]?.toLongOrNull() ?: STABILISER_DAYS.toLong()
        else 0L
        // Example: filled 19000, within 90, stabiliser on with no extension entered gives 19000 +
        // 90 + 180 = 19270. With the switch off the result is 19090.
        return filled + within + extension
    }

    /** Expiry date minus the chosen rotate-within period (30 days if none is chosen). */
    fun fuelRotationDate(v: Map<String, String>): Long? {
        // Builds on fuelExpiresOn, so it is null in exactly the same cases and includes any
        // stabiliser extension.
        val expires = fuelExpiresOn(v) ?: return null
        // The stored value is expected to be one of ROTATE_WITHIN's keys, because the rotation
        // card offers exactly those keys as its buttons. "2w" maps to 14, while a missing choice
        // or an unknown key falls back to 30 through the elvis.
        val notice = v["rot_rotate_within"]?.let(ROTATE_WITHIN::get) ?: 30
        // Example: an expiry of 19270 with "2w" gives 19270 − 14 = 19256. With no choice it gives
        // 19270 − 30 = 19240.
        return expires - notice
    }

    /**
     * Stabiliser ratio as "1:N" from the quantity added and the fuel volume in
     * litres; null unless both are positive numbers.
     */
    fun stabiliserRatio(v: Map<String, String>, litres: Double?): String? {
        // Everything but digits and dots is stripped, so "30ml" reads as 30 and "1.5 L" as 1.5
        // with the unit dropped. Text with two dots or no digits fails to parse and, like zero or
        // a negative result, yields null.
        val qty = v["rot_stabiliser_qty"]
            ?.filter { it.isDigit() || it == '.' }?.toDoubleOrNull()
            ?.takeIf { it > 0 } ?: return null
        // The volume is passed in by the caller rather than read from the map. A null, zero or
        // negative volume gives null instead of a ratio of 1:0 or below.
        val volume = litres?.takeIf { it > 0 } ?: return null
        // Litres times 1000 gives millilitres, so the ratio is unit-free only when the quantity is
        // in mL, as the card's "e.g. 30ml" placeholder shows. Example: 20 L with "30ml" is 20000 /
        // 30 = 666.67, which Math.round makes 667.
        val ratio = Math.round(volume * 1000 / qty)
        // Yields text such as "1:667". A quantity larger than the volume in mL gives N below 1, so
        // 50000 against 20 L rounds 0.4 down to "1:0".
        return "1:$ratio"
    }

    /**
     * Estimated runtime of the first battery option at the average draw, in
     * hours, or in days from 48 hours on. Null when an input is missing.
     */
    fun batteryLife(v: Map<String, String>): String? {
        val draw = v["bat_avg_draw"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: return null
        // Looks up the chosen type in BATTERY_MAH. "Built-In Battery", "Other" or an empty
        // selection has no entry, so the function returns null.
        val type = v["bat_type1"]?.let(BATTERY_MAH::get) ?: return null
        // The count is parsed as a Double, so a fractional entry such as 1.5 is accepted and
        // scales the capacity in proportion.
        val qty = v["bat_qty1"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: return null
        // Capacity in mAh times count, divided by the draw in mA, gives hours, treating the
        // batteries' capacities as summed. Example: 2 × AA at 150 mA is 2500 × 2 / 150 = 33.33
        // hours.
        val hours = type * qty / draw
        // From 48 hours up the text switches to days. 4 × AA at 150 mA is 66.67 hours, shown as
        // "2.8 days", and exactly 48 hours shows "2.0 days". String.format uses the default
        // locale, so the decimal separator can be a comma.
        return if (hours >= 48) String.format("%.1f days", hours / 24)
        else String.format("%.1f hours", hours)
    }
}
