/*
 * Renders one category filter chip per lazy-list index. Each chip reads the current chip set from
 * sState, so it shows as selected whenever the category's key is in that set, and a tap calls
 * vm.toggleChip with the key. Both the chip colour and its text colour derive from the category's
 * colorHex.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import com.gallavo.app.domain.model.Category
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.theme.Pv

internal class CategoryChipItemA(
    private val items: List<Category>,
    private val vm: ItemsViewModel,
    private val sState: State<ItemsUiState>,
) {
    // Lazy list item content: one filter chip per category.
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val c = items[index]
        val label = c.label
        val color = Color(c.colorHex)
        val selected = sState.value.chips.contains(c.key)
        val onColor = Pv.fg(c.colorHex)
        PvChip(
            label,
            color,
            selected,
            onColor,
            { vm.toggleChip(c.key) },
        )
    }
}
