/*
 * The medical dashboard's days of supply. Health stock is counted per kind of supply (a health
 * subcategory); each kind is used at a rate per person per day, in three modes ("light",
 * "typical", "heavy"), and the stock lasts its units over the household's use.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

object Medical {
    data class Cat(val key: String, val label: String, val rates: Map<String, Double>)

    /** One kind of supply: the units held and the days they last in [MedPrefs.mode]. */
    data class Row(val cat: Cat, val units: Double, val days: Double)

    private fun rates(light: Double, typical: Double, heavy: Double) =
        mapOf("light" to light, "typical" to typical, "heavy" to heavy)

    /** Units each person uses a day. */
    val CATS = listOf(
        Cat("first_aid", "First Aid", rates(0.05, 0.2, 1.0)),
        Cat("trauma", "Trauma", rates(0.01, 0.05, 0.3)),
        Cat("medication", "Medication", rates(0.1, 0.5, 2.0)),
        Cat("vitamins", "Vitamins", rates(0.5, 1.0, 2.0)),
        Cat("medical_ppe", "Medical PPE", rates(0.1, 0.5, 4.0)),
        Cat("personal_medical", "Personal Medical", rates(0.1, 0.5, 1.0)),
    )

    fun rows(items: List<ItemEntity>, people: Int, prefs: MedPrefs): List<Row> {
        val held = items.filter { it.deletedAt == null && !it.donation && it.categoryKey == "health" }
        return CATS.map { c ->
            val units = held.filter { it.subcategoryKey == c.key }.sumOf { it.quantity * InventoryView.packSize(it) }
            val rate = (c.rates[prefs.mode] ?: c.rates.getValue("typical")) * people.coerceAtLeast(1)
            Row(c, units, units / rate)
        }
    }
}
