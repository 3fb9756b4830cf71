/*
 * Draws the inventory list screen from a single ItemsViewModel state snapshot, and sends every
 * user action back through view-model calls. The header, banners, category chips, location filter,
 * sort control and list all read that one snapshot. Multi-select, the display settings sheet, the
 * export view and the location picker are kept as local remembered flags instead. The sheets and
 * dialogs are drawn after the main Column so they appear above the layout. A location pushed in
 * through AlertRouter is applied once and then cleared, which turns on the location filter and
 * sets it.
 */
package com.gallavo.app.presentation.inventory

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.settings.ImportRecord
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.SampleDataCard
import com.gallavo.app.presentation.common.ShowSampleDataButton
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.export.CurrentViewExport
import com.gallavo.app.presentation.navigation.AlertRouter
import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/**
 * Inventory list: header, search, category chips, location filter, sort control,
 * the item rows (or an empty state), multi-select actions and the display settings.
 */
@Composable
fun ItemsScreen(
    onOpenItem: (id: String, grouped: Boolean) -> Unit,
    /** Opens the edit flow for the selected ids. */
    onEditItems: (ids: List<String>) -> Unit = {},
    onOpenSearch: () -> Unit,
    onAddItem: () -> Unit,
    onLocations: () -> Unit = {},
    onOpenShopping: () -> Unit = {},
    vm: ItemsViewModel = hiltViewModel(),
) {
    // Every value drawn below comes from this snapshot, and changes come back to it only through
    // vm calls.
    val state by vm.state.collectAsStateWithLifecycle()
    // Null means no location is pending; a non-null value is handled once by the effect below and
    // then reset.
    val scannedLoc by AlertRouter.itemsLocation.collectAsStateWithLifecycle()
    // Display Settings (the ⋮ beside the grouping chip), the location-filter
    // picker and multi-select, all local to this view.
    var settingsOpen by remember { mutableStateOf(false) }
    // Null means multi-select is off. Any set, even an empty one, means it is on. This gates the
    // BackHandler, the action bar and the selection dialogs, and is passed to every row.
    var selection by remember { mutableStateOf<Set<String>?>(null) }
    // Remembered once and passed to both SelectionActionBar and SelectionDialogs, so the bar and
    // the dialogs work on the same instance.
    val ui = remember { SelectionUi() }
    var locPicker by remember { mutableStateOf(false) }
    val toaster = LocalToaster.current
    val scope = rememberCoroutineScope()
    // Keyed on scannedLoc, so this reruns whenever the value changes. Resetting the value to null
    // reruns the effect with null, which does nothing. Because of that reset, scanning the same
    // location again is still a change (null to loc) and is applied again.
    LaunchedEffect(scannedLoc) {
        val loc = scannedLoc
        if (loc != null) {
            // A scanned location turns the location filter on and applies it once.
            vm.updateDisplay { d -> d.copy(showLocFilter = true) }
            vm.setLocationFilter(loc)
            // Clearing makes the handoff one-shot. Without it, the effect would apply the same
            // location again the next time this screen enters composition.
            AlertRouter.itemsLocation.value = null
        }
    }
    // Back leaves multi-select; changing the grouping clears it.
    BackHandler(enabled = selection != null) { selection = null }
    // Also runs on first composition, where setting null changes nothing. Afterwards it makes sure
    // a selection made under one grouping never carries into another.
    LaunchedEffect(state.display.grouping) { selection = null }

    val display = state.display
    val listState = rememberLazyListState()
    // Only the in-flow parts live in this Column; the dialogs, sheet and export view are composed
    // after it.
    Column(modifier = Modifier.fillMaxSize().background(Pv.deep)) {
        // ── Header ──
        PvAppBar(
            "Inventory",
            "${Fmt.qty(state.viewQty)} items" +
                when (display.grouping) {
                    // For example, with grouping Unit, viewGroups 5 and viewCategories 3, the
                    // subtitle reads "<qty> items · 5 grouped items · 3 categories".
                    Grouping.Unit -> " · ${state.viewGroups} grouped items"
                    Grouping.Pack -> " · ${state.viewGroups} item groups"
                    // With no grouping, the subtitle shows only the item and category counts.
                    Grouping.None -> ""
                } + " · ${state.viewCategories} categories",
        ) {
            // Grouping chip, Add item + Display settings.
            GroupingChip(display.grouping, state.tier, vm::cycleGrouping)
            PvText("➕", 20f, Pv.sage,
                Modifier.padding(start = 4.dp)
                    .tap(contentDescription = "Add item") { onAddItem() }
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                fontWeight = FontWeight.SemiBold)
            // Tapping only flips settingsOpen; the sheet itself is composed at the end of this
            // function.
            PvText("⋮", 20f, Pv.sage,
                Modifier.padding(start = 4.dp)
                    .tap(contentDescription = "Display settings") { settingsOpen = true }
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                fontWeight = FontWeight.SemiBold)
        }

        // An import pins the list to the imported batch; otherwise a banner
        // shows any extra views that are switched on.
        val imported = state.fromImport
        // The import banner takes precedence, so the view banner is hidden while an import is
        // pinned, even when extra views are on.
        if (imported != null) {
            // The deleted count decides whether the banner mentions deleted items. Closing the
            // banner calls clearImport.
            ImportBanner(imported, state.importDeleted, vm::clearImport)
        } else if (display.anyExtraView) {
            // "Back to normal view" replaces the display settings with their normalView() form.
            ViewBanner(display) { vm.updateDisplay { it.normalView() } }
        }

        // Search bar; tapping opens search.
        Row(
            modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(Pv.white(0.07f))
                .tap(onClick = onOpenSearch)
                .padding(horizontal = 14.dp, vertical = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("🔍", fontSize = 14.sp)
            PvText("Search items, locations, categories...",
                13f, Pv.sageMuted.copy(alpha = 0.5f), maxLines = 1)
        }

        // Category chips, with a fade at the right edge.
        Box(modifier = Modifier.padding(top = 8.dp)) {
            // The 32dp end padding lets the last chip scroll out from under the 36dp fade laid
            // over the right edge.
            LazyRow(
                contentPadding = PaddingValues(start = 14.dp, end = 32.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                item {
                    // Passing null to toggleChip is how the All chip is told apart from a category
                    // key.
                    PvChip("All", Pv.sage, state.allOn) { vm.toggleChip(null) }
                }
                item {
                    // "__essential__" is a sentinel key kept in the same chips collection as
                    // category keys, and chipSummary checks the same string. Above tier 1 the
                    // label shrinks to just the star.
                    PvChip(if (state.tier > 1) "★" else "★ Essential", Pv.copper,
                        state.chips.contains("__essential__")) { vm.toggleChip("__essential__") }
                }
                // Filtering Categories.all keeps its order, so chips follow Categories.all, not
                // the order of chipCats.
                val cats = Categories.all.filter { state.chipCats.contains(it.key) }
                // Chips are keyed by category key, so each chip keeps its identity when the
                // filtered list changes.
                items(cats, key = { it.key }) { cat ->
                    PvChip(cat.label, Color(cat.colorHex), state.chips.contains(cat.key)) { vm.toggleChip(cat.key) }
                }
            }
            // The overlay takes the LazyRow's size, so the fade spans the full row height,
            // including the bottom padding.
            Box(
                modifier = Modifier.matchParentSize(),
                contentAlignment = Alignment.CenterEnd,
            ) {
                // The fade runs from transparent to Pv.deep, the screen background, so the chips
                // seem to fade out at the edge.
                Box(
                    Modifier.width(36.dp).fillMaxHeight()
                        .background(Brush.horizontalGradient(listOf(Color.Transparent, Pv.deep)))
                )
            }
        }

        // Location filter row, when enabled in the display settings.
        if (display.showLocFilter) {
            // The row only raises locPicker; the picker dialog is composed at the end of this
            // function.
            LocationFilterRow(state.tree, state.locFilter) { locPicker = true }
        }

        // Item count with the chip summary, and the sort control.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // shownQty is a Double, and the singular form is used only when it is exactly 1.0. For
            // example, 1.5 gives "1.5 items" as formatted by Fmt.qty, followed by the chip
            // summary.
            val shownQty = state.shownQty
            PvText(
                "${Fmt.qty(shownQty)} item${if (shownQty == 1.0) "" else "s"}${chipSummary(state)}",
                11f, Pv.sage.copy(alpha = 0.5f),
                Modifier.weight(1f).padding(top = 2.dp),
                maxLines = 2, lineHeight = 14.3.sp,
            )
            // Tier 1 is limited to InvSort.SIMPLE, while other tiers get every entry. The grouping
            // is passed in so options that don't fit it show as disabled.
            SortControl(
                sort = state.sort,
                ascending = state.ascending,
                grouping = display.grouping,
                options = if (state.tier == 1) InvSort.SIMPLE else InvSort.entries,
                onSort = vm::setSort,
                onToggleDirection = vm::toggleDirection,
            )
        }

        // The sample-data card sits between the controls and the list in every state, including
        // loading and empty.
        SampleDataCard()

        // List or empty.
        val empty = state.empty
        // Loading is checked first, so no empty state flashes while data loads. In the empty
        // state, reset calls showEverything for a Filter empty and normalView for every other
        // kind.
        when {
            // While loading, nothing is drawn in the list area.
            state.loading -> {}
            // A null empty kind means there are rows to show. The list takes the remaining height
            // through weight(1f).
            empty == null -> LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth().scrollbar(listState),
                state = listState,
            ) {
                val rows = state.rows
                // Rows keyed by row.key keep their item state when the list is re-sorted or
                // filtered.
                items(rows, key = { it.key }) { row ->
                    InvRowItem(
                        row = row,
                        display = display,
                        tier = state.tier,
                        selection = selection,
                        onSelection = { selection = it },
                        onOpenItem = onOpenItem,
                        vm = vm,
                        scope = scope,
                    )
                }
                // Leaves 80dp of room after the last row.
                item { Spacer(Modifier.height(80.dp)) }
            }
            else -> InvEmpty(empty,
                onAddItem = onAddItem,
                onLocations = onLocations,
                hasLocations = state.tree.nodes.isNotEmpty(),
                onReset = {
                    if (empty == EmptyKind.Filter) vm.showEverything()
                    else vm.updateDisplay { it.normalView() }
                })
        }

        // Actions for the current multi-selection.
        selection?.let { sel ->
            SelectionActionBar(sel, ui, state.rows, display.grouping, vm,
                { selection = it }, onEditItems, onOpenShopping)
        }
    }

    // Composed outside the Column, so the dialogs are not laid out as part of the list.
    selection?.let { sel ->
        SelectionDialogs(sel, ui, state.rows, display.grouping, state.tree, state.tracked, vm) {
            // The dialogs hand back the next selection: null leaves multi-select, and a set
            // replaces the current selection.
            selection = it
        }
    }

    // Declared after the Column but still remembered at its position in composition, so it
    // survives recomposition.
    var exportOpen by remember { mutableStateOf(false) }

    if (settingsOpen) {
        // The sheet gets the tree's anyLevels and the tier. Its update callback passes a transform
        // straight to vm.updateDisplay.
        DisplaySettingsSheet(
            display, state.tree.anyLevels, state.tier,
            { vm.updateDisplay(it) },
            { settingsOpen = false },
            {
                // Settings is closed before export opens, so the sheet and the export view are
                // never shown together.
                settingsOpen = false
                exportOpen = true
            },
        )
    }

    if (exportOpen) {
        // Exports state.rows, the rows as currently filtered and sorted, together with the
        // location tree. Closing resets the flag.
        CurrentViewExport(state.rows, state.tree) { exportOpen = false }
    }

    // Location filter picker; picking a location applies it and closes.
    if (locPicker) {
        // Picking a location sets the filter and then closes the picker; dismissing closes it
        // without a change.
        LocationFilterDialog(state.tree, state.locFilter,
            {
                vm.setLocationFilter(it)
                locPicker = false
            }) { locPicker = false }
    }
}

// ── Import banner ─────────────────────────────────────────────────────────

/**
 * Shown above the import-scoped list: which file came in, that deleted ones are
 * included, the selection hint, and a clear back to the whole inventory.
 */
@Composable
private fun ImportBanner(record: ImportRecord, deleted: Int, onClose: () -> Unit) {
    // The same shape is used for the clip and the border, so their corners match.
    val shape = RoundedCornerShape(10.dp)
    Row(
        modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(Pv.copper.copy(alpha = 0.1f))
            .border(1.dp, Pv.copper.copy(alpha = 0.35f), shape)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // A null file name gives an empty suffix; otherwise the name is appended after " · ".
            val file = record.file?.let { " · $it" }.orEmpty()
            PvText("📥 Imported ${Fmt.dateTime(record.at)}$file",
                11.5f, Pv.parch, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // The sentence about deleted items is added only when deleted is above zero.
            PvText(
                (if (deleted > 0) "Deleted ones are shown too. " else "") +
                    "Long-press to select, then ⋯ › Remap Fields to change them together.",
                9.5f, Pv.sage, Modifier.padding(top = 2.dp), lineHeight = 13.sp,
            )
        }
        // The ✕ calls onClose, which ItemsScreen wires to vm.clearImport.
        PvText("✕", 14f, Pv.sage,
            Modifier.tap(contentDescription = "Show the whole inventory", onClick = onClose)
                .padding(start = 8.dp, top = 2.dp, bottom = 2.dp))
    }
}

// ── Grouping chip ─────────────────────────────────────────────────────────

/** Chip showing the current grouping; tapping it calls [onClick]. */
@Composable
private fun GroupingChip(grouping: Grouping, tier: Int, onClick: () -> Unit) {
    // Each grouping maps to a label and a colour. Ungrouped is spelled out in full only at tier 1
    // and shortened elsewhere.
    val (label, color) = when (grouping) {
        Grouping.Unit -> "By Unit" to Color(0xFFD4AC0D)
        Grouping.Pack -> "By Pack" to Color(0xFF2A9D8F)
        Grouping.None -> (if (tier == 1) "Ungrouped" else "Ungrp") to UNGROUPED_GREY
    }
    val shape = RoundedCornerShape(10.dp)
    // Ungrouped uses a neutral white fill and sage border. Other groupings tint from their colour
    // at 0.18 alpha for the fill and 0.45 alpha for the border.
    PvText(label, 8.5f, color,
        Modifier.clip(shape)
            .background(if (grouping == Grouping.None) Pv.white(0.06f) else color.copy(alpha = 0.18f))
            .border(
                1.dp,
                if (grouping == Grouping.None) Pv.sageMuted.copy(alpha = 0.25f) else color.copy(alpha = 0.45f),
                shape,
            )
            .tap(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 3.dp),
        fontWeight = FontWeight.Bold, maxLines = 1, letterSpacing = 0.05.em, uppercase = true)
}

// ── View banner ───────────────────────────────────────────────────────────

@Composable
private fun ViewBanner(settings: DisplaySettings, onNormal: () -> Unit) {
    // The same shape is used for clip and border.
    val shape = RoundedCornerShape(9.dp)
    // Lists the views that are switched on.
    val on = listOfNotNull(
        "Inventory".takeIf { !settings.hideInventory },
        "🗑️ Deleted".takeIf { settings.showDeleted },
        "🤝 Loaned".takeIf { settings.showLoaned },
        "🎁 Donation".takeIf { settings.showDonation },
    )
    // For example, hideInventory true with showDeleted true gives "Showing: 🗑️ Deleted". With
    // every view off, the list is empty and the fallback text is shown.
    Row(
        modifier = Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(Pv.copper.copy(alpha = 0.12f))
            .border(1.dp, Pv.copper.copy(alpha = 0.3f), shape)
            .padding(horizontal = 12.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("👁️", fontSize = 14.sp)
        PvText("Showing: ${on.joinToString(" + ").ifEmpty { "nothing — turn a view on" }}",
            11f, Pv.copper, Modifier.weight(1f))
        // A plain underlined Text acting as a link; tapping it calls onNormal.
        Text(
            "Back to normal view",
            modifier = Modifier.tap(onClick = onNormal),
            color = Pv.copper,
            fontSize = 10.5.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = Inter,
            textDecoration = TextDecoration.Underline,
        )
    }
}

// ── Category chips ────────────────────────────────────────────────────────

/** Chip color for the ungrouped view. */
internal val UNGROUPED_GREY = Color(0xFFA3AAA1)

/** Suffix for the item count naming the chip filter; empty when every chip is on. */
private fun chipSummary(s: ItemsUiState): String {
    // No suffix when All is on or no chips are selected.
    if (s.allOn || s.chips.isEmpty()) return ""
    // The essential sentinel maps to its star label. A key that Categories.byKey can't resolve is
    // shown as the raw key.
    val labels = s.chips.map {
        if (it == "__essential__") "★ Essential" else Categories.byKey(it)?.label ?: it
    }
    // Counts category chips only, leaving out the essential sentinel.
    val categories = s.chips.count { it != "__essential__" }
    return when {
        // With more than two labels, the count form is used. For example, chips {tools, food,
        // water, __essential__} give " in 3 categories + ★ Essential", while {tools,
        // __essential__} gives " in <Tools label>, ★ Essential".
        labels.size > 2 -> " in $categories categor${if (categories == 1) "y" else "ies"}" +
            if (s.chips.contains("__essential__")) " + ★ Essential" else ""
        else -> " in ${labels.joinToString(", ")}"
    }
}

// ── Sort control ──────────────────────────────────────────────────────────

@Composable
private fun SortControl(
    sort: InvSort, ascending: Boolean, grouping: Grouping,
    options: List<InvSort>, onSort: (InvSort) -> Unit, onToggleDirection: () -> Unit,
) {
    // Menu open state is local to this control and is reset when an option is picked or the menu
    // is dismissed.
    var expanded by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    // The sort button and the direction toggle share this styling so they look like a pair.
    val boxed = Modifier.clip(shape)
        .background(Pv.white(0.06f))
        .border(1.dp, Pv.sageMuted.copy(alpha = 0.2f), shape)
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box {
            // Role.DropdownList tells accessibility services that this row opens a menu.
            Row(
                modifier = boxed.tap(role = Role.DropdownList) { expanded = true }
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PvText("Sort: ${sort.label}", 11f, Pv.sage, maxLines = 1)
                PvText("  ⌄", 11f, Pv.sage)
            }
            DropdownMenu(
                expanded = expanded, onDismissRequest = { expanded = false },
                containerColor = Pv.forest,
            ) {
                options.forEach { o ->
                    val enabled = o.enabledFor(grouping)
                    val disabled = !enabled
                    DropdownMenuItem(
                        text = {
                            Text(
                                "Sort: ${o.label}",
                                color = if (disabled) Pv.grey
                                else if (o == sort) Pv.copper else Pv.parch,
                                fontSize = 13.sp,
                                fontWeight = if (o == sort) FontWeight.SemiBold else FontWeight.Normal,
                                fontFamily = Inter,
                                textDecoration = if (disabled) TextDecoration.LineThrough else null,
                            )
                        },
                        onClick = {
                            onSort(o)
                            expanded = false
                        },
                        enabled = enabled,
                    )
                }
            }
        }
        // The label reflects the current direction; tapping only calls onToggleDirection, and the
        // new value comes back through state.
        PvText(if (ascending) "↑ Asc" else "↓ Desc", 11f, Pv.sage,
            boxed.tap(onClick = onToggleDirection).padding(horizontal = 10.dp, vertical = 4.dp),
            maxLines = 1)
    }
}

// ── InvEmpty ──────────────────────────────────────────────────────────────

@Composable
private fun InvEmpty(kind: EmptyKind, onAddItem: () -> Unit, onLocations: () -> Unit, hasLocations: Boolean, onReset: () -> Unit) {
    // The when over EmptyKind has a branch for every kind and returns an icon, title and body as a
    // Triple.
    val (icon, title, body) = when (kind) {
        EmptyKind.None -> Triple("📦", "Your inventory is empty",
            "Add your first item and it will show up here. Start with something you already own, like a tin of food or a torch.")
        EmptyKind.Filter -> Triple("🔎", "No items match", "Turn a category back on, or clear the location filter, to see more.")
        EmptyKind.Deleted -> Triple("🗑️", "No deleted items", "Items you delete show up here with the date and the reason.")
        EmptyKind.Loaned -> Triple("🤝", "Nothing on loan", "When you lend something out, mark it as loaned and it will show up here.")
        EmptyKind.Donation -> Triple("🎁", "No donation items", "Items you plan to give away show up here once you mark them as a donation.")
        EmptyKind.Views -> Triple("👁️", "No views switched on", "Turn Inventory back on, or pick another view, in Display Settings.")
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 28.dp, vertical = 42.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(icon, fontSize = 46.sp)
        PvText(title, 15f, Pv.parch, Modifier.padding(top = 8.dp), fontWeight = FontWeight.SemiBold)
        PvText(body, 12f, Pv.sage, Modifier.padding(top = 6.dp),
            lineHeight = 18.sp, textAlign = TextAlign.Center)
        // Only the None kind gets the onboarding buttons. Every other kind gets a single button
        // that calls onReset, labelled "Show everything" for Filter.
        when (kind) {
            // The empty state offers adding an item, setting up locations when
            // there are none, and the sample-data path.
            EmptyKind.None -> {
                PvButton("➕ Add your first item", onAddItem,
                    Modifier.fillMaxWidth().padding(top = 18.dp))
                // The locations button shows only when the location tree has no nodes.
                if (!hasLocations) {
                    PvButton("📍 Set up locations first", onLocations,
                        Modifier.fillMaxWidth().padding(top = 8.dp), PvButtonStyle.Ghost)
                }
                // The sample-data entry is always offered when the inventory is empty.
                ShowSampleDataButton(Modifier.fillMaxWidth().padding(top = 8.dp))
            }
            else -> PvButton(
                if (kind == EmptyKind.Filter) "Show everything" else "Back to normal view",
                onReset, Modifier.padding(top = 16.dp), PvButtonStyle.Muted,
            )
        }
    }
}
