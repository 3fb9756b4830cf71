/*
 * The Needs Attention screen: the food expiry chart with its legend, a jump bar to each section,
 * and the sections (expired, expiring, rotation, low stock, inspection, animals, recalls, other)
 * with their rows, each marked when the shopping list already holds it. Tapping a row opens its
 * sheet: open the item, add it to the shopping list in a chosen quantity, or delete it with a
 * reason. The rows are drawn by IndexedItemContent, which reads the screen state (ScreenState) and
 * draws each through AttnItemRow.
 */
package com.gallavo.app.presentation.attention

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.domain.model.AttnRow
import com.gallavo.app.domain.model.AttnType
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.show
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The state the list rows read. */
typealias ScreenState = AttnState

/** The chart's colour key: label and ARGB colour. */
internal val LEGEND: List<Pair<String, Long>> = listOf(
    "Expired" to 0xFFE2727E,
    "Under 6 months" to 0xFFDC9C40,
    "6 months or more" to 0xFF7A9E74,
)

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NeedsAttentionScreen(
    onBack: () -> Unit,
    onOpenItem: (id: String) -> Unit,
    vm: NeedsAttentionViewModel = hiltViewModel(),
) {
    // The State object itself is kept, not only its value, because IndexedItemContent takes it to
    // read the rows.
    val screenState = vm.state.collectAsState()
    val state = screenState.value
    // This is the row whose sheet is open, or null when no sheet is open.
    val sheet = remember { mutableStateOf<AttnRow?>(null) }
    val list = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // This maps each section to the position of its header in the LazyColumn. It is filled while
    // the list content is built and read when a jump chip is tapped.
    val headerAt = remember { HashMap<AttnType, Int>() }
    // This is rebuilt only when scope or list changes. It shares the same headerAt map, so
    // positions recorded after it was made are still seen.
    val onJump = remember(scope, list) { HeaderJump(headerAt, scope, list) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Needs Attention", if (state.loaded) "${state.total} to look at" else null, onBack)
        // Before the first load, only the app bar shows.
        if (!state.loaded) return@Column
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 10.dp, vertical = 4.dp)) {
            // There is one chip per section, in the order of state.sections, each with that
            // section's row count.
            for (t in state.sections.keys) {
                PvText(
                    "${t.label} ${state.sections.getValue(t).size}", 11f, Color(t.colour),
                    Modifier.padding(end = 6.dp).clip(RoundedCornerShape(12.dp)).background(Pv.forest)
                        .tap(Role.Button) { onJump(t) }.padding(horizontal = 10.dp, vertical = 5.dp),
                    FontWeight.SemiBold,
                )
            }
        }
        LazyColumn(Modifier.weight(1f), list) {
            item { Chart(state) }
            if (state.sections.isEmpty()) item { PvText("Nothing needs attention.", 13f, Pv.sage, Modifier.padding(16.dp)) }
            // index follows item positions: the chart is at 0, and the first header comes straight
            // after it at 1.
            var index = 1 + (if (state.sections.isEmpty()) 1 else 0)
            for ((type, rows) in state.sections) {
                // This is recorded each time the list content is built, so the positions follow
                // the current sections.
                headerAt[type] = index
                item(key = "h-${type.name}") {
                    PvText(
                        "${type.label} (${rows.size})", 11f, Color(type.colour),
                        Modifier.padding(start = 14.dp, top = 14.dp, bottom = 4.dp), FontWeight.Bold, uppercase = true,
                    )
                }
                val content = IndexedItemContent(rows, state.prefs, screenState, sheet)
                // Each row's key is the section name followed by its ids joined with ", ". A
                // section X holding ids a and b gives "Xa, b", so an item listed in two sections
                // still gets two keys.
                items(rows.size, IndexedItemKey({ _, r -> type.name + r.ids.joinToString() }, rows), IndexedItemContentType(rows)) {
                    content(this, it, currentComposer, 0)
                }
                // An empty section still shows one placeholder item under its header.
                if (rows.isEmpty()) item(content = ComposableSingletons.noItems)
                // index moves past the header and the rows, or past the single placeholder. A
                // section of 3 rows moves it by 4 and an empty one by 2, which matches the items
                // added above.
                index += 1 + rows.size.coerceAtLeast(1)
            }
            item(content = ComposableSingletons.listEndSpacer)
        }
    }
    // The sheet is drawn after the column while a row is chosen, and closing it clears sheet.
    sheet.value?.let { row -> RowSheet(row, state, vm, onOpenItem) { sheet.value = null } }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Chart(state: AttnState) {
    // Bars are scaled against the largest count. When the chart is empty or every count is 0, max
    // falls back to 1.0 so the heights below stay finite.
    val max = state.chart.maxOfOrNull { it.count }?.takeIf { it > 0 } ?: 1.0
    Column(Modifier.padding(14.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Pv.forest).padding(12.dp)) {
        PvText("Food by time left", 12f, Pv.parch, fontWeight = FontWeight.Bold)
        Row(Modifier.fillMaxWidth().height(90.dp).padding(top = 8.dp), verticalAlignment = Alignment.Bottom) {
            // Expired buckets take the first legend colour, and buckets before the one labelled
            // "6–12 mo" take the second. The rest take the third; if no bucket has that label,
            // indexOfFirst gives -1 and every bucket that isn't expired gets the third colour.
            state.chart.forEachIndexed { i, b ->
                val colour = LEGEND[if (b.expired) 0 else if (i < state.chart.indexOfFirst { it.label == "6–12 mo" }) 1 else 2].second
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    PvText(Fmt.qty(b.count), 8.5f, Pv.sage)
                    // The height is 60dp times the share of the largest count. With max 8, a count
                    // of 2 gives 15dp.
                    Box(Modifier.width(14.dp).height((60 * b.count / max).dp).background(Color(colour)))
                }
            }
        }
        // The labels sit in their own row with the same weights as the bars, so each label lines
        // up under its bar.
        Row(Modifier.fillMaxWidth()) {
            for (b in state.chart) PvText(b.label, 7.5f, Pv.sage, Modifier.weight(1f), maxLines = 2)
        }
        FlowRow(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), content = ComposableSingletons.legend)
    }
}

/** One row of a section: name, what is due, where it is; [times] marks it as on the shopping list. */
@Composable
private fun AttnItemRowContent(row: AttnRow, lines: Int, nodeName: String, times: Boolean, onClick: () -> Unit) {
    // lines sets how much of the row shows. At 1 only the name shows, 2 adds the detail line in
    // the section colour, and 3 also adds the location name when it is non-empty.
    Column(Modifier.fillMaxWidth().tap(Role.Button, row.name, onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PvText(row.name, 13f, Pv.parch, Modifier.weight(1f), FontWeight.SemiBold, maxLines = 1)
            // The cart mark shows when times is true.
            if (times) PvText("\uD83D\uDED2", 12f, Pv.copper, Modifier.padding(start = 6.dp))
        }
        if (lines >= 2) PvText(detail(row), 11f, Color(row.type.colour), maxLines = 1)
        if (lines >= 3 && nodeName.isNotEmpty()) PvText(nodeName, 10.5f, Pv.sage, maxLines = 1)
    }
    RowDivider()
}

/**
 * The row is kept as a lambda value so that AttnItemRow can invoke it with an explicit composer
 * and changed flags.
 */
private val attnItemRow: @Composable (AttnRow, Int, String, Boolean, () -> Unit) -> Unit =
    { row, lines, nodeName, times, onClick -> AttnItemRowContent(row, lines, nodeName, times, onClick) }

/** [AttnItemRowContent] in the composer-passing form that IndexedItemContent calls. */
fun AttnItemRow(row: AttnRow, lines: Int, nodeName: String, times: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
    (attnItemRow as ComposableLambda).invoke(row, lines, nodeName, times, onClick, composer, changed)
}

/**
 * The non-null parts are joined with " · ". They are the badge with the quantity left (or "Qty
 * n"), the date, the days (-3 gives "3 days ago", 0 "today", 5 "in 5 days") and the note.
 */
private fun detail(row: AttnRow): String = listOfNotNull(
    row.homeBadge?.let { "$it · ${Fmt.qty(row.qty)} left" } ?: "Qty ${Fmt.qty(row.qty)}",
    row.date?.let { Fmt.date(it) },
    row.daysLeft?.let { d -> if (d < 0) "${-d} days ago" else if (d == 0L) "today" else "in $d days" },
    row.note,
).joinToString(" · ")

/** How many shopping list entries are for [row]'s product. */
fun inCart(row: AttnRow, shopping: List<ShoppingItemEntity>): Int {
    // Any entry whose name starts with the base name counts, ignoring case. With base Milk, both
    // "milk 2L" and "Milkshake" count.
    val base = InventoryView.baseName(row.name)
    return shopping.count { it.name.startsWith(base, ignoreCase = true) }
}

/** Scrolls [list] to the header of [type]'s section. */
fun jump(headerAt: HashMap<AttnType, Int>, scope: CoroutineScope, list: LazyListState, type: AttnType) {
    // A type with no recorded header does nothing.
    val at = headerAt[type] ?: return
    // The scroll runs in the given scope, so it stops if that scope is cancelled.
    scope.launch { list.animateScrollToItem(at) }
}

@Composable
private fun RowSheet(row: AttnRow, state: AttnState, vm: NeedsAttentionViewModel, onOpenItem: (String) -> Unit, onClose: () -> Unit) {
    val toaster = LocalToaster.current
    // These start fresh each time a sheet opens, because RowSheet leaves composition whenever
    // sheet is null.
    var qty by remember { mutableIntStateOf(1) }
    var deleting by remember { mutableStateOf(false) }
    var reason by remember { mutableStateOf("") }
    // This is the first of the row's ids found in state.items. Open is offered only when there is
    // one, and addToCart receives it or null.
    val first = row.ids.firstNotNullOfOrNull { state.items[it] }
    // Delete swaps the sheet for a confirm dialog. Cancel returns to the sheet with the chosen
    // quantity kept.
    if (deleting) {
        PvDialog(
            "Delete ${row.name}?", null,
            listOf(
                DialogButton("Cancel") { deleting = false },
                DialogButton("Delete", Pv.claretLight) {
                    // The reason is trimmed and may be empty.
                    vm.delete(row, reason.trim())
                    toaster.show(if (row.ids.size == 1) "Deleted ${row.name}" else "Deleted ${row.ids.size} items")
                    onClose()
                },
            ),
            onClose,
        ) { PvInput(reason, { reason = it }, Modifier.fillMaxWidth().padding(top = 8.dp), "Reason, e.g. expired") }
        // Returning here keeps the sheet from being drawn under the confirm dialog.
        return
    }
    // listOfNotNull drops the Open button when first is null.
    PvDialog(
        row.name, null,
        listOfNotNull(
            first?.let { DialogButton("Open") { onClose(); onOpenItem(it.id) } },
            DialogButton("Delete", Pv.claretLight) { deleting = true },
            DialogButton("Add to cart", Pv.copper) {
                vm.addToCart(row, first, qty)
                toaster.show("Added to your shopping list")
                onClose()
            },
        ),
        onClose,
    ) {
        PvText(detail(row), 12f, Pv.sage, Modifier.padding(bottom = 10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            PvText("Quantity", 12.5f, Pv.parch, Modifier.weight(1f))
            // The quantity never goes below 1, while + has no upper limit.
            PvText("\u2212", 18f, Pv.copper, Modifier.tap(Role.Button, "Fewer") { if (qty > 1) qty-- }.padding(horizontal = 12.dp))
            PvText("$qty", 14f, Pv.parch, fontWeight = FontWeight.Bold)
            PvText("+", 18f, Pv.copper, Modifier.tap(Role.Button, "More") { qty++ }.padding(horizontal = 12.dp))
        }
        Spacer(Modifier.height(4.dp))
    }
}
