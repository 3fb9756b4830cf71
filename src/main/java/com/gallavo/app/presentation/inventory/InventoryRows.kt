/*
 * One row of the inventory and search lists, drawn as the display settings ask: a tick box while
 * selecting, the icon, the name (star for essentials, pack suffix, brand), the count, and up to
 * two more lines of facts and location. A tap opens (or ticks), a long press starts selecting.
 * InvRowItem and SearchResultRow wire a row to its screen: the ids it selects are its own key
 * ungrouped and every member's id grouped; an ungrouped record holding several has one split off
 * before it opens; a grouped row with several records or units opens as a group.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvRow
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.Units
import com.gallavo.app.data.database.entity.grossU
import com.gallavo.app.presentation.common.CategoryIcon
import com.gallavo.app.presentation.common.ContainerMark
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.pictureFor
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws only; the callers decide what happens. selected is null when nothing is being selected,
 * which hides the tick box and leaves out the selected semantics. onClick and onLongClick decide
 * what a tap and a long press do.
 */
@Composable
fun InventoryRow(
    row: InvRow,
    settings: DisplaySettings,
    sort: InvSort,
    loc: String,
    photo: String? = null,
    selected: Boolean?,
    onLongClick: () -> Unit,
    isContainer: Boolean,
    onClick: () -> Unit,
) {
    val item = row.item
    // The item name gets its pack suffix only when appendUnits is on, then InventoryView.withBrand
    // adds the brand according to the settings.
    val name = InventoryView.withBrand(item.name + packSuffix(item, settings.appendUnits), item.brand, settings)
    // Each fact is null unless its setting is on, and listOfNotNull drops the nulls, so hidden
    // facts leave no empty separators. Expiry and rotation dates also show when the list is sorted
    // by them, even with their settings off. The Σ entry converts each member's net weight to kg,
    // times its quantity, and sums them. It appears only for rows of more than one record with at
    // least one convertible weight: 0.4 kg × 3 plus 0.5 kg × 1 gives 1.7 kg.
    val facts = listOfNotNull(
        Categories.byKey(item.categoryKey)?.label?.takeIf { settings.showCategory },
        Categories.subcategory(item.categoryKey, item.subcategoryKey)?.label?.takeIf { settings.showSubcategory },
        item.expiryDate?.takeIf { settings.showExpiry || sort == InvSort.Expiry }?.let { "Exp ${Fmt.date(it)}" },
        item.rotationDate?.takeIf { settings.showRotationDate || sort == InvSort.RotationDate }?.let { "Rotate ${Fmt.date(it)}" },
        item.createdAt.takeIf { settings.showDateAdded }?.let { "Added ${Fmt.dateTime(it)}" },
        item.grossWeight?.takeIf { settings.showWeight }?.let { Units.weight(it, item.grossU) },
        item.netWeight?.takeIf { settings.showNetWeight }?.let { Units.weight(it, item.weightUnit) },
        row.items.mapNotNull { i -> i.netWeight?.let { Units.toKg(it, i.weightUnit)?.times(i.quantity) } }
            .takeIf { settings.showGroupedNetWeight && row.items.size > 1 && it.isNotEmpty() }?.let { "Σ ${Units.weight(it.sum(), "kg")}" },
        item.deletionReason?.takeIf { item.deletedAt != null }?.let { "\uD83D\uDDD1\uFE0F $it" },
        item.loanedTo?.takeIf { item.loaned }?.let { "\uD83E\uDD1D $it" },
    ).joinToString(" · ")
    Column {
        // Screen readers get the bare item name; the selected state is set only while selecting.
        Row(
            Modifier.fillMaxWidth()
                .semantics { contentDescription = item.name; if (selected != null) this.selected = selected }
                .combinedClickable(onLongClick = onLongClick, onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tick box shows only while selecting: ☑ when every id of the row is chosen, ☐
            // otherwise.
            if (selected != null) PvText(if (selected) "☑" else "☐", 16f, Pv.copper)
            if (settings.itemIcon != "none") {
                // Picture mode prefers the photo passed in, then pictureFor. The other icon modes
                // pass no picture, so CategoryIcon gets null.
                CategoryIcon(item.categoryKey, item.icon, if (settings.itemIcon == "picture") photo ?: pictureFor(item.iconMode, item.picturePhotoId) else null)
            }
            Column(Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                    PvText(
                        buildAnnotatedString {
                            // Essential items get a copper star in front of the name.
                            if (item.essential) withStyle(SpanStyle(color = Pv.copper)) { append("\u2605 ") }
                            append(name)
                        },
                        12.5f, if (item.deletedAt != null) Pv.claretLight else Pv.parch, Modifier.weight(1f, fill = false), maxLines = 1,
                    )
                    if (isContainer) ContainerMark()
                }
                if (settings.lines >= 2) {
                    // With two lines, facts and location share the second line; with three, facts
                    // stand alone here and the location gets its own line below. Blank parts are
                    // filtered out first, so no stray " · " appears.
                    val meta = if (settings.lines == 2) listOf(facts, loc).filter { it.isNotBlank() }.joinToString(" · ") else facts
                    // The line takes the expiry colour only when an expiry exists and showExpiry
                    // is on. An expiry shown only because of the sort stays sage.
                    if (meta.isNotBlank()) PvText(meta, 10f, if (item.expiryDate != null && settings.showExpiry) expiryColor(item.expiryDate) else Pv.sage, maxLines = 1)
                }
                if (settings.lines == 3 && loc.isNotBlank()) PvText(loc, 10f, Pv.sage, maxLines = 1)
            }
            // Ungrouped rows show the record's own quantity; grouped rows show the row's count.
            val count = if (settings.grouping == Grouping.None) item.quantity else row.count
            PvText("×${Fmt.qty(count)}", 12f, Pv.sage)
        }
        RowDivider()
    }
}

/** The ids a row selects: its key ungrouped, every member grouped. */
private fun selectionIds(row: InvRow, grouping: Grouping): List<String> =
    if (grouping == Grouping.None) listOf(row.key) else row.items.map { it.id }

/** What a tap on a row does when nothing is being selected. */
private fun openRow(row: InvRow, grouping: Grouping, scope: CoroutineScope, split: suspend (String) -> String, onOpenItem: (String, Boolean) -> Unit) {
    // An ungrouped record holding more than one is split first, and the id that split returns
    // opens as a single item. Otherwise the row's item opens, as a group only when grouped with
    // several records or a count above 1. For example, a By Pack row with one record counting 3
    // opens as a group.
    if (grouping == Grouping.None && row.item.quantity > 1) scope.launch { onOpenItem(split(row.item.id), false) }
    else onOpenItem(row.item.id, grouping != Grouping.None && (row.items.size > 1 || row.count > 1))
}

@Composable
private fun SelectableRow(
    row: InvRow, display: DisplaySettings, sort: InvSort, loc: String, photo: String?, isContainer: Boolean,
    selection: Set<String>?, onSelection: (Set<String>?) -> Unit, open: () -> Unit,
) {
    // With grouping off the row's key is its id; grouped, each member record's id is used.
    val ids = selectionIds(row, display.grouping)
    // A row counts as selected only when every one of its ids is chosen. A long press adds the
    // ids, starting a selection from empty. A tap while selecting removes them if all are chosen
    // and adds them otherwise, so a partly chosen group is completed first.
    InventoryRow(
        row, display, sort, loc, photo,
        selected = selection?.containsAll(ids),
        onLongClick = { onSelection((selection ?: emptySet()) + ids) },
        isContainer = isContainer,
        onClick = {
            if (selection != null) onSelection(if (selection.containsAll(ids)) selection - ids.toSet() else selection + ids)
            else open()
        },
    )
}

/** An inventory list row. */
@Composable
internal fun InvRowItem(
    row: InvRow,
    display: DisplaySettings,
    tier: Int,
    selection: Set<String>?,
    onSelection: (Set<String>?) -> Unit,
    onOpenItem: (String, Boolean) -> Unit,
    vm: ItemsViewModel,
    scope: CoroutineScope,
) {
    // The sort, location tree, first photos and containers come from ItemsViewModel's state. The
    // location text is built from every member's location id.
    val s by vm.state.collectAsStateWithLifecycle()
    SelectableRow(
        row, display, s.sort, s.tree.rowText(row.items.map { it.locationId }, display.locFields), s.firstPhotos[row.item.id],
        row.item.id in s.containers, selection, onSelection,
    ) { openRow(row, display.grouping, scope, vm::splitOne, onOpenItem) }
}

/** A search result row. */
@Composable
internal fun SearchResultRow(
    row: InvRow,
    state: SearchState,
    scope: CoroutineScope,
    onOpenItem: (String, Boolean) -> Unit,
    vm: ItemsSearchViewModel,
    selection: Set<String>?,
    onSelectionChange: (Set<String>?) -> Unit,
) {
    // Search rows pass no photo, so picture mode falls back to pictureFor. Everything else comes
    // from SearchState rather than a view model's own state.
    SelectableRow(
        row, state.display, state.sort, state.tree.rowText(row.items.map { it.locationId }, state.display.locFields), null,
        row.item.id in state.containers, selection, onSelectionChange,
    ) { openRow(row, state.display.grouping, scope, vm::splitOne, onOpenItem) }
}
