/*
 * Renders the read-only detail cards for an item from its map of stored string values keyed by
 * field key. FoodDetailCards draws the food-only cards: ingredients, the nutrition table through
 * NutritionPanel and NutritionRow, and dietary and allergen chips through ChipCard.
 * ProtectionDetailCard lists rated protections. SpecialDetailCards walks the category's special
 * cards and formats each field through specialValue. Each card returns early or is skipped when it
 * would have no rows, so a caller can invoke all of them without checking first; a flag counts as
 * set only when its stored value is exactly "Yes".
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.ActiveIngredient
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.FieldDef
import com.gallavo.app.domain.model.FieldSets
import com.gallavo.app.domain.model.FoodData
import com.gallavo.app.domain.model.Ingredients
import com.gallavo.app.domain.model.Nutrient
import com.gallavo.app.domain.model.Nutrition
import com.gallavo.app.domain.model.Protection
import com.gallavo.app.domain.model.SpecialCards
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.DRow
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.CustomEmojis
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

// ═════════════════════════════════════════════════════════════════
//  Detail-view cards — food (ingredients, nutrition, dietary prefs,
//  allergens), protection ratings and the special field cards.
// ═════════════════════════════════════════════════════════════════

@Composable
fun FoodDetailCards(item: ItemEntity, values: Map<String, String>) {
    // Only items whose categoryKey is exactly "food" get these cards; every other item returns
    // before any UI is emitted.
    if (item.categoryKey != "food") return

    // — Ingredients ———————————————————————————————————————————————
    val ingredients = Ingredients.parse(values["ingredients"])
        .filter { it.name.isNotBlank() }
    // Entries with blank names were dropped above, so a list holding only empty rows shows no card
    // at all.
    if (ingredients.isNotEmpty()) {
        PvCard {
            CardTitle("Ingredients", "🧂")
            ingredients.forEachIndexed { i, ing ->
                val qtyUnit = listOf(ing.qty, ing.unit)
                    .filter { it.isNotBlank() }.joinToString(" ")
                // The value joins only the non-blank parts: qty "2" with unit "" gives "2", and
                // blank qty and unit give an empty value. Every row but the last draws a divider.
                DRow(
                    label = ing.name,
                    value = qtyUnit,
                    showDivider = i < ingredients.lastIndex,
                )
            }
        }
    }

    // — Nutrition Info (master-detail layout) —————————————————————————
    NutritionPanel(values)

    // — Dietary Preferences (sage chips, only "Yes" ones) ————————————
    val diets = FoodData.DIETARY.filter { values[FoodData.dietKey(it)] == "Yes" }
    if (diets.isNotEmpty()) {
        // Flags are looked up through FoodData.dietKey, and only "Yes" counts, so "No", other
        // spellings or a missing key leave the diet out.
        ChipCard("Dietary Preferences", diets, Pv.sageMuted, Pv.sage)
    }

    // — Allergens (claret chips, only "Yes" ones) ————————————————————
    val allergens =
        (FoodData.ALLERGENS + FoodData.JAPAN_ALLERGENS).filter { values[FoodData.allergenKey(it)] == "Yes" }
    // The list is the general allergens followed by the Japanese ones, so chip order follows that
    // concatenation. The same colour serves as both chip background and text, and ChipCard tones
    // the background down with alpha.
    if (allergens.isNotEmpty()) {
        ChipCard(
            "Allergens", allergens,
            Pv.claretLight, Pv.claretLight,
        )
    }
}

/**
 * Nutrition panel — master-detail layout. The three stored panels
 * (Avg Qty per Serving · Avg Qty per 100g · Total) show as columns;
 * the Total column appears only when some nutrient has a total.
 * A single package-context strip sits directly under the header:
 * "Servings per package" on the left, "Serving size" on the right.
 * Rendered only from the stored panels; nothing is shown when no
 * panel is saved.
 */
@Composable
private fun NutritionPanel(values: Map<String, String>) {
    // Each remaining nutrient is paired with its stored panel. Nutrients in NON_SCALABLE are left
    // out, and so are those for which Nutrition.panel returns null; if no pair is left, the
    // function returns before drawing anything.
    val panels = FoodData.NUTRIENTS
        .filter { it.key !in FoodData.NON_SCALABLE } // renderer filter
        .mapNotNull { n -> Nutrition.panel(values, n.key)?.let { n to it } }
    if (panels.isEmpty()) return

    // A blank stored value becomes null, so the strip shows "—" for it rather than an empty cell.
    val servings = values["nutr_servings"]?.ifBlank { null }
    val servingSize = values["nutr_serving_size"]?.ifBlank { null }
    // This is decided once for the whole table, so the header and every row carry the same number
    // of columns.
    val hasTotal = panels.any { it.second.total != null }
    val faint = Pv.white(0.12f)

    PvCard {
        CardTitle("Nutrition Information", "🍎")
        Column(
            modifier = Modifier.padding(
                start = 14.dp, end = 14.dp, bottom = 12.dp,
            ),
        ) {
            // serving meta strip — package-level context, right under the header.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PvText("Servings per package ", 11f, Pv.sage)
                // weight(1f) lets the servings value take the spare width, which pushes the
                // serving-size pair to the right edge.
                PvText(
                    servings ?: "—", 11f, Pv.parch,
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.SemiBold,
                )
                PvText("Serving size ", 11f, Pv.sage)
                // The stored size is always shown in grams: "30" displays as "30 g".
                PvText(
                    servingSize?.let { "$it g" } ?: "—", 11f, Pv.parch,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // a quiet rule separating the package context from the columns.
            Spacer(
                Modifier.padding(top = 6.dp).fillMaxWidth().height(2.dp)
                    .background(faint),
            )
            // listOfNotNull drops the Total heading when no nutrient has a total, leaving three
            // columns. The leading empty string keeps a blank cell above the label column.
            NutritionRow(faint, listOfNotNull("", "Avg Qty per Serving", "Avg Qty per 100g",
                if (hasTotal) "Total" else null), head = true, divider = true)
            panels.forEachIndexed { i, (n, p) ->
                NutritionRow(
                    faint,
                    listOfNotNull(
                        n.label,
                        p.perServing.formatNutrient(n),
                        p.per100g.formatNutrient(n),
                        if (hasTotal) p.total.formatNutrient(n) else null,
                    ),
                    head = false, divider = i < panels.lastIndex,
                )
            }
        }
    }
}

/** One row of the nutrition master-detail table; absent columns are left out of [cells]. */
@Composable
private fun NutritionRow(faint: Color, cells: List<String>, head: Boolean, divider: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = if (head) 6.dp else 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom,
    ) {
        // The first cell has weight 1.5 and the others 1. With four cells the label column gets
        // 1.5/4.5, a third of the width; with three it gets 1.5/3.5.
        cells.forEachIndexed { i, c ->
            PvText(
                c,
                fontSize = if (head) 9.5f else 11f,
                color = when {
                    // Header cells are all sage. In body rows the label is full parch and the
                    // values are parch at 0.9 alpha in normal weight.
                    head -> Pv.sage
                    i == 0 -> Pv.parch
                    else -> Pv.parch.copy(alpha = 0.9f)
                },
                modifier = Modifier.weight(if (i == 0) 1.5f else 1f),
                fontWeight = if (!head && i != 0) FontWeight.Normal else FontWeight.SemiBold,
                lineHeight = if (head) 12.sp else 14.sp,
                textAlign = if (i == 0) TextAlign.Start else TextAlign.End,
            )
        }
    }
    // The header divider is 2dp in the faint colour, and body dividers are 1dp at 0.05 white, so
    // the header stands out from the rows.
    if (divider) {
        Spacer(
            Modifier.fillMaxWidth().height(if (head) 2.dp else 1.dp)
                .background(if (head) faint else Pv.white(0.05f))
        )
    }
}

/** Value + unit (e.g. `1.6 g`), "—" when the panel has no value. */
private fun Double?.formatNutrient(n: Nutrient): String {
    // A missing value on one panel gives "—", so the table keeps its columns aligned.
    if (this == null) return "—"
    val v = Nutrition.panelFmt(this)
    // When panelFmt gives "1.6" and the unit is "g", the cell reads "1.6 g"; a nutrient with no
    // unit shows the bare number.
    return if (n.unit == null) v else "$v ${n.unit}"
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChipCard(title: String, names: List<String>, chipBg: Color, chipText: Color) {
    PvCard(Modifier) {
        PvText(
            title, fontSize = 9f, color = Pv.sage.copy(alpha = 0.4f),
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 10.dp, bottom = 8.dp),
            fontWeight = FontWeight.Bold, letterSpacing = 0.08.em, uppercase = true,
        )
        // FlowRow wraps the chips onto as many lines as needed, with a 6dp gap both across and
        // down.
        FlowRow(
            modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            names.forEach { name ->
                val shape = RoundedCornerShape(20.dp)
                // Each chip fills with chipBg at 15% alpha and has a 1dp border at 30% alpha
                // inside the same rounded shape. maxLines = 1 keeps a long name on one line.
                PvText(
                    name, fontSize = 11f, color = chipText,
                    modifier = Modifier
                        .clip(shape)
                        .background(chipBg.copy(alpha = 0.15f))
                        .border(1.dp, chipBg.copy(alpha = 0.30f), shape)
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
            }
        }
    }
}

/** Protection ratings with a stored level between 1 and 3, each coloured by its level. */
@Composable
fun ProtectionDetailCard(values: Map<String, String>) {
    // The stored text must parse as an Int in 1..3, so "0", "4", "abc" or a missing key drop that
    // rating.
    val rated = Protection.RATINGS.mapNotNull { r ->
        values[r.key]?.toIntOrNull()?.takeIf { it in 1..3 }?.let { r to it }
    }
    if (rated.isEmpty()) return

    PvCard {
        CardTitle("Protection", "🛡️")
        // A level picks its label from levels[level - 1] but its colour from LEVEL_COLORS[level];
        // level 2, for example, reads levels[1] and LEVEL_COLORS[2].
        rated.forEachIndexed { i, (r, level) ->
            DRow(
                label = r.label,
                value = r.levels[level - 1],
                valueColor = Color(Protection.LEVEL_COLORS[level]),
                showDivider = i < rated.lastIndex,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Special cards for the item's category/subcategory. Fields that carry a
 * role, or whose key already belongs to the subcategory's base field set,
 * are skipped; a card is shown only when at least one field has a value.
 */
@Composable
fun SpecialDetailCards(item: ItemEntity, values: Map<String, String>) {
    // The values are extended with the item's taxonomy keys, so card selection and every formatter
    // below read one map.
    val v = FieldSets.withTaxonomy(
        values, item.categoryKey, item.subcategoryKey, item.typeKey, item.specificTypeKey,
    )
    // This collects every value key of the subcategory's base fields. When forSub returns null the
    // set is empty and no field is excluded for that reason.
    val baseKeys = (FieldSets.forSub(item.categoryKey, item.subcategoryKey)?.fields ?: emptyList())
        .flatMap { it.valueKeys }
        .toSet()
    SpecialCards.forItem(item.categoryKey, item.subcategoryKey, v).forEach { card ->
        val rows = card.fields
            .filter { it.role == null && it.key !in baseKeys }
            .mapNotNull { f -> specialValue(f, v, item)?.let { f.label to it } }
        // A card whose fields all format to null is dropped entirely, with no empty title left
        // behind.
        if (rows.isNotEmpty()) {
            PvCard {
                // The custom emoji is used only when its key resolves in CustomEmojis; otherwise
                // the card's plain emoji is shown.
                CardTitle(
                    card.title,
                    card.customEmoji?.let { CustomEmojis.byKey(it)?.text } ?: card.icon,
                )
                rows.forEachIndexed { i, (label, value) ->
                    DRow(
                        label = label,
                        value = value,
                        showDivider = i < rows.lastIndex,
                    )
                }
            }
        }
    }
}

/** Display text for one special field, or null when there's nothing to show. */
private fun specialValue(f: FieldDef, v: Map<String, String>, item: ItemEntity, days: Boolean = true): String? {
    // a blended group renders each member value through this same formatter
    if (v[f.key] == "Various") {
        // For "Various", GroupBlend.span gets a formatter that re-runs this function on a copy of
        // v in which f.key holds one member value x. days = false there, so a member date gets no
        // expiry-day suffix.
        return GroupBlend.span(f, v) { x -> specialValue(f, v + (f.key to x), item, false) }
    }
    // Subheads and notes never produce a value. number-with-unit takes the unit from the key plus
    // "_unit", then from the field's first unit, and otherwise uses none, trimmed so "5" stays
    // "5". date-single parses the value as a Long for Fmt.date, and only mylar_orig_best_before
    // adds expiryDays when days is true. chips-multi lists the options whose key flag is "Yes".
    // number and integer add unitSuffix. Any other type shows its raw value only when it is
    // non-blank.
    return when (f.type) {
        "subhead" -> null
        "note" -> null
        "stabiliser-ratio" -> SpecialCards.stabiliserRatio(v, item.unitsPerPack?.toDouble())
        "battery-life" -> SpecialCards.batteryLife(v)
        "fuel-rotation-date" -> SpecialCards.fuelRotationDate(v)?.let { Fmt.date(it) }
        "fuel-expires-on" -> SpecialCards.fuelExpiresOn(v)?.let { Fmt.date(it) }
        "active-ingredients-embed" ->
            ActiveIngredient.parse(v[f.key]).joinToString(", ") { it.display }.ifEmpty { null }
        "number-with-unit" -> v[f.key]?.ifBlank { null }?.let { n ->
            val unit = v[f.key + "_unit"] ?: f.units.firstOrNull() ?: ""
            "$n $unit".trim()
        }
        "date-single" -> v[f.key]?.toLongOrNull()?.let { day ->
            Fmt.date(day) + if (days && f.key == "mylar_orig_best_before") " (${expiryDays(day)})" else ""
        }
        "chips-multi" -> f.opts
            .filter { v[f.key + "_" + Categories.keyOf(it)] == "Yes" }
            .joinToString(", ")
            .ifEmpty { null }
        "number", "integer" -> v[f.key]?.ifBlank { null }?.let { it + f.unitSuffix }
        else -> v[f.key]?.takeIf { it.isNotBlank() }
    }
}

/** How far off an epoch-day date is: "in 3 weeks", "today" or "2 days ago". */
internal fun expiryDays(day: Long): String {
    val n = Fmt.daysUntil(day)
    return if (n == 0L) "today" else if (n > 0) "in ${Fmt.span(n)}" else "${Fmt.span(n)} ago"
}
