/*
 * The item detail page. A grouped detail shows the group's banner and one card per unit; tapping a
 * card makes its record the one shown (a record holding several is split into single cards
 * first), tapping it again goes back to the whole group. The page lists the photos, the stock
 * facts, the quick actions (use, fill, set levels, duplicate, split, add to cart, delete), the
 * detail cards the fields call for (food, protection, special, extras), the barcode drawn as bars,
 * and the history.
 * Each action toasts what it did with an Undo; a delete leaves the page through onDeleted.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.presentation.common.CardTitle
import com.gallavo.app.presentation.common.DRow
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.GroupBannerBar
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PhotoImage
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import kotlinx.coroutines.launch

/**
 * Draws the detail for the active record. `recs` holds every group member while the whole group is
 * shown, or else just the active record. Multi-record actions (fill, set level, delete all) work
 * on `recs`. The rest work on `rec`. The `dialog` key chooses which dialog is composed after the
 * page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ItemDetailScreen(
    onBack: () -> Unit,
    onEdit: (id: String, group: Boolean, single: Boolean) -> Unit,
    onDeleted: (ids: List<String>, label: String) -> Unit,
    onOpenShopping: () -> Unit = {},
    vm: ItemDetailViewModel = hiltViewModel(),
) {
    val item by vm.item.collectAsStateWithLifecycle()
    val fields by vm.fields.collectAsStateWithLifecycle()
    val history by vm.history.collectAsStateWithLifecycle()
    val display by vm.display.collectAsStateWithLifecycle()
    val tree by vm.tree.collectAsStateWithLifecycle()
    // groupView is a SharedFlow, so it needs an explicit initial value. It stays null until the
    // view model's combine first emits a group.
    val groupView by vm.groupView.collectAsStateWithLifecycle(null)
    val selected by vm.selected.collectAsStateWithLifecycle()
    val photos by vm.photos.collectAsStateWithLifecycle()
    val toaster = LocalToaster.current
    val scope = rememberCoroutineScope()
    val scroll = rememberScrollState()
    // Holds each marked section's y offset inside the scrolling column. `mark` writes it and
    // glideToSection reads it to scroll the page to Stock or History.
    val sectionY = remember { mutableStateMapOf<Section, Int>() }
    // Names the open dialog: "delete", "duplicate", "cart" or "levels". Null means none is open.
    var dialog by remember { mutableStateOf<String?>(null) }
    // useAndReport fills this. While it is non-null, the "None left" dialog at the end of the page
    // is shown.
    val noneLeft = remember { mutableStateOf<ItemDetailViewModel.UseResult?>(null) }
    val rec = item
    // vm.item starts as null until the record's flow emits. Until then only the app bar is drawn.
    // The early return also skips every dialog.
    if (rec == null) {
        Column(Modifier.fillMaxSize().background(Pv.deep)) { PvAppBar("Item", onBack = onBack) }
        return
    }
    // groupView is computed even for an ungrouped detail, so it is ignored unless the detail was
    // opened grouped.
    val group = groupView?.takeIf { vm.grouped }
    // With a group and no card selected, the page shows the whole group. For example, if no card
    // is selected, `recs` is all members; once a card is tapped, `recs` is `[rec]`.
    val whole = group != null && selected == null
    val recs: List<ItemEntity> = if (whole) group!!.members else listOf(rec)
    // The y offset is relative to the parent, which is the scrolling column. That makes it the
    // section's offset in the scrolled content.
    fun mark(s: Section) = Modifier.onGloballyPositioned { sectionY[s] = it.positionInParent().y.toInt() }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The title is the group's name only while the whole group is shown. Edit passes that same
        // `whole` flag as `group` and `false` as `single`.
        PvAppBar(
            if (whole) group!!.info.name else rec.name,
            Categories.path(rec.categoryKey, rec.subcategoryKey, rec.typeKey, rec.specificTypeKey),
            onBack,
        ) { Action("✏️ Edit") { onEdit(rec.id, whole, false) } }
        if (group != null) {
            // For example, 12 units stocked across 3 members reads "12 units · 3 records". A
            // single member drops the "s".
            GroupBannerBar(display.grouping == Grouping.Unit, "${Fmt.qty(group.stock.unitsStocked)} units · ${group.members.size} record${if (group.members.size == 1) "" else "s"}", showLabel = true)
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 10.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A card is identified by its position and record id together. Two cards for the
                // same record therefore stay distinct by index. A pack size above 1 adds it after
                // the number, such as "#2 (6" plus the unit label.
                group.cards.forEachIndexed { i, (id, pack) ->
                    val card = i to id
                    PvText(
                        "#${i + 1}" + if (pack > 1) " (${pack}${group.unitLabel})" else "", 11f,
                        if (selected == card) Pv.deep else Pv.parch,
                        Modifier.clip(RoundedCornerShape(8.dp)).background(if (selected == card) Pv.copper else Pv.white(0.07f))
                            .tap(Role.Button, "Unit ${i + 1}") {
                                // Tapping the selected card again clears the selection, which
                                // returns the page to the whole group.
                                if (selected == card) vm.selected.value = null
                                else {
                                    vm.selected.value = card
                                    // Only when the chosen record holds more than one does it run
                                    // SelectSplitAction with the record and the card.
                                    group.members.firstOrNull { it.id == id }?.takeIf { it.quantity > 1 }
                                        ?.let { scope.launch { SelectSplitAction(it, vm, card)(this) } }
                                }
                            }.padding(horizontal = 9.dp, vertical = 5.dp),
                        maxLines = 1,
                    )
                }
            }
        }
        // `weight(1f)` lets the scroll area fill whatever height the app bar and banner leave.
        Column(Modifier.weight(1f).verticalScroll(scroll)) {
            if (photos.isNotEmpty()) Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                photos.forEach { PhotoImage(it.id, Modifier.size(96.dp).clip(RoundedCornerShape(8.dp))) }
            }
            // The group is passed only while the whole group is shown. So the group's unit and
            // level rows appear only then.
            StockCard(rec, recs, group?.takeIf { whole }, tree.breadcrumb(rec.locationId), Modifier.then(mark(Section.Stock)))
            FlowRow(Modifier.padding(horizontal = 14.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Action("Use 1") { scope.launch { useAndReport(vm, false, toaster, noneLeft) } }
                // Using a single unit is offered only when packs hold several units.
                if (InventoryView.packSize(rec) > 1) Action("Use 1 unit") { scope.launch { useAndReport(vm, true, toaster, noneLeft) } }
                if (InventoryView.fillable(rec)) {
                    // Only the fillable members of `recs` are filled, so a group with mixed
                    // records fills just those that qualify.
                    Action("Fill") { scope.launch { applyFillsAndToast(recs.filter { InventoryView.fillable(it) }, vm, rec, toaster) } }
                    Action("Set level") { dialog = "levels" }
                }
                Action("Duplicate") { dialog = "duplicate" }
                // Inside a group, the split goes through splitAndEdit. Alone, splitOne returns
                // null for a record holding one, so the editor opens on the record itself with
                // `single` set to true.
                if (rec.quantity > 1 || group != null) Action("Split one off") {
                    scope.launch { if (group != null) splitAndEdit(onEdit, group, rec, vm) else onEdit(vm.splitOne(rec.id) ?: rec.id, false, true) }
                }
                Action("🛒 Add to cart") { dialog = "cart" }
                Action("🗑️ Delete") { dialog = "delete" }
                Action("🕘 History") { scope.launch { glideToSection(scroll, Section.History, sectionY) } }
            }
            Column(mark(Section.Details)) {
                // The food cards appear only for the "food" category. The other cards are always
                // called with the record's fields.
                if (rec.categoryKey == "food") FoodDetailCards(rec, fields)
                ProtectionDetailCard(fields)
                SpecialDetailCards(rec, fields)
                ExtrasDetailCards(rec, fields)
                // The barcode card needs both a barcode and a non-null encoding from BarcodeDraw.
                rec.barcode?.let { BarcodeDraw.encode(it) }?.let { BarcodeCard(it) }
            }
            PvCard(mark(Section.History)) {
                CardTitle("History", "🕘")
                if (history.isEmpty()) PvText("Nothing recorded yet.", 11f, Pv.sage, Modifier.padding(14.dp))
                // Each row is the action with its first letter capitalised, followed by " · field"
                // for every change. For example, a "use" with a change to quantity reads "Use ·
                // quantity". The last row has no divider.
                history.forEachIndexed { i, e ->
                    DRow(
                        e.action.replaceFirstChar { it.uppercase() } + e.changes.joinToString("") { c -> " · ${c.field}" },
                        Fmt.dateTime(e.at), showDivider = i < history.lastIndex,
                    )
                }
            }
            PvText("↑ Back to top", 11f, Pv.sage, Modifier.padding(14.dp).tap(Role.Button) { scope.launch { glideToSection(scroll, Section.Stock, sectionY) } })
        }
    }

    // Shared by every Cancel button and dismiss.
    val close = { dialog = null }
    when (dialog) {
        "delete" -> {
            // This state lives inside the "delete" branch. It is dropped when the dialog closes,
            // so each opening starts with an empty reason.
            var reason by remember { mutableStateOf("") }
            // Sums the quantities of the shown records and truncates to Int. For example, members
            // holding 2 and 3 give "Delete all 5".
            val count = recs.sumOf { it.quantity }.toInt()
            // Closes the dialog before the delete starts. Mode "one" splits one off, "all" takes
            // every member and "this" takes the record.
            fun go(mode: String) {
                dialog = null
                scope.launch { deleteAndReport(mode, vm, reason.trim(), onDeleted, count, rec) }
            }
            PvDialog(
                "Delete ${if (whole) group!!.info.name else rec.name}?", null,
                listOfNotNull(
                    DialogButton("Cancel", onClick = close),
                    if (rec.quantity > 1 && !whole) DialogButton("Delete one", Pv.claretLight) { go("one") } else null,
                    if (whole) DialogButton("Delete all $count", Pv.claretLight) { go("all") }
                    else DialogButton("Delete", Pv.claretLight) { go("this") },
                ),
                close,
            ) { PvInput(reason, { reason = it }, Modifier.fillMaxWidth(), "Reason, e.g. used up") }
        }
        "duplicate", "cart" -> {
            var n by remember { mutableStateOf("1") }
            // Null when the text is not a number, in which case Add or Duplicate does nothing and
            // the dialog stays open. Otherwise it is clamped to 1 to 99, so "150" becomes 99 and
            // "0" becomes 1.
            val count = n.toIntOrNull()?.coerceIn(1, 99)
            PvDialog(
                if (dialog == "cart") "Add to shopping list" else "Duplicate ${rec.name}", null,
                listOf(DialogButton("Cancel", onClick = close), DialogButton(if (dialog == "cart") "Add" else "Duplicate", Pv.copper) {
                    if (count != null) {
                        // Read before `dialog` is cleared, since `dialog` reads as null
                        // afterwards.
                        val cart = dialog == "cart"
                        dialog = null
                        scope.launch {
                            if (cart) {
                                AddToCartAction(rec, count, vm)(this)
                                // The toast's action opens the shopping list through
                                // onOpenShopping.
                                toaster.show("Added to your shopping list", "Show cart", onOpenShopping)
                            } else duplicateAndToast(vm, count, toaster)
                        }
                    }
                }),
                close,
            ) { PvInput(n, { n = it }, Modifier.fillMaxWidth(), "How many", KeyboardType.Number) }
        }
        "levels" -> {
            // A missing capacity counts as 0, which leaves the slider a 0..0 range. The start
            // level is clamped into range, so capacity 2 with a current level of 2.5 starts at 2.
            val cap = (rec.refillCapacity ?: 0.0).toFloat()
            var level by remember { mutableFloatStateOf((rec.refillCurrent ?: 0.0).toFloat().coerceIn(0f, cap)) }
            PvDialog(
                "Set level", null,
                listOf(DialogButton("Cancel", onClick = close), DialogButton("Set", Pv.copper) {
                    dialog = null
                    // Each fillable record gets one level per unit of its quantity, with at least
                    // one entry, all set to the slider value. For example, quantity 3 at level 1.5
                    // gives [1.5, 1.5, 1.5].
                    val levels = recs.filter { InventoryView.fillable(it) }.associate { r -> r.id to List(r.quantity.toInt().coerceAtLeast(1)) { level.toDouble() } }
                    scope.launch { applyLevelsAndToast(vm, levels, recs, toaster, rec) }
                }),
                close,
            ) {
                PvText("${Fmt.qty(level.toDouble())} / ${Fmt.qty(cap.toDouble())} ${InventoryView.fillUnit(rec)}", 13f, Pv.parch)
                Slider(value = level, onValueChange = { level = it }, valueRange = 0f..cap, thumb = ItemDetailExtrasSingletons.lightBlueDot)
            }
        }
    }
    // Keep only closes this dialog. Delete removes the active record with reason "Used up" and a
    // count of 1.
    noneLeft.value?.let { r ->
        PvDialog(
            "None left", null,
            listOf(
                DialogButton("Keep") { noneLeft.value = null },
                DialogButton("Delete", Pv.claretLight) {
                    noneLeft.value = null
                    scope.launch { deleteAndReport("this", vm, "Used up", onDeleted, 1, rec) }
                },
            ),
            { noneLeft.value = null },
        ) { PvText("${r.text} Delete it from the inventory?", 12f, Pv.parch) }
    }
}

/**
 * The pill-shaped tappable label used for the quick action row. It is limited to one line.
 */
@Composable
private fun Action(label: String, onClick: () -> Unit) {
    PvText(
        label, 12f, Pv.parch,
        Modifier.clip(RoundedCornerShape(9.dp)).background(Pv.white(0.07f)).tap(Role.Button, onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        FontWeight.SemiBold, 1,
    )
}

/** Quantity, location, dates, fill and stock levels of the records shown. */
@Composable
private fun StockCard(rec: ItemEntity, recs: List<ItemEntity>, group: GroupView?, place: String, modifier: Modifier) {
    // Starts empty and is recomputed by spreadRecords whenever `rec` or `recs` change.
    val spread by produceState(emptyList<ItemEntity>(), rec, recs) { value = spreadRecords(recs, rec) }
    val pack = InventoryView.packSize(rec)
    val rows = buildList {
        // The pack size is shown only outside a group view. For example, quantity 2 with a pack of
        // 6 and no unit label shows Fmt.qty(2) followed by " × 6pk".
        add("Quantity" to "${Fmt.qty(recs.sumOf { it.quantity })}" + if (pack > 1 && group == null) " × $pack${rec.unitLabel ?: "pk"}" else "")
        group?.let { g -> add("Units" to Fmt.qty(g.stock.unitsStocked)) }
        if (place.isNotBlank()) add("Location" to place)
        rec.expiryDate?.let { add("Expiry" to "${Fmt.date(it)} (${expiryDays(it)})") }
        rec.rotationDate?.let { add("Rotation" to Fmt.date(it)) }
        // The opened date shows only while the record's opened flag is set.
        rec.openedDate?.takeIf { rec.opened }?.let { add("Opened" to Fmt.date(it)) }
        // One row per capacity breakdown entry. For example, 3 containers of 2 show a fill out of
        // 6 and then "3 × 2".
        if (InventoryView.fillable(rec)) InventoryView.capBreakdown(recs).forEach { c ->
            add("Filled" to "${Fmt.qty(c.current)} / ${Fmt.qty(c.capacity * c.count)} ${c.unit} · ${Fmt.qty(c.count)} × ${Fmt.qty(c.capacity)}${c.unit}")
        }
        // With group stock, the group's levels are used. Because of the `takeIf`, a null group
        // level hides the row instead of falling back to the record's own.
        val s = group?.stock
        (s?.min ?: rec.minUnits.takeIf { s == null })?.let { add("Min units" to Fmt.qty(it)) }
        (s?.target ?: rec.targetUnits.takeIf { s == null })?.let { add("Target units" to Fmt.qty(it)) }
        (s?.max ?: rec.maxUnits.takeIf { s == null })?.let { add("Max units" to Fmt.qty(it)) }
        s?.mixedLevels?.takeIf { it.isNotEmpty() }?.let { add("Levels differ" to it.joinToString(", ")) }
        // The spread row appears only when spreadRecords yields more than one record.
        if (spread.size > 1) add("Expiry spread" to spread.joinToString(", ") { Fmt.date(it.expiryDate!!) })
    }
    PvCard(modifier) {
        CardTitle("Stock", "📦")
        rows.forEachIndexed { i, (k, v) -> DRow(k, v, showDivider = i < rows.lastIndex) }
        // Records without an expiry date get the no-expiry label under the rows.
        if (rec.expiryDate == null) Row(Modifier.padding(start = 14.dp, bottom = 8.dp)) { ItemDetailExtrasSingletons.noExpiryLabel() }
    }
}

/** The barcode drawn as bars, with its text, format and check. */
@Composable
private fun BarcodeCard(d: BarcodeDrawing) {
    PvCard {
        CardTitle("Barcode", "▮")
        if (d.bars.isNotEmpty()) Canvas(Modifier.padding(horizontal = 14.dp).fillMaxWidth().height(64.dp).background(Color.White)) {
            // The width is split into the bar count plus 20 modules, leaving 10 blank modules on
            // each side. For example, 80 bars on 500 px make each module 5 px, and the first bar
            // starts at 50 px.
            val w = size.width / (d.bars.length + 20)
            // Only '1' modules are painted. They are inset 6 px from the top and bottom of the 64
            // dp strip.
            d.bars.forEachIndexed { i, c -> if (c == '1') drawRect(Color.Black, Offset((i + 10) * w, 6f), Size(w, size.height - 12f)) }
        }
        // The format is shown beside the readable text, with the check status on the line below.
        DRow(d.format, d.human, showDivider = true)
        PvText(d.status, 11f, Pv.sage, Modifier.padding(start = 14.dp, end = 14.dp, top = 4.dp, bottom = 10.dp))
    }
}
