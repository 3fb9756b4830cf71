/*
 * Builds the lazy-list content for inventory rows and wires each row to selection and opening. The
 * selection set lives in a shared MutableState: null means selection mode is off, and a non-null
 * set holds the selected ids. A row's selection ids are its own key when ungrouped, or every
 * member item's id when grouped, so a grouped row counts as selected only if all of its members
 * are.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InventoryRowItemB(
    private val items: List<InvRow>,
    private val settings: DisplaySettings,
    private val scope: CoroutineScope,
    private val onOpenItem: (String, Boolean) -> Unit,
    private val vm: ItemsViewModel,
    private val selection: MutableState<Set<String>?>,
    private val sState: State<ItemsUiState>,
) {
    // Lazy list item content: one inventory row per entry.
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val row = items[index]
        val selIds = if (settings.grouping == Grouping.None) listOf(row.key)
        else row.items.map { it.id }
        val sel = selection.value
        val sort = sState.value.sort
        val tree = sState.value.tree
        val loc = tree.rowText(row.items.map { it.locationId }, settings.locFields)
        val photo = sState.value.firstPhotos[row.item.id]
        val isSel = sel?.containsAll(selIds)
        InventoryRow(
            row,
            settings,
            sort,
            loc,
            photo,
            isSel,
            { selection.value = (sel ?: emptySet()) + selIds },
            sState.value.containers.contains(row.item.id),
            {
                when {
                    // While selecting, a tap removes the row's ids if all of them are already
                    // selected, and otherwise adds them; for example, {a} with ids [a, b] becomes
                    // {a, b}.
                    sel != null ->
                        selection.value =
                            if (sel.containsAll(selIds)) sel - selIds else sel + selIds

                    // An ungrouped entry holding several units: split one off and open it.
                    settings.grouping == Grouping.None && row.item.quantity > 1 ->
                        scope.launch { onOpenItem(vm.splitOne(row.item.id), false) }

                    else -> {
                        // A row opens as a group only when grouping is active and it stands for
                        // several items or has a count above one.
                        val isGroup = settings.grouping != Grouping.None &&
                                (row.items.size > 1 || row.count > 1)
                        onOpenItem(row.item.id, isGroup)
                    }
                }
            },
        )
    }
}
