/*
 * Drives a full-screen inventory search. Typed text goes into vm.query, and the state collected
 * back from vm supplies the result count, the grouping, sort and direction controls, and the lazy
 * list of result rows. A nullable set of row keys is held locally as the selection. It is shared
 * by every row, the action bar and the selection dialogs, and null means selection mode is off.
 * Queries are saved as recent searches once the text stops changing, and two bottom sheets built
 * from the shared Sheet, SheetRow and DoneButton helpers edit the search options through vm.
 */
package com.gallavo.app.presentation.inventory

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.SearchOptions
import com.gallavo.app.presentation.common.PlaceholderGrey
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.settings.AdminGate
import com.gallavo.app.presentation.theme.Inter
import com.gallavo.app.presentation.theme.Pv

import kotlinx.coroutines.delay

/**
 * Uses two view models. vm owns the query, results, sort and options, while items supplies the
 * tracked categories and is handed to the selection bar and dialogs. Navigation leaves the screen
 * only through the callback parameters.
 */
@Composable
fun ItemsSearchScreen(
    onBack: () -> Unit,
    onOpenItem: (id: String, grouped: Boolean) -> Unit,
    onEditItems: (ids: List<String>) -> Unit = {},
    onOpenShopping: () -> Unit = {},
    onOpenAdmin: () -> Unit = {},
    vm: ItemsSearchViewModel = hiltViewModel(),
    items: ItemsViewModel = hiltViewModel(),
) {
    // Collected with lifecycle awareness, so every read of s below recomposes when the search
    // state changes.
    val s by vm.state.collectAsStateWithLifecycle()
    // Until the flow first emits, every category key counts as tracked.
    val tracked by items.trackedCategories.collectAsStateWithLifecycle(Categories.all.map { it.key })
    // null means selection mode is off. Any non-null set, even an empty one, keeps the action bar,
    // the dialogs and the back handler active.
    var selection by remember { mutableStateOf<Set<String>?>(null) }
    // Remembered once, so SelectionActionBar and SelectionDialogs receive the same instance for
    // the life of this screen.
    val ui = remember { SelectionUi() }
    // Enabled only while selecting, so Back first leaves selection mode and only a second Back
    // reaches the normal handler.
    BackHandler(selection != null) { selection = null }
    // A grouping change invalidates the selected keys.
    LaunchedEffect(s.display.grouping) { selection = null }
    // Passed to every result row so rows can launch work tied to this composition.
    val scope = rememberCoroutineScope()
    val focus = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Seeded from vm.query only on first creation and restored after recreation. Every edit below
    // writes both text and vm.query so the two stay equal.
    var text by rememberSaveable { mutableStateOf(vm.query.value) }
    var menuOpen by remember { mutableStateOf(false) }
    var fieldsOpen by remember { mutableStateOf(false) }
    // Saveable so the automatic focus happens on first entry only, and not again after a
    // configuration change recreates the screen.
    var focusedOnce by rememberSaveable { mutableStateOf(false) }
    // Runs once each time the screen enters composition. The flag stops a restored screen from
    // grabbing focus and raising the keyboard again.
    LaunchedEffect(Unit) {
        if (!focusedOnce) {
            focusedOnce = true
            focus.requestFocus()
        }
    }
    val ctx = LocalContext.current
    // Read from storage once. Later updates come from the lists returned by add and clear, not
    // from fresh loads.
    var recent by remember { mutableStateOf(RecentSearches.load(ctx)) }
    // Mirrors the field's focus and is one of the conditions for showing the recent-searches
    // popup.
    var boxFocused by remember { mutableStateOf(false) }
    // A query is only remembered once the text has stayed unchanged for 1.5 s.
    LaunchedEffect(text) {
        // Because the effect is keyed on text, each keystroke cancels the pending delay. Typing
        // "ch", "cha" and "chair" within 1.5 s stores only "chair".
        val q = text.trim()
        if (q.isEmpty() || AdminGate.keepOutOfRecents(q)) return@LaunchedEffect
        delay(1500)
        recent = RecentSearches.add(ctx, q)
    }
    // Short alias for the current search options, used by the header line and both sheets.
    val o = s.options

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().height(52.dp).padding(start = 6.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Calls onBack directly, so it closes the screen even while a selection is active.
            PvText(
                "\u2715", 16f, Pv.copper,
                Modifier.tap(contentDescription = "Close search", onClick = onBack).padding(horizontal = 10.dp, vertical = 6.dp),
                fontWeight = FontWeight.Bold,
            )
            val shape = RoundedCornerShape(10.dp)
            // Measured pixel size of the field box. The popup uses it for its width and vertical
            // offset, and fieldW stays 0 until the first measurement, which keeps the popup
            // hidden.
            var fieldW by remember { mutableStateOf(0) }
            var fieldH by remember { mutableStateOf(0) }
            Box(Modifier.weight(1f).onSizeChanged { fieldW = it.width; fieldH = it.height }) {
                // The field is fully controlled: what it shows is text, and each change also
                // pushes the new value into vm.query.
                BasicTextField(
                    value = text,
                    onValueChange = { text = it; vm.query.value = it },
                    modifier = Modifier.fillMaxWidth().focusRequester(focus)
                        .onFocusChanged { boxFocused = it.isFocused }
                        .clip(shape).background(Pv.white(0.08f))
                        .border(1.5.dp, Pv.copper.copy(alpha = 0.3f), shape),
                    textStyle = TextStyle(color = Pv.parch, fontSize = 14.sp, fontFamily = Inter),
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = {
                        // The admin phrase opens the admin screen instead of searching.
                        if (AdminGate.isPhrase(text)) {
                            // Clearing text restarts the recent-search effect with an empty query,
                            // which returns at once and cancels any pending save of the phrase.
                            text = ""
                            vm.query.value = ""
                            onOpenAdmin()
                        }
                        keyboard?.hide()
                    }),
                    singleLine = true,
                    cursorBrush = SolidColor(Pv.copper),
                    decorationBox = { inner ->
                        Box(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                            // The placeholder is drawn first and the inner field after it, so the
                            // cursor sits on top of the placeholder.
                            if (text.isEmpty()) {
                                PvText("Search...", 14f, PlaceholderGrey)
                            }
                            inner()
                        }
                    },
                )
                // Recent searches drop down under the empty, focused field.
                if (boxFocused && text.isEmpty() && recent.isNotEmpty() && fieldW > 0) {
                    // IntOffset works in pixels, so the 4 dp gap is converted first.
                    val gap = with(LocalDensity.current) { 4.dp.roundToPx() }
                    // The y offset is the field height plus the gap. A 120 px field at density 2.5
                    // gives a 10 px gap and an offset of 130 px. The popup is not focusable, so
                    // focus and the keyboard stay with the text field and boxFocused stays true.
                    Popup(
                        offset = IntOffset(0, fieldH + gap),
                        properties = PopupProperties(focusable = false),
                    ) {
                        val menuShape = RoundedCornerShape(10.dp)
                        // Converts the measured pixel width back to dp so the menu is exactly as
                        // wide as the field.
                        Column(
                            Modifier.width(with(LocalDensity.current) { fieldW.toDp() })
                                .shadow(8.dp, menuShape)
                                .clip(menuShape)
                                .background(Pv.forest)
                                .border(1.dp, Pv.copper.copy(alpha = 0.3f), menuShape)
                                .padding(vertical = 4.dp),
                        ) {
                            Row(
                                Modifier.fillMaxWidth().padding(start = 12.dp, top = 4.dp, end = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                PvText(
                                    "RECENT SEARCHES", 9.5f, Pv.sage, Modifier.weight(1f),
                                    fontWeight = FontWeight.Bold, letterSpacing = 0.08.em,
                                )
                                PvText(
                                    "Clear", 10.5f, Pv.copper,
                                    Modifier.tap(contentDescription = "Clear recent searches") {
                                        // Clears both storage and the local list. The empty list
                                        // then fails the popup condition and the menu disappears.
                                        RecentSearches.clear(ctx)
                                        recent = emptyList()
                                    }.padding(4.dp),
                                )
                            }
                            // Tapping an entry writes the query to text and to vm.query. The text
                            // is then non-empty, so the popup closes as soon as a search is
                            // picked.
                            for (q in recent) {
                                Row(
                                    Modifier.fillMaxWidth()
                                        .tap(contentDescription = "Search for $q") { text = q; vm.query.value = q }
                                        .padding(horizontal = 12.dp, vertical = 9.dp),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    PvText("\ud83d\udd58", 13f, Pv.sage)
                                    PvText(q, 13.5f, Pv.parch, Modifier.weight(1f), maxLines = 1)
                                    PvText("\u2196", 13f, Pv.sage)
                                }
                            }
                        }
                    }
                }
            }
            // Opens the settings sheet, rendered after the column below.
            PvText(
                "\u22ee", 20f, Pv.sage,
                Modifier.padding(start = 4.dp).tap(contentDescription = "More options") { menuOpen = true }
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                fontWeight = FontWeight.Bold,
            )
        }
        Row(
            Modifier.fillMaxWidth().padding(start = 14.dp, top = 4.dp, end = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Counts come from s, so they reflect the query vm last processed rather than the raw
            // field text. Examples: 1 row reads "1 result", 3 rows read "3 results".
            PvText(
                if (s.query.isBlank()) "Type to search your inventory"
                else "${s.rows.size} result${if (s.rows.size == 1) "" else "s"} for \"${s.query}\"",
                10f, Pv.grey, Modifier.weight(1f), maxLines = 1,
            )
            // Shows "Searching everything" or a field count, and tapping it opens the fields sheet
            // directly without passing through the settings sheet.
            PvText(
                (if (o.everything) "Searching everything"
                else "Searching ${o.fields.size} field${if (o.fields.size == 1) "" else "s"}") + " \u25be",
                10f, Pv.copper, Modifier.tap(onClick = { fieldsOpen = true }),
            )
        }
        Row(
            Modifier.fillMaxWidth().padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Changing grouping here also clears any selection, through the grouping-keyed effect
            // above.
            SearchGroupChip(s.display.grouping, vm::toggleGrouping)
            // Receives grouping and tier because both decide which sort options are listed and
            // which of them can be picked.
            SearchSort(s.sort, s.display.grouping, s.tier, vm::setSort, Modifier.weight(1f))
            val dirShape = RoundedCornerShape(8.dp)
            // The arrow and label reflect s.ascending, and each tap asks vm to flip it.
            PvText(
                if (s.ascending) "\u2191 Asc" else "\u2193 Desc", 11f, Pv.sage,
                Modifier.clip(dirShape).background(Pv.white(0.06f))
                    .border(1.dp, Pv.sageMuted.copy(alpha = 0.2f), dirShape)
                    .tap(onClick = vm::toggleDirection)
                    .padding(horizontal = 10.dp, vertical = 4.dp),
            )
        }
        val listState = rememberLazyListState()
        LazyColumn(Modifier.weight(1f).fillMaxWidth().scrollbar(listState), state = listState) {
            // Keying items by row.key lets item state follow the same row when sorting or
            // filtering reorders the list.
            items(s.rows, key = { it.key }) { row ->
                SearchResultRow(
                    row = row,
                    state = s,
                    scope = scope,
                    onOpenItem = onOpenItem,
                    vm = vm,
                    selection = selection,
                    onSelectionChange = { selection = it },
                )
            }
            // The "no match" line appears only for a non-blank query with no rows. A blank query
            // shows an empty list with only the bottom spacer.
            if (s.query.isNotBlank() && s.rows.isEmpty()) {
                item {
                    PvText(
                        "No items match \"${s.query}\"", 12f, Pv.sage,
                        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 30.dp),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // Trailing spacer so the last result is not flush with the bottom edge or the action
            // bar.
            item { Spacer(Modifier.height(24.dp)) }
        }
        // Placed inside the column under the list, so the bar takes layout space and shrinks the
        // list while selecting.
        selection?.let { sel ->
            SelectionActionBar(sel, ui, s.rows, s.display.grouping, items, { selection = it }, onEditItems, onOpenShopping)
        }
    }
    // Placed outside the column, so the dialogs are not laid out among the screen's rows.
    selection?.let { sel ->
        SelectionDialogs(sel, ui, s.rows, s.display.grouping, s.tree, tracked, items, { selection = it })
    }
    // onFields closes this sheet before opening the fields sheet, so only one sheet shows at a
    // time.
    if (menuOpen) {
        SearchSettingsSheet(
            o, s.tier, vm,
            onFields = { menuOpen = false; fieldsOpen = true },
            onClose = { menuOpen = false },
        )
    }
    if (fieldsOpen) {
        SearchFieldsSheet(o, vm, onClose = { fieldsOpen = false })
    }
}

/**
 * Maps each grouping to a label and accent colour. Unit and Pack are tinted with their own colour
 * at 0.18 alpha for the fill and 0.45 for the border, while None gets neutral white and sage
 * tones. Tapping hands control to the caller, which cycles the grouping.
 */
@Composable
private fun SearchGroupChip(g: Grouping, onClick: () -> Unit) {
    val (label, color) = when (g) {
        Grouping.Unit -> "By Unit" to Color(0xFFD4AC0D)
        Grouping.Pack -> "By Pack" to Color(0xFF2A9D8F)
        Grouping.None -> "Ungrouped" to UNGROUPED_GREY
    }
    val shape = RoundedCornerShape(10.dp)
    PvText(
        label, 8.5f, color,
        Modifier.clip(shape)
            .background(if (g == Grouping.None) Pv.white(0.06f) else color.copy(alpha = 0.18f))
            .border(
                1.dp,
                if (g == Grouping.None) Pv.sageMuted.copy(alpha = 0.25f) else color.copy(alpha = 0.45f),
                shape,
            )
            .tap(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        fontWeight = FontWeight.SemiBold, maxLines = 1, letterSpacing = 0.05.em, uppercase = true,
    )
}

/**
 * Shows the current sort as a dropdown trigger. Tier 1 gets the reduced option list. Options not
 * enabled for the current grouping are drawn grey, struck through and made unclickable. The
 * disabled check comes first, so a disabled current sort shows grey, not copper.
 */
@Composable
private fun SearchSort(
    sort: InvSort,
    g: Grouping,
    tier: Int,
    onSort: (InvSort) -> Unit,
    modifier: Modifier,
) {
    // Local to this composable, so the menu's open state is not kept in vm.
    var open by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    Box(modifier) {
        PvText(
            "Sort: ${sort.label}  \u2304", 11f, Pv.sage,
            Modifier.fillMaxWidth().clip(shape).background(Pv.white(0.06f))
                .border(1.dp, Pv.sageMuted.copy(alpha = 0.2f), shape)
                .tap(role = Role.DropdownList) { open = true }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            maxLines = 1,
        )
        // Choosing an option reports it and closes the menu in the same click.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }, containerColor = Pv.forest) {
            // Tier 1 gets the reduced sort list.
            for (option in if (tier == 1) InvSort.SEARCH_SIMPLE else InvSort.SEARCH) {
                val enabled = option.enabledFor(g)
                val disabled = !enabled
                DropdownMenuItem(
                    text = {
                        Text(
                            "Sort: ${option.label}",
                            color = if (disabled) Pv.grey else if (option == sort) Pv.copper else Pv.parch,
                            fontSize = 13.sp,
                            fontWeight = if (option == sort) FontWeight.Bold else FontWeight.Normal,
                            fontFamily = Inter,
                            textDecoration = if (disabled) TextDecoration.LineThrough else null,
                        )
                    },
                    onClick = { onSort(option); open = false },
                    enabled = enabled,
                )
            }
        }
    }
}

/**
 * Shows a bottom sheet inside a full-screen dialog with platform width turned off, so the panel
 * spans the screen. Tapping the backdrop or pressing Back calls onClose. The panel is capped at
 * 80% of the available height and scrolls inside, so on an 800 dp screen it stops at 640 dp.
 */
@Composable
private fun Sheet(onClose: () -> Unit, content: @Composable () -> Unit) {
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        BoxWithConstraints(
            Modifier.fillMaxSize().tap(onClick = onClose),
            contentAlignment = Alignment.BottomCenter,
        ) {
            val shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
            Column(
                Modifier.fillMaxWidth().heightIn(max = maxHeight * 0.8f)
                    .clip(shape).background(Pv.forest).border(1.dp, Pv.white(0.08f), shape)
                    // Swallows taps so they don't reach the dismissing backdrop.
                    .tap(onClick = {})
                    .verticalScroll(rememberScrollState())
                    .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 24.dp)
                    .navigationBarsPadding(),
            ) {
                content()
            }
        }
    }
}

/**
 * Draws a titled settings row with an optional subtitle and a trailing control, followed by a thin
 * divider. locked only lowers opacity to 0.4; the row itself is tappable only when onClick is
 * given.
 */
@Composable
private fun SheetRow(
    title: String,
    sub: String?,
    titleColor: Color = Pv.parch,
    bold: Boolean = false,
    locked: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: @Composable () -> Unit,
) {
    Column(Modifier.alpha(if (locked) 0.4f else 1f)) {
        val base = Modifier.fillMaxWidth()
        Row(
            (onClick?.let { base.tap(onClick = it) } ?: base).padding(vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f).padding(end = 8.dp)) {
                PvText(title, 13f, titleColor, fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal)
                if (sub != null) {
                    PvText(sub, 10.5f, Pv.sage.copy(alpha = 0.6f), Modifier.padding(top = 1.dp))
                }
            }
            trailing()
        }
        Box(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
    }
}

/**
 * Full-width button that closes the surrounding sheet. It is added at the end of each sheet's
 * content.
 */
@Composable
private fun DoneButton(onClick: () -> Unit) {
    val shape = RoundedCornerShape(9.dp)
    PvText(
        "Done", 13f, Pv.parch,
        Modifier.padding(top = 14.dp).fillMaxWidth().clip(shape)
            .background(Pv.sageMuted.copy(alpha = 0.2f))
            .border(1.5.dp, Pv.sageMuted.copy(alpha = 0.55f), shape)
            .tap(onClick = onClick)
            .padding(11.dp),
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center,
    )
}

/**
 * Lists the search-fields entry and the result filters. Tier gates the filters: deleted items
 * always appear, donation needs tier 2 or more, and loaned needs tier 3 or more, so tier 2 shows
 * two toggles. Each toggle changes one flag through a copy of the current options.
 */
@Composable
private fun SearchSettingsSheet(
    o: SearchOptions,
    tier: Int,
    vm: ItemsSearchViewModel,
    onFields: () -> Unit,
    onClose: () -> Unit,
) {
    Sheet(onClose) {
        PvText("Search settings", 14f, Pv.parch, Modifier.padding(bottom = 10.dp), fontWeight = FontWeight.Bold)
        // Tapping the row calls onFields, which hands over from this sheet to the fields sheet.
        SheetRow("\ud83d\udd0e Search fields", "Choose which item fields a search checks.", onClick = onFields) {
            PvText(
                (if (o.everything) "Everything"
                else "${o.fields.size} field${if (o.fields.size == 1) "" else "s"}") + " \u203a",
                11f, Pv.copper,
            )
        }
        PvText(
            "Include in results", 10f, Pv.copper, Modifier.padding(top = 14.dp, bottom = 2.dp),
            fontWeight = FontWeight.Bold, letterSpacing = 0.08.em, uppercase = true,
        )
        SheetRow(
            "\ud83d\uddd1\ufe0f Show deleted items",
            "Deleted items appear in results, marked as deleted. Off by default.",
        ) {
            PvToggle(o.includeDeleted) { on -> vm.updateOptions { it.copy(includeDeleted = on) } }
        }
        if (tier >= 2) {
            SheetRow("\ud83c\udf81 Show donation items", "Items marked as a donation.") {
                PvToggle(o.includeDonation) { on -> vm.updateOptions { it.copy(includeDonation = on) } }
            }
        }
        if (tier >= 3) {
            SheetRow("\ud83e\udd1d Show loaned items", "Items you have loaned out.") {
                PvToggle(o.includeLoaned) { on -> vm.updateOptions { it.copy(includeLoaned = on) } }
            }
        }
        DoneButton(onClose)
    }
}

/**
 * Lists an Everything switch and one switch per known field. While Everything is on, every field
 * row is dimmed and its switch shows off, whatever o.fields holds. All changes go through
 * vm.toggleEverything and vm.toggleField.
 */
@Composable
private fun SearchFieldsSheet(o: SearchOptions, vm: ItemsSearchViewModel, onClose: () -> Unit) {
    Sheet(onClose) {
        PvText(
            "Search across these fields", 14f, Pv.parch, Modifier.padding(bottom = 4.dp),
            fontWeight = FontWeight.Bold,
        )
        PvText(
            "Choose which item fields a search query checks.", 11f, Pv.sage,
            Modifier.padding(bottom = 12.dp),
        )
        SheetRow("Everything", null, Pv.copper, bold = true) {
            PvToggle(o.everything) { vm.toggleEverything() }
        }
        // Single fields are greyed out while "Everything" is on.
        for (f in SearchOptions.ALL_FIELDS) {
            SheetRow(f, null, locked = o.everything) {
                // The shown state combines both flags, so a field in o.fields still reads off
                // while Everything is on.
                PvToggle(!o.everything && f in o.fields) { vm.toggleField(f) }
            }
        }
        DoneButton(onClose)
    }
}
