/*
 * Two composables run bulk actions over ticked inventory rows: SelectionActionBar either does the
 * work at once through the view model or raises a flag on the shared SelectionUi, and
 * SelectionDialogs reads those flags to show the matching dialog or sheet. A confirmed action
 * first clears its flag and the selection. Then, in a coroutine, it resolves the selection keys to
 * item ids with vm.resolve, applies the change, and shows a toast whose Undo hands back the
 * returned undo data. Each lambda holds the sel it was built with, so clearing the selection does
 * not empty the ids it resolves.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.domain.model.InvRow
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.EmojiIndex
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.licence.LocalPlan
import kotlinx.coroutines.launch

/**
 * The selection action bar — bulk move, delete, recategorise, remap, edit and find/replace over the
 * ticked rows. The selection is resolved through the view model when an action runs.
 */
@Composable
fun SelectionActionBar(
    sel: Set<String>,
    ui: SelectionUi,
    rows: List<InvRow>,
    grouping: Grouping,
    vm: ItemsViewModel,
    setSelection: (Set<String>?) -> Unit,
    onEditItems: (List<String>) -> Unit,
    onOpenShopping: () -> Unit,
) {
    val toaster = LocalToaster.current
    val scope = rememberCoroutineScope()
    // Counts rows with at least one ticked item, and stays 0 with no grouping so the label is
    // null. For example, with Pack grouping, five ticked items spread over two rows give "2 Packs
    // (5 Items)".
    val packs = if (grouping != Grouping.None) rows.count { it.items.any { i -> i.id in sel } } else 0
    // Select-all stores row keys when there is no grouping and item ids otherwise, so sel can hold
    // either kind of key. That is why every action resolves it through vm.resolve.
    SelectionBar(
        count = sel.size,
        // A one-line note of how many packs/groups the ticked items touch, next to the item count.
        // Null when no pack/group has a ticked item.
        contextLabel = packs.takeIf { it > 0 }?.let {
            // Every grouping other than Pack reaches here labelled "Group".
            val t = if (grouping == Grouping.Pack) "Pack" else "Group"
            "$it $t${if (it == 1) "" else "s"} (${sel.size} Item${if (sel.size == 1) "" else "s"})"
        },
        onClose = { setSelection(null) },
        onAll = {
            setSelection(rows.flatMap { r -> if (grouping == Grouping.None) listOf(r.key) else r.items.map { it.id } }.toSet())
        },
        onClear = { setSelection(emptySet()) },
        onMove = { ui.movePick = true },
        onAddToList = {
            scope.launch {
                val ids = vm.resolve(sel)
                // addToCart returns the items it newly added plus a count of those already on the
                // list.
                val (added, alreadyOn) = vm.addToCart(ids)
                // Nothing new was added, so the toast has no action.
                if (added.isEmpty()) {
                    toaster.show("Already on your shopping list", null) {}
                } else {
                    // Undo passes back only the newly added items, so entries that were already on
                    // the list stay.
                    toaster.show(
                        message = "Added ${added.size} item${if (added.size != 1) "s" else ""} to cart" +
                            if (alreadyOn > 0) " ($alreadyOn already there)" else "",
                        actionLabel = "Show cart",
                        onAction = onOpenShopping,
                        secondaryLabel = "Undo",
                        onSecondary = { vm.undoCart(added) },
                    )
                }
                // The selection clears in both branches, and only after the cart work has
                // finished.
                setSelection(null)
            }
        },
        onDelete = { ui.confirmDelete = true },
        onRecategorize = { ui.recategorize = true },
        onRemap = { ui.remap = true },
        onEditBulk = {
            scope.launch {
                val ids = vm.resolve(sel).toList()
                setSelection(null)     // clear the selection before opening the editor
                // The editor opens only when resolving gave at least one id.
                if (ids.isNotEmpty()) onEditItems(ids)
            }
        },
        onReplace = { ui.findReplace = true },
    )
}

/** The bulk-action dialogs and sheets the selection bar opens. */
@Composable
fun SelectionDialogs(
    sel: Set<String>,
    ui: SelectionUi,
    rows: List<InvRow>,
    grouping: Grouping,
    tree: LocationTree,
    tracked: List<String>,
    vm: ItemsViewModel,
    setSelection: (Set<String>?) -> Unit,
) {
    val toaster = LocalToaster.current
    // The plan level limits which emojis an automatic remap may choose.
    val pro = LocalPlan.current.isPro
    // The dialogs leave the composition with the selection they clear: their work outlives them.
    val scope = vm.viewModelScope

    // Each flag is checked on its own, and the dialog stays on screen while its flag is true.
    // Every dialog clears its own flag on dismiss or confirm.
    if (ui.confirmDelete) {
        // This is the raw key count, which may be row keys or item ids depending on grouping.
        val n = sel.size
        DeleteSelectedDialog(
            count = n,
            onDismiss = { ui.confirmDelete = false },
            onConfirm = { reason ->
                ui.confirmDelete = false
                setSelection(null)
                // Tally only whole packs/groups that were picked — a row counts when every one of
                // its items is ticked.
                val fullPacks = if (grouping == Grouping.None) 0
                else rows.count { r -> r.items.isNotEmpty() && r.items.all { sel.contains(it.id) } }
                val noun = if (grouping == Grouping.Unit) "grouped item" else "item group"
                scope.launch {
                    // Resolves the captured sel even though the visible selection was already
                    // cleared.
                    val ids = vm.resolve(sel)
                    val undo = vm.deleteSelected(ids, reason)
                    // The item count comes from the undo data, so it reports what was actually
                    // deleted rather than sel.size.
                    val items = "${undo.size} item${if (undo.size == 1) "" else "s"}"
                    // For example, two fully ticked rows under Pack grouping that delete seven
                    // items give "Deleted 2 item groups · 7 items".
                    val msg = if (fullPacks > 0) {
                        "Deleted $fullPacks $noun${if (fullPacks == 1) "" else "s"} · $items"
                    } else {
                        "Deleted $items"
                    }
                    // Deletion has its own undo call, separate from the vm.undo used by the other
                    // actions.
                    toaster.show(msg, actionLabel = "Undo", onAction = { vm.undoDelete(undo) })
                }
            },
        )
    }
    if (ui.movePick) {
        val n = sel.size
        MovePickerSheet(
            tree = tree, count = n,
            onDismiss = { ui.movePick = false },
            onPick = { dest ->
                ui.movePick = false
                setSelection(null)
                scope.launch {
                    val ids = vm.resolve(sel)
                    val undo = vm.move(ids, dest)
                    // Name the destination so the toast tells you where it went.
                    val where = tree[dest]?.name ?: "container"
                    val noun = if (undo.size == 1) "" else "s"
                    // The arguments are positional: message, action label, action.
                    toaster.show("Moved ${undo.size} item$noun to $where", "Undo", { vm.undo(undo) })
                }
            },
        )
    }
    if (ui.remap) {
        // Key by the bare item id (the part before '#') so each item counts once. Soft-deleted
        // items are left out of the count and reported as left alone.
        val selIds = sel.map { it.substringBefore('#') }.toSet()
        // For example, sel {"a#1","a#2","b"} gives selIds {a, b}. If a is soft-deleted, deleted is
        // 1, so the dialog reports one item to change and one skipped.
        val deleted = rows.flatMap { it.items }
            .filter { it.id in selIds && it.deletedAt != null }
            .map { it.id }.distinct().size
        val context = LocalContext.current     // needed to load the emoji catalogue
        RemapFieldsDialog(
            count = selIds.size - deleted,
            deleted = deleted,
            tree = tree,
            onCancel = { ui.remap = false },
            onApply = { maps, onlyEmpty ->
                ui.remap = false
                setSelection(null)
                scope.launch {
                    // Load the emoji catalogue only if some field asks for an automatic emoji,
                    // limited to what this plan may choose. Picks are cached per name and colour.
                    val asksEmoji = maps.any { it.target == ImportTarget.Emoji && it.value == "auto" }
                    // When no field asks for an automatic emoji, the list stays empty and the
                    // catalogue is never loaded.
                    val allowed = if (asksEmoji) EmojiIndex.choosable(EmojiIndex.load(context), pro) else emptyList()
                    // The cache is fresh for each apply. getOrPut stores a null pick but treats it
                    // as missing, so a name with no match is looked up again each time.
                    val memo = HashMap<String, String?>()
                    val ids = vm.resolve(sel)
                    // The callback turns an emoji name and optional colour into a pick. " Apple "
                    // with no colour is cached under "apple|".
                    val undo = vm.remap(ids, maps, onlyEmpty) { emoji, colour ->
                        val key = "${emoji.trim().lowercase()}|${colour ?: ""}"
                        memo.getOrPut(key) { EmojiIndex.autoPick(allowed, emoji, colour)?.text }
                    }
                    val base = "Remapped ${undo.size} item${if (undo.size == 1) "" else "s"}" +
                        if (deleted > 0) " ($deleted deleted left alone)" else ""
                    // Undo is offered only when something was remapped.
                    toaster.show(base, if (undo.size > 0) "Undo" else null, { vm.undo(undo) })
                }
            },
        )
    }
    if (ui.findReplace) {
        // Counts bare item ids, like remap, so several keys for one item count once.
        val n = sel.map { it.substringBefore('#') }.toSet().size
        // The dialog loads its field data itself through this suspend block, from the resolved
        // ids.
        FindReplaceDialog(
            count = n,
            load = {
                val ids = vm.resolve(sel)
                vm.findReplaceData(ids)
            },
            onCancel = { ui.findReplace = false },
            onReplace = { hits ->
                ui.findReplace = false
                setSelection(null)
                scope.launch {
                    // The hits already name their targets, so no resolve happens here.
                    val undo = vm.findReplace(hits)
                    // Counts fields and items separately; for example, five hits across two items
                    // give "Replaced in 5 fields of 2 items".
                    toaster.show(
                        "Replaced in ${hits.size} field${if (hits.size == 1) "" else "s"} of ${undo.size} item${if (undo.size == 1) "" else "s"}",
                        "Undo", { vm.undo(undo) },
                    )
                }
            },
        )
    }
    if (ui.recategorize) {
        val n = sel.size
        RecategorizeSheet(
            count = n,
            categories = tracked,
            onDismiss = { ui.recategorize = false },
            onPick = { path ->
                ui.recategorize = false
                setSelection(null)
                scope.launch {
                    val ids = vm.resolve(sel)
                    val undo = vm.recategorize(ids, path)
                    // The path needs at least one level, and up to four levels go into the label.
                    val label = Categories.path(path[0], path.getOrNull(1), path.getOrNull(2), path.getOrNull(3))
                    toaster.show("Recategorized ${undo.size} item${if (undo.size == 1) "" else "s"} as $label",
                        "Undo", { vm.undo(undo) })
                }
            },
        )
    }
}
