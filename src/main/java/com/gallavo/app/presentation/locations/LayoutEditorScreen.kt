/*
 * The layout editor: the location tree with, on each location, the actions that change it: add a
 * location inside it (of the types LocationTree.addable allows), rename it or move it under
 * another place (LocationTree.moveTargets), move it up or down among its siblings, and delete it,
 * choosing what becomes of what it holds (LocationDeleteMode). "Add a site" starts a new tree; a
 * transport site holds vehicles. Everything can also be deleted at once. While the sample
 * household is loaded the view model ignores every edit.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.repository.LocationDeleteMode
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/**
 * Reads the editor state from the view model. The five saveable values record which dialog is
 * open, so an open dialog survives recreation of the activity. Each dialog is declared after the
 * main column. The edit and delete dialogs only show while their stored id still resolves to a
 * location in the current tree; if that location disappears, the dialog closes.
 */
@Composable
fun LayoutEditorScreen(onBack: () -> Unit, vm: LayoutEditorViewModel = hiltViewModel()) {
    val state by vm.state.collectAsStateWithLifecycle()
    val tree = state.tree
    // The location being added to; addingSite is a new site (no parent).
    var addTo by rememberSaveable { mutableStateOf<String?>(null) }
    // AddDialog's onDone clears this flag and addTo together.
    var addingSite by rememberSaveable { mutableStateOf(false) }
    // These hold location ids, which are looked up in the tree on every recomposition.
    var editing by rememberSaveable { mutableStateOf<String?>(null) }
    var deleting by rememberSaveable { mutableStateOf<String?>(null) }
    // A plain flag, since deleting everything concerns no single location.
    var clearing by rememberSaveable { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle counts every node in the tree, at any depth.
        PvAppBar("Edit layout", "${tree.nodes.size} locations", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
            // Starts from the roots (null parent) at depth 0; the lambda draws one row for each
            // location with its depth.
            Rows(tree, null, 0) { n, depth ->
                val name = n.name
                // The start padding is 14 + depth × 16 dp, so a root sits at 14 dp and a depth-2
                // location at 46 dp.
                Row(
                    Modifier.fillMaxWidth().padding(start = (14 + depth * 16).dp, end = 6.dp, top = 4.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        PvText("${n.icon ?: LocType.of(n.type).icon} $name", 13f, Pv.parch, fontWeight = FontWeight.Bold, maxLines = 1)
                        // An id missing from counts shows 0 items.
                        PvText("${tree.levelLabel(n)} · ${state.counts[n.id] ?: 0} items", 10f, Pv.sage, maxLines = 1)
                    }
                    // The + action appears only when at least one type may be added inside this
                    // location.
                    if (tree.addable(n).isNotEmpty()) Action("+", "Add inside $name") { addTo = n.id }
                    Action("\u270E", "Edit $name") { editing = n.id }
                    // -1 and 1 are the offsets handed to moveSibling. What happens at the first or
                    // last sibling is left to the view model.
                    Action("\u2191", "Move $name up") { vm.moveSibling(n.id, -1) }
                    Action("\u2193", "Move $name down") { vm.moveSibling(n.id, 1) }
                    Action("\uD83D\uDDD1", "Delete $name") { deleting = n.id }
                }
            }
            // Sets addingSite, which opens AddDialog with no parent.
            Row(
                Modifier.padding(horizontal = 14.dp, vertical = 12.dp).tap(Role.Button) { addingSite = true }.padding(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { ComposableSingletonsLayoutEditorScreen.addSiteLabel() }
            // The delete-all link is hidden while there are no locations.
            if (tree.nodes.isNotEmpty()) {
                PvText("Delete all locations", 12f, Pv.claretLight,
                    Modifier.padding(horizontal = 14.dp).tap(Role.Button) { clearing = true }.padding(6.dp), FontWeight.Bold)
            }
        }
    }

    // A null or unknown addTo gives a null parent.
    val parent = tree[addTo]
    // A parent limits the choice to tree.addable(parent). With no parent, a new site may only be
    // LocType.Site. The icon sent is always the chosen type's icon.
    if (addingSite || parent != null) {
        AddDialog(parent, if (parent == null) listOf(LocType.Site) else tree.addable(parent), onDone = { addTo = null; addingSite = false }) { type, name, transport ->
            vm.add(parent?.id, type, name, type.icon, transport)
        }
    }
    // The move targets are shown as breadcrumbs. Save sends back the existing icon, or the type's
    // icon when there is none, so this dialog never changes an icon.
    tree[editing]?.let { n ->
        EditDialog(n, tree.moveTargets(n).map { it.id to tree.breadcrumb(it.id) }, onDone = { editing = null }) { name, moveTo ->
            vm.update(n.id, name, n.icon ?: LocType.of(n.type).icon, moveTo)
        }
    }
    // Both delete choices call the view model and then clear deleting, which closes the dialog.
    tree[deleting]?.let { n ->
        PvDialog(
            "Delete ${n.name}?",
            AnnotatedString("Items are never deleted with a location. Move what it holds up to the place above it, or delete the places inside it too (their items are kept without a place)."),
            listOf(
                DialogButton("Cancel") { deleting = null },
                DialogButton("Move contents up", Pv.copper) { vm.delete(n.id, LocationDeleteMode.MoveUp); deleting = null },
                DialogButton("Delete everything", Pv.claretLight) { vm.delete(n.id, LocationDeleteMode.Everything); deleting = null },
            ),
            onDismiss = { deleting = null },
        )
    }
    // Confirming calls deleteAll and closes the dialog; Cancel or dismissing only closes it.
    if (clearing) {
        PvDialog(
            "Delete all locations?",
            AnnotatedString("Every site, room and container goes; items are kept without a place."),
            listOf(DialogButton("Cancel") { clearing = false }, DialogButton("Delete all", Pv.claretLight) { vm.deleteAll(); clearing = false }),
            onDismiss = { clearing = false },
        )
    }
}

/** A small tappable symbol, named for TalkBack and tests. */
@Composable
private fun Action(symbol: String, label: String, onClick: () -> Unit) {
    // The visible text is only a symbol; label is passed to tap as the accessibility name.
    PvText(symbol, 15f, Pv.copper, Modifier.tap(Role.Button, label, onClick = onClick).padding(horizontal = 7.dp, vertical = 6.dp))
}

/** Names a new location of one of [types] under [parent] (a site when null, which may be a transport site). */
@Composable
private fun AddDialog(parent: LocationEntity?, types: List<LocType>, onDone: () -> Unit, onAdd: (LocType, String, Boolean) -> Unit) {
    // The type starts at the first allowed one, so types must not be empty, since first() throws
    // on an empty list.
    var type by remember { mutableStateOf(types.first()) }
    var name by remember { mutableStateOf("") }
    var transport by remember { mutableStateOf(false) }
    // Add ignores a blank name and keeps the dialog open; otherwise it sends the name untrimmed
    // and closes the dialog.
    PvDialog(
        if (parent == null) "Add a site" else "Add inside ${parent.name}",
        null,
        listOf(
            DialogButton("Cancel", onClick = onDone),
            DialogButton("Add", Pv.copper) { if (name.isNotBlank()) { onAdd(type, name, transport); onDone() } },
        ),
        onDismiss = onDone,
    ) {
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The chip equal to the current type is drawn selected; a tap switches the type and so
            // the field's placeholder.
            for (t in types) PvChip(t.label, Color(t.color), t == type) { type = t }
        }
        PvInput(name, { name = it }, Modifier.fillMaxWidth(), "${type.label} name")
        // The transport toggle appears only for a new site; under a parent, transport stays false.
        if (parent == null) {
            Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                PvText("Transport (holds vehicles)", 12f, Pv.parch, Modifier.weight(1f))
                PvToggle(transport) { transport = it }
            }
        }
    }
}

/** Renames [n] and, when a place of [targets] (id to breadcrumb) is picked, moves it there. */
@OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
@Composable
private fun EditDialog(n: LocationEntity, targets: List<Pair<String, String>>, onDone: () -> Unit, onSave: (String, String?) -> Unit) {
    // Keyed on the id, so editing another location reseeds the name from its current name and
    // clears any pick.
    var name by remember(n.id) { mutableStateOf(n.name) }
    // Null means stay in place, and it reaches onSave as null.
    var moveTo by remember(n.id) { mutableStateOf<String?>(null) }
    PvDialog(
        "Edit ${n.name}",
        null,
        listOf(
            DialogButton("Cancel", onClick = onDone),
            DialogButton("Save", Pv.copper) { if (name.isNotBlank()) { onSave(name, moveTo); onDone() } },
        ),
        onDismiss = onDone,
    ) {
        PvInput(name, { name = it }, Modifier.fillMaxWidth().padding(vertical = 6.dp), "Name")
        // With no targets the whole Move to section is hidden.
        if (targets.isNotEmpty()) {
            PvText("Move to", 10.5f, Pv.sage, Modifier.padding(top = 6.dp, bottom = 4.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                for ((id, path) in targets) {
                    // With nothing picked, the current parent's chip shows as selected. For
                    // example, with parent p1 and moveTo null, p1 is on; after a tap on p2, only
                    // p2 is on. Tapping the current parent sends its id even though the location
                    // is already there.
                    val on = id == moveTo || (moveTo == null && id == n.parentId)
                    PvChip(path, Pv.copper, on) { moveTo = id }
                }
            }
        }
    }
}
