/*
 * The Dash hub: a tile for each supply dashboard the household's situation shows (Food, Water,
 * Medical, Fuel & Heat) with its days of supply, then the tools: goals, shopping, household, the
 * extras the profile tracks (history, modules, field helper, recalls), backup, export, the
 * activity log and the visual guides; last, a switch for each optional feature block
 * (Living.EXTRAS). Each tap reports through the callback named for it.
 */
package com.gallavo.app.presentation.dash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.Living
import com.gallavo.app.presentation.common.LocalRowLabel
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.dashboards.Gap
import com.gallavo.app.presentation.dashboards.LinkRow
import com.gallavo.app.presentation.dashboards.NavTile
import com.gallavo.app.presentation.dashboards.SH
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/** The dashboards that have a screen, with their accent colour. */
private val DASH_TILES = listOf("food" to 0xFFC8843C, "water" to 0xFF5BA3D0, "medical" to 0xFFE2727E, "fuel" to 0xFFE67E22)

/**
 * The screen's sections come in a fixed order: dashboard tiles, Plan, Tools, then Features. Every
 * navigation tap goes straight to its callback. Only the feature switches call back into the view
 * model. onBack may be null and is handed to PvAppBar unchanged.
 */
@Composable
fun DashScreen(
    onBack: (() -> Unit)?,
    onOpenDash: (String) -> Unit,
    onOpenGoals: () -> Unit,
    onOpenShopping: () -> Unit,
    onOpenHousehold: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenModules: () -> Unit,
    onOpenFieldHelper: () -> Unit,
    onOpenRecalls: () -> Unit,
    onOpenBackup: () -> Unit,
    onOpenExport: () -> Unit,
    onOpenActivity: () -> Unit,
    onOpenGuides: () -> Unit,
    vm: DashViewModel = hiltViewModel(),
) {
    val s by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Dash", "Dashboards and tools", onBack)
        // The view model's state starts as DashState() with loaded false. Until its first combined
        // value arrives, this return leaves the outer column with only the app bar drawn.
        if (!s.loaded) return@Column
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            SH("Dashboards", top = false)
            // The tiles follow the order of DASH_TILES, not the order of s.dashes. A key in
            // s.dashes with no entry in DASH_TILES gets no tile.
            val tiles = DASH_TILES.filter { it.first in s.dashes }
            // Tiles go two to a row. For example, food, water and medical give the rows [food,
            // water] and [medical].
            tiles.chunked(2).forEach { row ->
                Row(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { (key, colour) ->
                        val f = Living.DASHES.first { it.key == key }
                        // Only food, water and medical have a days figure, and medical reads the
                        // supply's "health" entry as a Long. Fuel, or any key while supply is
                        // still null, gives null, and the tile then says "Open".
                        val days = when (key) {
                            "food" -> s.supply?.food?.days
                            "water" -> s.supply?.water?.days
                            "medical" -> s.supply?.daysFor("health")?.toLong()
                            else -> null
                        }
                        NavTile(f.emoji, f.label, Modifier.weight(1f), Color(colour).copy(alpha = .3f), { onOpenDash(key) }) {
                            PvText(days?.let { Fmt.span(it) } ?: "Open", 10.5f, Color(colour), Modifier.padding(top = 2.dp))
                        }
                    }
                    // A lone tile in the last row is paired with an empty box of equal weight.
                    // This keeps it at half width instead of stretching across the row.
                    if (row.size == 1) Box(Modifier.weight(1f))
                }
            }
            SH("Plan")
            // Goals, Shopping and Backup are shown by the profile's tracked extras, the same list
            // the Features switches change. Turning a switch off hides its link once the new state
            // arrives.
            if ("goals" in s.extras) LinkRow("🎯 Goals", "Targets for your days of supply", onClick = onOpenGoals)
            if ("shopping" in s.extras) LinkRow("🛒 Shopping List", "What to buy, and the gaps in your goals", onClick = onOpenShopping)
            LinkRow("👪 Household Members", "Who you're preparing for", onClick = onOpenHousehold)
            // History, Modules, Field Helper and Recalls use the view model's profile flags rather
            // than s.extras.
            if (s.history) LinkRow("🕰️ Preparedness History", s.historyLine, onClick = onOpenHistory)
            SH("Tools")
            if (s.modules) LinkRow("🧩 Modules", s.modulesLine, top = 0, onClick = onOpenModules)
            if (s.fieldHelper) LinkRow("📝 Field Helper", "Fill one missing detail across many items", onClick = onOpenFieldHelper)
            if (s.recalls) LinkRow("🔔 Item Recalls", "Recall notices that match your items", onClick = onOpenRecalls)
            if ("backup" in s.extras) LinkRow("☁️ Backup & Sync", "Backups, copies and restore", onClick = onOpenBackup)
            LinkRow("📤 Export & Import", "Spreadsheets and full exports", onClick = onOpenExport)
            LinkRow("📜 Activity Log", "Everything added, changed and removed", onClick = onOpenActivity)
            LinkRow("🎞️ Visual Guides", "Short walk-throughs of the trickier ideas", onClick = onOpenGuides)
            SH("Features")
            Living.EXTRAS.forEach { f ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                    PvText(f.emoji, 13f, Pv.parch, Modifier.padding(end = 8.dp))
                    PvText(f.label, 13f, Pv.parch, Modifier.weight(1f))
                    // Each switch is on when its key is in s.extras. Flipping it calls setExtra,
                    // which adds or removes the key in the profile. The switch only moves once
                    // that change flows back through state.
                    CompositionLocalProvider(LocalRowLabel provides f.label) { PvToggle(f.key in s.extras) { vm.setExtra(f.key, it) } }
                }
            }
            Gap(14)
        }
    }
}
