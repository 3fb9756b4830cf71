/*
 * Renders one row of a lazy search list from its index. It reads the current search state and
 * selection from shared Compose state holders and derives the row's ids, location text and
 * container flag. It then passes InventoryRow callbacks that either edit the shared selection set
 * or open the item through onOpenItem, splitting off a unit through the view model first when
 * needed. A null selection set means selection mode is off; any non-null set, even an empty one,
 * makes taps toggle.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvRow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

public class ItemsSearchItemContent(
    private val items: List<InvRow>,
    private val searchState: State<SearchState>,
    private val scope: CoroutineScope,
    private val onOpenItem: (String, Boolean) -> Unit,
    private val vm: ItemsSearchViewModel,
    private val selection: MutableState<Set<String>?>
) {
    @Composable
    public operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val row = this.items.get(index)
        // Ungrouped rows contribute their own key as the single id; grouped rows contribute every
        // member item's id, so selection acts on the whole group.
        val ids: List<String> = if (searchState.value.display.grouping == Grouping.None) {
            listOf(row.key)
        } else {
            row.items.map { it.id }
        }
        // Both callbacks capture this snapshot, so remember is keyed on sel and rebuilds them
        // whenever the selection changes.
        val sel = selection.value
        val display = searchState.value.display
        val sort = searchState.value.sort
        val tree = searchState.value.tree
        val locText = tree.rowText(row.items.map { it.locationId }, searchState.value.display.locFields)
        val isContainer = searchState.value.containers.contains(row.item.id)
        // True only when every id of the row is already selected; null tells InventoryRow that
        // selection mode is off.
        val selected: Boolean? = if (sel != null) ids.all { sel.contains(it) } else null
        // A long press turns selection mode on, starting from an empty set when it was off, and
        // adds this row's ids.
        val onLongClick: () -> Unit = remember(sel, ids) {
            { selection.value = (sel ?: emptySet()) + ids }
        }
        // In selection mode a tap toggles the row's ids; otherwise it opens the item,
        // splitting off a single unit first when ungrouped with a quantity above one.
        val onClick: () -> Unit = remember(sel, ids, searchState, row, scope, onOpenItem, vm) {
            {
                if (sel != null) {
                    selection.value = if (ids.all { sel.contains(it) }) sel - ids.toSet() else sel + ids
                } else if (searchState.value.display.grouping == Grouping.None && row.item.quantity > 1.0) {
                    // The split runs in a coroutine from scope, and the id it returns is opened
                    // with false.
                    scope.launch { onOpenItem(vm.splitOne(row.item.id), false) }
                } else {
                    // The flag is true only for a grouped row holding several items or a count
                    // above one, for example one item with count 3.0.
                    onOpenItem(
                        row.item.id,
                        searchState.value.display.grouping != Grouping.None &&
                            (row.items.size > 1 || row.count > 1.0)
                    )
                }
            }
        }
        InventoryRow(
            row,
            display,
            sort,
            locText,
            selected = selected,
            onLongClick = onLongClick,
            isContainer = isContainer,
            onClick = onClick
        )
    }
}
