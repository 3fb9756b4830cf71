/*
 * The pieces the selection actions and the location filter show. SelectionUi holds which bulk
 * dialog is open; SelectionBar is the bar under a selection (counts, select all, clear, close, the
 * actions, and a ⋯ menu with recategorize, remap and find & replace); DeleteSelectedDialog asks
 * for a reason; MovePickerSheet and LocationFilterDialog list the locations as a tree;
 * RecategorizeSheet walks the category taxonomy down as deep as the user likes.
 * LocationFilterRow shows the location the list is filtered to.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.liftsToast
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/** Which bulk dialog is open over the selection. */
class SelectionUi {
    /**
     * Each flag is Compose state, so setting one recomposes whatever reads it. The five flags are
     * independent booleans, so the screen that owns this holder decides which dialog shows and
     * clears the flag again.
     */
    var movePick by mutableStateOf(false)
    var confirmDelete by mutableStateOf(false)
    var recategorize by mutableStateOf(false)
    var remap by mutableStateOf(false)
    var findReplace by mutableStateOf(false)
}

/**
 * Draws two rows. The first is the count line with All, Clear and close. The second holds four
 * direct actions and a ⋯ menu with three more. The bar holds no selection itself: every button
 * only calls its callback, so what All, Clear and the actions do is up to the caller.
 */
@Composable
fun SelectionBar(
    count: Int,
    contextLabel: String?,
    onClose: () -> Unit,
    onAll: () -> Unit,
    onClear: () -> Unit,
    onMove: () -> Unit,
    onAddToList: () -> Unit,
    onDelete: () -> Unit,
    onRecategorize: () -> Unit,
    onRemap: () -> Unit,
    onEditBulk: () -> Unit,
    onReplace: () -> Unit,
) {
    // Whether the ⋯ menu is open. It is remembered inside this bar, so it starts closed again
    // whenever the bar re-enters the composition.
    var more by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().liftsToast().background(Pv.forest).padding(horizontal = 10.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // With count 3 and contextLabel "Kitchen" this reads "3 selected · Kitchen"; a null
            // label gives just "3 selected". The weight lets this text take the width the three
            // buttons leave, kept to one line.
            PvText("$count selected" + (contextLabel?.let { " · $it" } ?: ""), 12f, Pv.parch, Modifier.weight(1f), FontWeight.Bold, 1)
            BarAction("All", onAll)
            BarAction("Clear", onClear)
            BarAction("✕", onClose, "Close selection")
        }
        Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            BarAction("📍 Move", onMove)
            BarAction("🛒 Add to list", onAddToList)
            BarAction("🗑️ Delete", onDelete)
            BarAction("✏️ Edit", onEditBulk)
            // The Box anchors the DropdownMenu to the ⋯ button, so the menu opens at it.
            Box {
                BarAction("⋯", { more = true }, "More actions")
                DropdownMenu(expanded = more, onDismissRequest = { more = false }, containerColor = Pv.forest) {
                    // Each item sets more to false before calling its action, so the menu is
                    // already closed when the action opens its dialog.
                    DropdownMenuItem(text = SelectionModeSingletons.recategorizeLabel, onClick = { more = false; onRecategorize() })
                    DropdownMenuItem(text = SelectionModeSingletons.remapFieldsLabel, onClick = { more = false; onRemap() })
                    DropdownMenuItem(text = SelectionModeSingletons.findReplaceLabel, onClick = { more = false; onReplace() })
                }
            }
        }
    }
}

@Composable
private fun BarAction(label: String, onClick: () -> Unit, description: String? = null) {
    // The description becomes the accessibility label through tap. The ✕ and ⋯ calls pass one
    // because their visible text is only a symbol; the other calls leave it null.
    PvText(
        label, 11.5f, Pv.parch,
        Modifier.clip(RoundedCornerShape(8.dp)).background(Pv.white(0.07f))
            .tap(Role.Button, description, onClick = onClick).padding(horizontal = 9.dp, vertical = 6.dp),
        FontWeight.SemiBold, 1,
    )
}

/** Asks for the reason the [count] selected items are deleted. */
@Composable
fun DeleteSelectedDialog(count: Int, onDismiss: () -> Unit, onConfirm: (reason: String) -> Unit) {
    // The reason starts empty. Delete passes it trimmed, so a blank reason reaches onConfirm as an
    // empty string; nothing stops Delete with no reason.
    var reason by remember { mutableStateOf("") }
    // Count 1 gives "Delete 1 item?"; 0 or 2 gives "items".
    PvDialog(
        "Delete $count item${if (count == 1) "" else "s"}?", null,
        listOf(DialogButton("Cancel", onClick = onDismiss), DialogButton("Delete", Pv.claretLight) { onConfirm(reason.trim()) }),
        onDismiss,
    ) {
        PvText("Deleted items can be shown again from Display Settings, with the reason.", 11f, Pv.sage, Modifier.padding(bottom = 8.dp))
        PvInput(reason, { reason = it }, Modifier.fillMaxWidth(), "Reason, e.g. expired")
    }
}

/** The locations in tree order with their depth. */
private fun ordered(tree: LocationTree): List<Pair<LocationEntity, Int>> = buildList {
    // A depth-first walk that adds each location before its own children, so every node is
    // followed right away by its whole subtree. For example, House(0), Kitchen(1), Drawer(2),
    // Garage(1). Siblings keep the order tree.children returns.
    fun walk(parent: String?, depth: Int) {
        tree.children(parent).forEach { add(it to depth); walk(it.id, depth + 1) }
    }
    // A null parent asks for the roots, which start at depth 0.
    walk(null, 0)
}

/**
 * Draws every location as a tappable row that hands its id to onPick. The row whose id equals
 * current is drawn in copper. When extra is given, it is drawn above the tree rows.
 */
@Composable
private fun LocationList(tree: LocationTree, current: String?, extra: (@Composable () -> Unit)? = null, onPick: (String) -> Unit) {
    // The height cap and scroll keep a long tree inside the dialog.
    Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
        extra?.invoke()
        // Each row shows the location's own icon, or its type's icon when it has none. The row is
        // indented depth × 16 dp, so a depth-2 location starts 32 dp in.
        ordered(tree).forEach { (n, depth) ->
            PvText(
                "${n.icon ?: tree.type(n).icon} ${n.name}", 13f, if (n.id == current) Pv.copper else Pv.parch,
                Modifier.fillMaxWidth().tap(Role.Button) { onPick(n.id) }.padding(start = (depth * 16).dp, top = 9.dp, bottom = 9.dp),
                maxLines = 1,
            )
            RowDivider()
        }
        // This checks tree.nodes. With no locations the loop above draws nothing, and this line
        // shows in its place.
        if (tree.nodes.isEmpty()) PvText("No locations yet.", 12f, Pv.sage)
    }
}

/** Picks where the [count] selected items move to. */
@Composable
fun MovePickerSheet(tree: LocationTree, count: Int, onDismiss: () -> Unit, onPick: (String) -> Unit) {
    // current is null here, so no row is highlighted. The picked id goes straight to onPick, and
    // the sheet does not dismiss itself.
    PvDialog("Move $count item${if (count == 1) "" else "s"} to…", null, listOf(DialogButton("Cancel", onClick = onDismiss)), onDismiss) {
        LocationList(tree, null, onPick = onPick)
    }
}

/**
 * Walks down the taxonomy from the [categories] (the tracked ones; every category when empty);
 * "Use" applies the path chosen so far.
 */
@Composable
fun RecategorizeSheet(count: Int, categories: List<String>, onDismiss: () -> Unit, onPick: (List<String>) -> Unit) {
    // The keys chosen so far, from the category down; its size picks which level of the taxonomy
    // is listed.
    var path by remember { mutableStateOf(emptyList<String>()) }
    // With two keys chosen, the list holds the types of subcategory path[1] under category
    // path[0]. A key the taxonomy does not know gives an empty list through orEmpty. After four
    // picks the else branch lists nothing, leaving only Back and Use.
    val options: List<Pair<String, String>> = when (path.size) {
        // Only the top level is filtered by categories, and an empty list lets every category
        // through. Only this level puts the emoji before the label.
        0 -> Categories.all.filter { categories.isEmpty() || it.key in categories }.map { it.key to "${it.emoji} ${it.label}" }
        1 -> Categories.byKey(path[0])?.subcategories.orEmpty().map { it.key to it.label }
        2 -> Categories.subcategory(path[0], path[1])?.types.orEmpty().map { it.key to it.label }
        3 -> Categories.type(path[0], path[1], path[2])?.specifics.orEmpty().map { it.key to it.label }
        else -> emptyList()
    }
    // listOfNotNull drops the nulls, so at the top level only Cancel shows, and Use can never send
    // an empty path.
    val buttons = listOfNotNull(
        DialogButton("Cancel", onClick = onDismiss),
        if (path.isNotEmpty()) DialogButton("Back") { path = path.dropLast(1) } else null,
        if (path.isNotEmpty()) DialogButton("Use", Pv.copper) { onPick(path) } else null,
    )
    // Once a level is chosen, the title is the path so far. getOrNull passes null for the levels
    // not chosen yet.
    val title = if (path.isEmpty()) "Recategorize $count item${if (count == 1) "" else "s"}" else Categories.path(path[0], path.getOrNull(1), path.getOrNull(2), path.getOrNull(3))
    PvDialog(title, null, buttons, onDismiss) {
        Column(Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
            options.forEach { (key, label) ->
                PvText(label, 13f, Pv.parch, Modifier.fillMaxWidth().tap(Role.Button) { path = path + key }.padding(vertical = 9.dp), maxLines = 1)
                RowDivider()
            }
        }
    }
}

/** The location the list is filtered to; a tap opens the picker. */
@Composable
fun LocationFilterRow(tree: LocationTree, locFilter: String?, onClick: () -> Unit) {
    // A null or unknown filter id finds nothing in the tree and shows "All locations"; otherwise
    // the location's breadcrumb is shown.
    PvText(
        "📍 " + (tree[locFilter]?.let { tree.breadcrumb(it.id) } ?: "All locations") + "  ⌄", 11.5f, Pv.sage,
        Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp))
            .background(Pv.white(0.06f)).tap(Role.DropdownList, "Location filter", onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        maxLines = 1,
    )
}

/** Picks the location to filter to, or All locations (null). */
@Composable
fun LocationFilterDialog(tree: LocationTree, current: String?, onPick: (String?) -> Unit, onDismiss: () -> Unit) {
    // The "All locations" row goes in as extra above the tree. It is copper when current is null,
    // and a tap on it sends null.
    PvDialog("Show items in…", null, listOf(DialogButton("Cancel", onClick = onDismiss)), onDismiss) {
        LocationList(tree, current, {
            PvText(
                "All locations", 13f, if (current == null) Pv.copper else Pv.parch,
                Modifier.fillMaxWidth().tap(Role.Button) { onPick(null) }.padding(vertical = 9.dp),
            )
            RowDivider()
        }) { onPick(it) }
    }
}
