/*
 * Builds a read-only list of every field the item editor can show. Each row is tagged with the
 * tier (1 to 3) at which it first appears, and the rows are grouped as general groups followed by
 * the subcategory groups of one chosen category. FieldsReviewScreen holds three saved UI values:
 * the level, the reveal switch and the category key. On every recomposition it rebuilds the groups
 * from coreGroups and categoryGroups, then passes each group to GroupCard together with level and
 * reveal. categoryGroups turns field definitions into rows and uses describe and condition to word
 * each field's input kind and its show-when rules.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.CoreFields
import com.gallavo.app.domain.model.FieldDef
import com.gallavo.app.domain.model.FieldSets
import com.gallavo.app.domain.model.FoodData
import com.gallavo.app.domain.model.ShowIf
import com.gallavo.app.presentation.common.FormSectionHeader
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/** A card of fields: its title, what it applies to (null for every item), its colour and rows. */
private data class ReviewGroup(val title: String, val appliesTo: String?, val color: Color?, val rows: List<ReviewRow>)

/** One field: the tier it first shows on, its label and a line on what it is. */
private data class ReviewRow(val tier: Int, val label: String, val detail: String?)

/**
 * Tier number, icon and name. Code indexes this list by tier minus one, so the entries must stay
 * in tier order 1, 2, 3.
 */
private val TIERS = listOf(
    Triple(1, "🌱", "Simple"),
    Triple(2, "🎒", "Intermediate"),
    Triple(3, "🛡️", "Advanced"),
)

/**
 * A getter, so the map is rebuilt from the Pv theme colours on every read. It is only read with
 * tiers taken from TIERS, so getValue always finds a key.
 */
private val TIER_COLOUR: Map<Int, Color>
    get() = mapOf(
        1 to Pv.sageMuted,
        2 to Pv.lightBlue,
        3 to Pv.copper,
    )

/**
 * Turns a field's type string into readable wording for describe. Several calculated types share
 * the word "Calculated", and a type missing from this map is shown as its raw string.
 */
private val TYPE_NAMES: Map<String, String> = mapOf(
    "select" to "List",
    "cascading-select" to "List (depends on another field)",
    "btn-select" to "Buttons",
    "text" to "Text",
    "textarea" to "Long text",
    "number" to "Number",
    "integer" to "Whole number",
    "bool" to "Tick box",
    "tickbox-pair" to "Two tick boxes",
    "text-pair" to "Two text boxes",
    "bool-date-pair" to "Tick box + date",
    "time-pair" to "Time + unit",
    "capacity-with-unit" to "Capacity + unit",
    "number-with-unit" to "Number + unit",
    "length-pair" to "Length + unit",
    "amps-on-blur" to "Amps",
    "ratio-input" to "Ratio",
    "date-single" to "Date",
    "season-ticks" to "Months",
    "npk-triple" to "N-P-K",
    "computed-energy" to "Calculated",
    "filled-weight-calc" to "Calculated",
    "ready-date-calc" to "Calculated",
    "active-ingredients-embed" to "Repeating rows",
    "dose-limit" to "Text",
)

/**
 * Screen entry point. onBack is passed to the app bar; every other interaction only changes the
 * three saved values below.
 */
@Composable
fun FieldsReviewScreen(onBack: () -> Unit) {
    // Level 3 is the highest tier, so at first every row counts as visible and none is dimmed.
    var level by rememberSaveable { mutableIntStateOf(3) }
    var reveal by rememberSaveable { mutableStateOf(false) }
    var catKey by rememberSaveable { mutableStateOf("food") }

    // Core groups always come first and have a null appliesTo. Category groups follow and always
    // carry an appliesTo, and the two list loops below split on that difference.
    val groups = coreGroups() + categoryGroups(catKey)
    // The banner counts are taken over all rows of every group, whatever the level or reveal
    // setting. For example, rows with tiers 1, 1, 3 show 2 Simple, 0 Intermediate and 1 Advanced.
    val rows = groups.flatMap { it.rows }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Pv.deep),
    ) {
        PvAppBar("🛡️ Item Fields Review", "Every Edit Item field, tagged by level", onBack)

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                val shape = RoundedCornerShape(12.dp)
                Column(
                    modifier = Modifier
                        .padding(start = 14.dp, end = 14.dp, top = 8.dp, bottom = 8.dp)
                        .fillMaxWidth()
                        .clip(shape)
                        .background(Pv.copper.copy(alpha = 0.08f))
                        .border(1.dp, Pv.copper.copy(alpha = 0.3f), shape)
                        .padding(14.dp),
                ) {
                    PvText("QA review screen", fontSize = 12f, color = Pv.copper, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(bottom = 6.dp))
                    PvText(
                        "Every field Edit Item can show, with the level it first appears at. " +
                            "General fields, then the chosen category's subcategory cards. Nothing here changes an item.",
                        fontSize = 11f, color = Pv.parch, lineHeight = 17.6.sp,
                    )
                    Row(
                        modifier = Modifier.padding(top = 10.dp),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                    ) {
                        for ((tier, icon, name) in TIERS) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                val count = rows.count { it.tier == tier }
                                PvText(count.toString(), fontSize = 16f, color = TIER_COLOUR.getValue(tier),
                                    fontWeight = FontWeight.Bold)
                                PvText(" $icon $name", fontSize = 10f, color = Pv.sage)
                            }
                        }
                    }
                }
            }

            item {
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Black.copy(alpha = 0.2f))
                            .padding(2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        for ((tier, icon, name) in TIERS) {
                            // Tapping a tab only changes level. The group cards then recompose
                            // with the new threshold, and the counts in the banner stay the same.
                            val selected = level == tier
                            PvText(
                                "$icon $name", fontSize = 11f,
                                color = if (selected) Color.White else Pv.sage,
                                fontWeight = FontWeight.SemiBold,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(if (selected) Pv.copper else Color.Transparent)
                                    .tap(Role.Tab) { level = tier }
                                    .padding(horizontal = 8.dp, vertical = 6.dp),
                            )
                        }
                    }
                }
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PvText("Reveal hidden", fontSize = 10.5f, color = Pv.sage,
                        modifier = Modifier.padding(end = 6.dp))
                    PvToggle(reveal) { reveal = it }
                }
            }

            // Core groups are keyed by their title. Lazy list keys must be unique, so two core
            // groups with the same emoji and title would clash.
            for (g in groups.filter { it.appliesTo == null }) {
                item(key = g.title) { GroupCard(g, level, reveal) }
            }

            item {
                PvText(
                    "Category & Subcategory Specific Fields", fontSize = 11f, color = Pv.parch,
                    modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 14.dp, bottom = 4.dp),
                    fontWeight = FontWeight.Bold, letterSpacing = 0.05.em, uppercase = true,
                )
                Row(
                    modifier = Modifier
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 14.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Picking a chip replaces catKey. This rebuilds the groups, and the category
                    // section below shows the new category's subcategories.
                    for (c in Categories.all) {
                        PvChip(
                            c.label,
                            Color(c.colorHex),
                            c.key == catKey,
                            Pv.fg(c.colorHex),
                        ) { catKey = c.key }
                    }
                }
            }

            for (g in groups.filter { it.appliesTo != null }) {
                // The key is prefixed with the category key so subcategory cards never share a key
                // with core groups. Cards from different categories also stay apart after a
                // switch.
                item(key = "$catKey/${g.title}") { GroupCard(g, level, reveal) }
            }

            item { Spacer(modifier = Modifier.height(24.dp)) }
        }
    }
}

/**
 * Draws one group: a header, then a card of rows filtered by level. When rows are not revealed, a
 * count of the rows that were left out is added.
 */
@Composable
private fun GroupCard(group: ReviewGroup, level: Int, reveal: Boolean) {
    // A row shows when its tier is at or below the level, or always when reveal is on. For
    // example, at level 1 with tiers 1, 2, 3 and no reveal, only the tier 1 row shows.
    val visible = group.rows.filter { it.tier <= level || reveal }
    // Counted without regard to reveal. The "hidden at this level" line below is skipped when
    // reveal is on.
    val hidden = group.rows.count { it.tier > level }
    // Both conditions hold together only for a group with no rows. A group whose rows are all
    // above the level still draws its card, holding just the hidden count.
    if (visible.isEmpty() && hidden == 0) return

    // Core groups get the shared section header. Category groups get a small coloured caption plus
    // their "Applies to" path instead.
    if (group.appliesTo == null) {
        FormSectionHeader(
            emoji = group.title.substringBefore(' '),
            title = group.title.substringAfter(' '),
        )
    } else {
        Column(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 10.dp, bottom = 2.dp)) {
            PvText(
                "${group.title} fields", fontSize = 9f, color = (group.color ?: Pv.sage).copy(alpha = 0.6f),
                fontWeight = FontWeight.SemiBold, letterSpacing = 0.08.em, uppercase = true,
            )
            PvText(
                "Applies to: ${group.appliesTo}", fontSize = 9f, color = Pv.sage.copy(alpha = 0.45f),
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }

    val shape = RoundedCornerShape(12.dp)
    val card = Modifier
        .padding(horizontal = 14.dp, vertical = 6.dp)
        .fillMaxWidth()
        .clip(shape)
        .background(Pv.forest)
        .let { m -> group.color?.let { m.border(1.dp, it.copy(alpha = 0.333f), shape) } ?: m }

    Column(modifier = card.padding(horizontal = 14.dp, vertical = 8.dp)) {
        visible.forEachIndexed { i, row ->
            if (i > 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Pv.white(0.04f)),
                )
            }
            // Rows above the chosen level are only shown when revealed, and are dimmed.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (row.tier > level) 0.4f else 1f)
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Shows the tier icon. This relies on every row tier being 1, 2 or 3, because any
                // other value is out of range for TIERS.
                Text(
                    TIERS[row.tier - 1].second,
                    modifier = Modifier.padding(end = 8.dp, top = 1.dp),
                    fontSize = 12.sp,
                )
                Column(modifier = Modifier.weight(1f)) {
                    PvText(row.label, fontSize = 12.5f, color = Pv.parch)
                    row.detail?.let {
                        PvText(it, fontSize = 9.5f, color = Pv.sage.copy(alpha = 0.55f),
                            modifier = Modifier.padding(top = 1.dp))
                    }
                }
            }
        }
        // For example, 2 rows above the level with reveal off shows "2 hidden at this level".
        if (hidden > 0 && !reveal) {
            PvText(
                "$hidden hidden at this level", fontSize = 10f, color = Pv.copper, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 6.dp, bottom = 2.dp),
            )
        }
    }
}

/**
 * Maps each core group one to one, with the field's note as the row detail. The title is built
 * with a space so GroupCard can split the emoji off again.
 */
private fun coreGroups(): List<ReviewGroup> =
    CoreFields.GROUPS.map { g ->
        ReviewGroup(
            title = "${g.emoji} ${g.title}",
            appliesTo = null,
            color = null,
            rows = g.fields.map { f -> ReviewRow(f.tier, f.label, f.note) },
        )
    }

/**
 * Builds one group per subcategory that has fields, all in the category colour. Food also gets
 * four extra groups that cover the whole category.
 */
private fun categoryGroups(catKey: String): List<ReviewGroup> {
    // An unknown key yields no category groups, so only the core groups appear.
    val cat = Categories.byKey(catKey) ?: return emptyList()
    val c = cat.colorHex
    val groups = mutableListOf<ReviewGroup>()
    for (sub in cat.subcategories) {
        val set = FieldSets.forSub(cat.key, sub.key)
        // A missing field set becomes an empty list, so the continue below also skips
        // subcategories with no set. Fields of type dashboard-link are not listed as rows.
        val fields = set?.fields?.filterNot { it.type == "dashboard-link" }.orEmpty()
        if (fields.isEmpty()) continue
        // The full set, including any dashboard-link fields, is passed to describe so that
        // show-when conditions can look up labels. The !! holds because a non-empty list can only
        // come from a non-null set.
        groups.add(
            ReviewGroup(
                title = sub.label,
                appliesTo = "${cat.label} › ${sub.label}",
                color = Color(c),
                rows = fields.map { f -> ReviewRow(f.tier, f.label, describe(f, set!!.fields)) },
            ),
        )
    }
    // Adds the Ingredients, Nutrition, Dietary Preferences and Allergens groups, each marked as
    // applying to the whole Food category.
    if (cat.key == "food") {
        val ff = Color(c)
        groups.add(ReviewGroup("Ingredients", "Food (whole category)", ff,
            listOf(ReviewRow(1, "Ingredient · Qty · Unit rows", "Repeating rows"))))
        groups.add(ReviewGroup("Nutrition", "Food (whole category)", ff,
            FoodData.NUTRIENTS.map { ReviewRow(it.tier, "${it.label}${it.unit?.let { u -> " ($u)" } ?: ""}", null) }))
        groups.add(ReviewGroup("Dietary Preferences", "Food (whole category)", ff,
            FoodData.DIETARY.map { ReviewRow(1, it, "Switch") }))
        groups.add(ReviewGroup("Allergens", "Food (whole category)", ff,
            FoodData.ALLERGENS.map { ReviewRow(1, it, "Switch") }))
    }
    return groups
}

/**
 * Builds a row detail from three parts: the input kind, an optional second label, and an optional
 * show-when rule, joined with " · ".
 */
private fun describe(def: FieldDef, all: List<FieldDef>): String {
    // A role of "type" or "specific" takes priority over the field's type string.
    val type = when (def.role) {
        "type" -> "Type (3rd level)"
        "specific" -> "Specific Type (4th level)"
        else -> TYPE_NAMES[def.type] ?: def.type
    }
    // For example, a bool field with label2 "Expiry date" and no showIf reads "Tick box · also
    // Expiry date".
    val also = def.label2?.let { " · also $it" } ?: ""
    val shows = def.showIf?.let { " · shows when ${condition(it, all)}" } ?: ""
    return type + also + shows
}

/**
 * Turns a ShowIf into words. Its own values are joined with "or", and each nested condition in
 * also is worded recursively and joined with "and".
 */
private fun condition(si: ShowIf, all: List<FieldDef>): String {
    // Uses the label of the field with the matching key in the same set, or the bare key when no
    // field in the set has that key.
    val field = all.firstOrNull { it.key == si.field }?.label ?: si.field
    // For example, a field labelled Fuel with values petrol and diesel reads "Fuel is petrol or
    // diesel".
    var text = "$field is ${si.any.joinToString(" or ")}"
    if (si.also.isNotEmpty()) {
        // One nested condition gives "Fuel is petrol or diesel and Size is large". Each further
        // level of nesting adds another " and " clause.
        text += " and ${si.also.joinToString(" and ") { cond -> condition(cond, all) }}"
    }
    return text
}
