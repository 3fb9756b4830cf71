/*
 * Holds the fixed vocabulary and small helpers for food items whose nutrition, ingredient, dietary
 * and allergen values are stored as strings in the item's custom data map. The lists decide what
 * is offered and in what order. The functions derive map keys from labels, keep calorie and
 * kilojoule entries consistent when one is edited, choose the allergen labels for a region, and
 * infer allergens by matching keyword lists against ingredient names. Everything here is immutable
 * and stateless; labels passed to inferAllergens must equal ALLERGEN_KEYWORDS keys exactly,
 * including case, for any keywords to be found.
 */
package com.gallavo.app.domain.model

/**
 * Food-specific nutrition + ingredient data, kept as Strings inside the
 * item's custom data map.
 */
object FoodData {

    // custom data keys
    const val BASIS = "nutrition_basis"
    /**
     * Map key for the ingredient data, stored in the same custom data map as the nutrition basis
     * under BASIS.
     */
    const val INGREDIENTS = "ingredients"

    // Nutrition panel rows, in display order.
    val NUTRIENTS: List<Nutrient> = listOf(
        Nutrient("Servings", null, 1),
        Nutrient("Serving Size", "g", 1),
        Nutrient("Calories", "kcal", 1),
        Nutrient("Kilojoules", "kJ", 1),
        Nutrient("Total Fat", "g", 1),
        Nutrient("Saturated Fat", "g", 2),
        Nutrient("Trans Fat", "g", 2),
        Nutrient("Cholesterol", "mg", 2),
        Nutrient("Sodium", "mg", 1),
        Nutrient("Carbohydrate", "g", 1, "Total Carbohydrate"),
        Nutrient("Dietary Fiber", "g", 2),
        Nutrient("Total Sugars", "g", 1),
        Nutrient("Added Sugars", "g", 2),
        Nutrient("Protein", "g", 1),
        Nutrient("Vitamin D", "mcg", 3),
        Nutrient("Calcium", "mg", 2),
        Nutrient("Iron", "mg", 2),
        Nutrient("Potassium", "mg", 3),
        Nutrient("Omega-3", "mg", 3),
        Nutrient("Vitamin C", "mg", 2),
        Nutrient("Vitamin A", "mcg", 3),
        Nutrient("Vitamin B12", "mcg", 3),
        Nutrient("Magnesium", "mg", 3),
        Nutrient("Zinc", "mg", 3),
        Nutrient("Caffeine", "mg", 2),
    )

    /** Nutrition keys that are not scaled. */
    val NON_SCALABLE = setOf("nutr_servings", "nutr_serving_size")

    /** Unit choices for ingredient rows. "" = no unit. */
    val INGREDIENT_UNITS = listOf("", "%", "g", "mg", "kg", "ml", "oz", "whole")

    /** Dietary flags. */
    val DIETARY = listOf(
        "Vegan", "Vegetarian", "Pescatarian", "Carnivore",
        "Gluten-Free", "Dairy-Free", "Sugar-Free", "Low-FODMAP", "Keto", "Paleo", "Kosher", "Halal",
        "Decaffeinated", "Alcohol-Free",
    )

    /** Base allergen labels; each is stored under its [allergenKey]. */
    val ALLERGENS = listOf(
        "Milk", "Eggs", "Fish", "Shellfish", "Molluscs",
        "Tree Nuts", "Walnut", "Peanuts", "Wheat / Gluten", "Buckwheat",
        "Soybeans", "Sesame", "Mustard", "Celery", "Lupin", "Sulphites",
    )

    /** Extra allergens added for region Japan (see [allergensFor]). */
    val JAPAN_ALLERGENS = listOf("Cashew", "Pistachio")

    /** Ingredient-name words that imply each allergen. Lowercase; matched
     *  as substrings against the lowercased ingredient list, so
     *  "buttermilk" hits "milk". */
    val ALLERGEN_KEYWORDS: Map<String, List<String>> = mapOf(
        "Milk" to listOf(
            "milk", "cheese", "butter", "cream", "whey", "casein", "caseinate", "yogurt", "yoghurt",
            "ghee", "lactose", "buttermilk", "custard", "curd", "dairy", "skim milk powder", "milk powder",
            "ice cream", "gelato",
        ),
        "Eggs" to listOf(
            "egg", "mayonnaise", "mayo", "meringue", "albumin", "ovalbumin", "lysozyme", "aioli",
        ),
        "Fish" to listOf(
            "fish", "tuna", "salmon", "anchovy", "sardine", "cod", "trout", "mackerel", "herring",
            "snapper", "barramundi", "kingfish", "flathead", "whiting", "halibut", "fish sauce",
            "fish oil", "worcestershire", "caviar", "roe", "surimi",
        ),
        "Shellfish" to listOf(
            "shrimp", "prawn", "crab", "lobster", "crayfish", "yabby", "langoustine", "crustacean",
            "scampi", "shrimp paste",
        ),
        "Molluscs" to listOf(
            "mussel", "oyster", "clam", "scallop", "squid", "octopus", "snail", "abalone",
            "periwinkle", "whelk", "cuttlefish", "calamari",
        ),
        "Tree Nuts" to listOf(
            "almond", "cashew", "pecan", "pistachio", "hazelnut", "macadamia", "brazil nut",
            "pine nut", "chestnut", "nut butter", "nut meal", "praline", "marzipan", "nutella",
        ),
        "Walnut" to listOf("walnut"),
        "Peanuts" to listOf("peanut", "groundnut", "arachis", "peanut butter", "peanut oil", "satay"),
        "Wheat / Gluten" to listOf(
            "wheat", "barley", "rye", "oats", "oat", "spelt", "malt", "flour", "gluten", "semolina",
            "durum", "couscous", "breadcrumb", "panko", "bran", "pasta", "noodle", "seitan", "farro",
            "bulgur",
        ),
        "Buckwheat" to listOf("buckwheat", "soba"),
        "Soybeans" to listOf(
            "soy", "soya", "soybean", "tofu", "edamame", "miso", "tempeh", "tamari", "soy sauce",
            "textured vegetable protein", "tvp",
        ),
        "Sesame" to listOf("sesame", "tahini", "halva", "sesame oil", "za'atar", "benne"),
        "Mustard" to listOf("mustard"),
        "Celery" to listOf("celery", "celeriac"),
        "Lupin" to listOf("lupin", "lupine", "lupin flour"),
        "Sulphites" to listOf(
            "sulphite", "sulfite", "sulphur dioxide", "sulfur dioxide",
            "preservative 220", "preservative 221", "preservative 222", "preservative 223",
            "preservative 224", "preservative 228", "e220", "e221", "e222", "e223", "e224", "e228",
            "dried apricot", "dried fruit", "wine vinegar",
        ),
        "Cashew" to listOf("cashew"),
        "Pistachio" to listOf("pistachio"),
    )

    /** Keep the two energy fields in sync (1 kcal = 4.184 kJ). Returns the
     *  entries to write. */
    fun energySync(key: String, value: String?): Map<String, String?> {
        // A null or non-numeric value makes v null, so the partner energy field is written as null
        // instead of keeping an old number, while the edited key keeps its raw text.
        val v = value?.toDoubleOrNull()
        // Returns every entry the caller should write. Editing calories "100" gives 100 × 4.184 =
        // 418.4, rounded to kilojoules "418"; editing kilojoules "1000" gives 1000 ÷ 4.184 ≈
        // 239.0, so calories become "239". Any other key comes back alone and unchanged.
        return when (key) {
            "nutr_calories" -> mapOf(key to value, "nutr_kilojoules" to v?.let { Math.round(it * 4.184).toString() })
            "nutr_kilojoules" -> mapOf(key to value, "nutr_calories" to v?.let { Math.round(it / 4.184).toString() })
            else -> mapOf(key to value)
        }
    }

    /** The allergen list to show: the base list plus the Japan extras when
     *  the region is Japan. */
    fun allergensFor(region: String?): List<String> =
        ALLERGENS + if (region == "Japan") JAPAN_ALLERGENS else emptyList()

    /** Custom data key for a dietary flag or allergen, derived from the label. */
    fun dietKey(label: String) = "diet_" + Categories.keyOf(label)
    /**
     * Both key builders pass the label through Categories.keyOf and add a different prefix. A
     * dietary flag and an allergen with the same label therefore get different keys in the shared
     * custom data map.
     */
    fun allergenKey(label: String) = "allergen_" + Categories.keyOf(label)

    /**
     * Those of [labels] whose keywords appear in the ingredient names.
     */
    fun inferAllergens(ingredientNames: List<String>, labels: List<String>): Set<String> {
        // The lowercased names are joined with spaces into one string, so each keyword needs only
        // a single substring test. A keyword containing a space can therefore match across two
        // adjacent names, and an empty list gives a string that no keyword matches.
        val haystack = ingredientNames.joinToString(" ") { it.lowercase() }
        // A label is kept if any of its keywords occurs in that string; a label with no entry in
        // ALLERGEN_KEYWORDS is never inferred. The set keeps labels in input order. For example,
        // ["Buttermilk", "Rolled Oats"] checked against ALLERGENS becomes "buttermilk rolled
        // oats", which yields Milk and Wheat / Gluten.
        return labels.filterTo(mutableSetOf()) { label ->
            ALLERGEN_KEYWORDS[label].orEmpty().any { word -> word in haystack }
        }
    }
}
