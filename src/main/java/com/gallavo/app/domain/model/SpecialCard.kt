/*
 * An extra card of fields an item shows when applies holds for its category key, subcategory key
 * and current values. slot says where the card sits among the base cards; ingredientTable names
 * fields edited as ingredient rows (tableWithQty adds a quantity column); colKey names the field
 * whose value decides the card; customEmoji, when set, is a custom emoji key shown instead of icon.
 */
package com.gallavo.app.domain.model

class SpecialCard(
    val id: String,
    val icon: String,
    val title: String,
    val slot: Slot,
    val tier: Int,
    val fields: List<FieldDef>,
    val ingredientTable: Set<String>? = null,
    val tableWithQty: Boolean = false,
    val subcategory: String? = null,
    val colKey: String? = null,
    val customEmoji: String? = null,
    val applies: (String, String?, Map<String, String>) -> Boolean,
) {
    enum class Slot { BeforeSub, AfterSub, AfterStorage, AfterFood }
}
