/*
 * Visual Guides: every guide, each opening its walk-through over the screen; the grouping guides
 * mark the grouping the inventory uses now.
 */
package com.gallavo.app.presentation.guides

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.SettingsRow
import com.gallavo.app.presentation.theme.Pv

/**
 * Each row sets Guides.showing through Guides.show, so the walk-through itself is drawn by
 * GuideHost over this screen, not here.
 */
@Composable
fun GuidesScreen(onBack: () -> Unit, vm: GuidesViewModel = hiltViewModel()) {
    val settings by vm.settings.collectAsStateWithLifecycle()
    // Maps the chosen grouping to the key of its guide; any grouping other than Unit or Pack is
    // taken as "ungrouped", so Grouping.None marks the No grouping row.
    val current = when (settings.grouping) { Grouping.Unit -> "unit"; Grouping.Pack -> "pack"; else -> "ungrouped" }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Visual Guides", "Short walk-throughs of the trickier ideas", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Each subtitle is the step count, such as "3 steps", and the note is added only on
            // the row whose key equals current.
            Guides.ALL.forEach { g ->
                SettingsRow("🎞️", g.title, "${g.steps.size} steps" + if (g.key == current) " · your inventory groups this way" else "") {
                    // Every key here comes from Guides.ALL, so the check in Guides.show passes and
                    // the tap always opens a guide.
                    Guides.show(g.key)
                }
            }
        }
    }
}
