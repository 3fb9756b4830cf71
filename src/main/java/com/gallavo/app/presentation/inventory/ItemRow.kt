/*
 * Renders one tappable row of the inventory list, along with two helpers for its color and text.
 * ItemRow places a category icon beside a weighted column. The column holds the name line with its
 * category badge and a one-line label below it, and a divider sits under the whole row. Essential
 * items get a copper prefix, and deleted items show their name in claret. expiryColor maps an
 * optional expiry epoch day to a status color by days remaining, and packSuffix builds the
 * bracketed pack count.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.presentation.common.CategoryBadge
import com.gallavo.app.presentation.common.CategoryIcon
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.pictureFor
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/**
 * One row of the dense inventory list: category icon, the item name with its
 * category badge, and a sage meta line below, followed by a divider.
 */

fun expiryColor(epochDay: Long?): Color {
    // A missing expiry date gives a faded sage at 40% alpha instead of a status color.
    if (epochDay == null) return Pv.sage.copy(alpha = 0.4f)
    val daysUntil = Fmt.daysUntil(epochDay)
    // Branches are checked in order, so today (0 days) is amber, not claret; for example -1 gives
    // claret, 30 gives amber and 31 gives sage.
    return when {
        daysUntil < 0L -> Pv.claretLight
        daysUntil <= 30L -> Pv.amber
        else -> Pv.sage
    }
}

// Pack suffix helper. Returns " (3pk)" or "".
fun packSuffix(item: ItemEntity, appendUnits: Boolean = true): String =
    if (!appendUnits) ""
    else item.unitsPerPack?.takeIf { it > 1 }?.let { " (${it}${item.unitLabel ?: "pk"})" } ?: ""

@Composable
fun ItemRow(
    item: ItemEntity,
    onClick: () -> Unit,
    showDeleted: Boolean = false
) {
    Column {
        // Because tap comes before padding in the modifier chain, the click area includes the
        // padding around the content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .tap(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CategoryIcon(
                categoryKey = item.categoryKey,
                iconResId = item.icon,
                picture = pictureFor(item.iconMode, item.picturePhotoId)
            )

            // The weight lets this column take the width left after the icon and the 12dp gap, so
            // long text is cut short instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                // Item name + pack suffix, with the category badge
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 1.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The name turns claret once deletedAt is set and is parchment otherwise; its
                    // weight leaves the badge at its natural width.
                    PvText(
                        buildAnnotatedString {
                            // Only the prefix span is styled copper, and the name after it keeps
                            // the base color.
                            if (item.essential) {
                                withStyle(SpanStyle(color = Pv.copper)) {
                                    append("\u2605 ")
                                }
                            }
                            // With unitsPerPack 3 and no unitLabel, "Rice" reads "Rice (3pk)"; a
                            // pack size of null or 1 adds nothing.
                            append(item.name + packSuffix(item))
                        },
                        12f,
                        if (item.deletedAt != null) Pv.claretLight else Pv.parch,
                        Modifier.weight(1f),
                        FontFamily.Serif,
                        1
                    )
                    CategoryBadge(item.categoryKey)
                }
                // Subcategory (or category) label below the name; when showing
                // deleted items, the deletion reason is appended (when set).
                val subcat = Categories
                    .subcategory(item.categoryKey, item.subcategoryKey)
                // The label falls back from subcategory to category to an empty string. Blank
                // parts are filtered out, so the separator appears only when both a label and a
                // deletion reason are present.
                PvText(
                    text = listOfNotNull(
                        subcat?.label
                            ?: Categories
                                .byKey(item.categoryKey)?.label ?: "",
                        if (showDeleted && item.deletionReason != null) "\uD83D\uDDD1\uFE0F ${item.deletionReason}" else null
                    ).filter { it.isNotBlank() }.joinToString(" \u00B7 "),
                    10f,
                    Pv.sage,
                    maxLines = 1
                )
            }
        }
        // The divider sits outside the clickable Row, so tapping it does not trigger onClick.
        RowDivider()
    }
}
