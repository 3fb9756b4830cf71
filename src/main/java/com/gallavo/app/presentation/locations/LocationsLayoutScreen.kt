/*
 * The read-only layout map: each site drawn as a frame holding its buildings, rooms, areas and
 * containers as nested frames in their type's colour, each with the items kept right in it.
 * Items without a place are counted at the end. Nothing is drawn until both the items and the
 * tree have loaded.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

@Composable
fun LocationsLayoutScreen(onBack: () -> Unit, vm: LocationsLayoutViewModel = hiltViewModel()) {
    val items by vm.items.collectAsStateWithLifecycle()
    val tree by vm.tree.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Layout map", "Where everything is kept", onBack)
        val t = tree ?: return@Column
        val byLoc = (items ?: return@Column).groupBy { it.locationId }
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(10.dp)) {
            if (t.nodes.isEmpty()) PvText("No locations yet.", 12f, Pv.sage, Modifier.padding(8.dp))
            for (n in t.children(null)) Frame(t, n, byLoc)
            byLoc[null]?.let { PvText("${it.size} items have no place", 11f, Pv.sageMuted, Modifier.padding(8.dp)) }
        }
    }
}

/** One location as a frame: its name and type, its items, then its children's frames inside. */
@Composable
private fun Frame(tree: LocationTree, n: LocationEntity, byLoc: Map<String?, List<ItemEntity>>) {
    val colour = Color(LocType.of(n.type).color)
    Column(
        Modifier.padding(vertical = 4.dp).fillMaxWidth()
            .border(1.5.dp, colour.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
            .background(colour.copy(alpha = 0.06f), RoundedCornerShape(8.dp))
            .padding(8.dp),
    ) {
        PvText("${n.icon ?: LocType.of(n.type).icon} ${n.name}", 12.5f, Pv.parch, fontWeight = FontWeight.Bold, maxLines = 1)
        PvText(tree.levelLabel(n), 9.5f, colour)
        for (item in byLoc[n.id].orEmpty()) PvText("\u2022 ${item.name}", 11f, Pv.sage, maxLines = 1)
        for (c in tree.children(n.id)) Frame(tree, c, byLoc)
    }
}
