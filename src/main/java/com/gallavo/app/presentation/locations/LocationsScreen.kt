/*
 * The Locations tab: every location in its tree, each with the number of items kept in it and
 * below it. Tapping a location lists the items kept right there (an item opens its detail); its ⓘ
 * opens the detail sheet (LocInfoSheet), its ▦ the QR popup (QrPopup), which creates the code or
 * leads to printing it. The bar leads to the read-only layout map, label printing and the layout
 * editor, which is also where an empty tab sends the user.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/**
 * Three saveable ids drive the screen: open says which location lists its own items, infoId which
 * one shows its detail sheet, and qrId which one shows its QR popup. The sheet and popup are
 * composed after the main column. Each looks its node up in the current tree on every
 * recomposition, so it shows the latest data, and nothing is shown while the tree has no node for
 * the saved id.
 */
@Composable
fun LocationsScreen(
    onEditLayout: () -> Unit,
    onOpenMap: () -> Unit,
    onPrintLabels: (preselect: String?) -> Unit,
    onOpenItem: (id: String) -> Unit,
    vm: LocationsViewModel = hiltViewModel(),
) {
    val state by vm.state.collectAsStateWithLifecycle()
    val tree = state.tree
    // Only one location is expanded at a time, because a single id is held. rememberSaveable keeps
    // it across configuration changes.
    var open by rememberSaveable { mutableStateOf<String?>(null) }
    var infoId by rememberSaveable { mutableStateOf<String?>(null) }
    var qrId by rememberSaveable { mutableStateOf<String?>(null) }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The item figure adds up the lists in byLoc, so each placed item counts once, in its own
        // location. By contrast, counts rolls items up to every ancestor. For example, a room with
        // 2 items that holds a box with 3 reads "5 items placed", while the row counts show 5 and
        // 3.
        PvAppBar("Locations", "${tree.nodes.size} locations · ${state.byLoc.values.sumOf { it.size }} items placed") {
            BarLink("Map", onOpenMap)
            // Labels from the bar passes null, so nothing is preselected. The QR popup's print
            // passes its location's id instead.
            BarLink("Labels") { onPrintLabels(null) }
            BarLink("Edit", onEditLayout)
        }
        // With no locations, the hint and the set-up button replace the list. The sheet and popup
        // below the column are still composed.
        if (tree.nodes.isEmpty()) {
            PvText("No locations yet. Add your sites, rooms and containers to know where everything is.", 12f, Pv.sage,
                Modifier.padding(18.dp))
            PvButton("\uD83D\uDCCD Set up locations", onEditLayout, Modifier.padding(horizontal = 18.dp).fillMaxWidth())
            // This leaves only the Column's lambda, so the code after the Column still runs.
            return@Column
        }
        // weight(1f) gives the scrolling list the height left under the bar, so it scrolls within
        // it rather than growing past the screen.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
            // The walk starts at the roots (parent null) at depth 0. The lambda draws one location
            // and, when it is open, the items kept there.
            Rows(tree, null, 0) { n, depth ->
                val name = n.name
                // A tap on the open row closes it; a tap on any other row moves the expansion
                // there. The start padding grows 16 dp per level, so a depth-2 row starts at 14 +
                // 32 = 46 dp.
                Row(
                    Modifier.fillMaxWidth().tap(Role.Button) { open = if (open == n.id) null else n.id }
                        .padding(start = (14 + depth * 16).dp, end = 8.dp, top = 9.dp, bottom = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The node's own icon wins, falling back to its type's icon. Root locations
                    // are set in bold.
                    PvText("${n.icon ?: LocType.of(n.type).icon} $name", 13f, Pv.parch, Modifier.weight(1f),
                        if (depth == 0) FontWeight.Bold else null, maxLines = 1)
                    // This count includes the items in every location below this one; an id
                    // missing from counts shows 0.
                    PvText("${state.counts[n.id] ?: 0}", 11f, Pv.sage, Modifier.padding(horizontal = 8.dp))
                    PvText("\u24D8", 15f, Pv.lightBlue, Modifier.tap(Role.Button, "Details of $name") { infoId = n.id }.padding(8.dp))
                    // The glyph is copper once the location has a code and muted before. It opens
                    // the popup either way, since that is where a missing code is created.
                    PvText("\u25A6", 15f, if (n.qrCode != null) Pv.copper else Pv.sageMuted,
                        Modifier.tap(Role.Button, "QR code of $name") { qrId = n.id }.padding(8.dp))
                }
                // Rows calls this lambda before it recurses, so the item list sits between the row
                // and its children's rows.
                if (open == n.id) {
                    val here = state.byLoc[n.id].orEmpty()
                    // Items are indented 16 dp past their location's row (30 against 14), at the
                    // same depth step.
                    if (here.isEmpty()) PvText("Nothing kept right here.", 11f, Pv.sageMuted, Modifier.padding(start = (30 + depth * 16).dp, bottom = 6.dp))
                    for (item in here) {
                        PvText("${item.name} \u00D7 ${Fmt.qty(item.quantity)}", 12f, Pv.sage,
                            Modifier.fillMaxWidth().tap(Role.Button) { onOpenItem(item.id) }
                                .padding(start = (30 + depth * 16).dp, top = 5.dp, bottom = 5.dp))
                    }
                }
                // The divider is drawn right after a root's own row and open list. Because
                // children come after this lambda returns, it ends up above the root's first
                // child.
                if (depth == 0) RowDivider()
            }
        }
    }

    // vehicle is true only for a room that the tree reports as transport. Label clears infoId
    // before setting qrId, so the sheet closes as the QR popup for the same node opens.
    infoId?.let { tree[it] }?.let { n ->
        LocInfoSheet(
            n, vehicle = n.type == "room" && tree.isTransport(n.id),
            onSave = { vm.saveDetails(n.id, it) },
            onLabel = { infoId = null; qrId = n.id },
            onClose = { infoId = null },
        )
    }
    // Print closes the popup and then opens label printing with this location's id preselected.
    // Create leaves the popup open, so it redraws with the node the tree now holds.
    qrId?.let { tree[it] }?.let { n ->
        QrPopup(n, onCreate = { vm.createQr(n.id) }, onPrint = { qrId = null; onPrintLabels(n.id) }, onClose = { qrId = null })
    }
}

/** A text action in a screen's bar. */
@Composable
internal fun BarLink(text: String, onClick: () -> Unit) {
    PvText(text, 12.5f, Pv.copper, Modifier.tap(Role.Button, onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp), FontWeight.Bold)
}

/** The locations under [parentId] in the tree's order, each followed by its children one level deeper. */
@Composable
internal fun Rows(tree: LocationTree, parentId: String?, depth: Int, row: @Composable (LocationEntity, Int) -> Unit) {
    // The tree is walked depth-first, with each node before its children. For example, site A
    // holding room B holding box C gives A at 0, B at 1 and C at 2, followed by A's next child.
    for (n in tree.children(parentId)) {
        row(n, depth)
        Rows(tree, n.id, depth + 1, row)
    }
}
