/*
 * The preparation a food needs before eating, shared by every food card, and the cooking time
 * that shows once "Cooking Required" is picked.
 */
package com.gallavo.app.domain.model

object FoodPrep {
    const val COOKING_REQUIRED = "Cooking Required"

    val OPTIONS = listOf("Ready-to-Eat", "Rehydrate / Mix", COOKING_REQUIRED, "Ingredient / Condiment")

    val FIELD = FieldDef("food_prep", "Prep Required", "select", 0, OPTIONS)

    val COOKING_TIME = FieldDef(
        "food_cooking_time", "Cooking Time", "text", 0,
        placeholder = "e.g. 20 min", showIf = ShowIf(FIELD.key, listOf(COOKING_REQUIRED)),
    )
}
