/*
 * The Fuel & Heat dashboard: the energy stores by kind (liquid fuel, gas, solid fuel), what each
 * kind holds, and the records in it.
 */
package com.gallavo.app.presentation.dashboards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.Units
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/** The Fuel & Heat accent. */
internal val FC = Color(0xFFE67E22)

/** Litres (or the item's own unit) an energy record holds. */
private fun held(i: ItemEntity): String =
    if (InventoryView.fillable(i)) "${Fmt.qty(Units.fill((i.refillCurrent ?: 0.0) * i.quantity, InventoryView.fillUnit(i)))} ${Units.fillUnit(InventoryView.fillUnit(i))}"
    else "${Fmt.qty(i.quantity)} × ${Units.weight(i.netWeight ?: 0.0, i.weightUnit)}"

/**
 * Reuses FoodViewModel but reads only its live items, never the supply figures.
 */
@Composable
fun FuelDashScreen(onBack: () -> Unit, vm: FoodViewModel = hiltViewModel()) {
    val live by vm.live.collectAsStateWithLifecycle()
    // Donations are already left out of live. The sections keep live's order, soonest expiry
    // first.
    val energy = live.filter { it.categoryKey == "energy" }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Fuel & Heat", "Liquid fuel, gas and solid fuel", onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Row(Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp).fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both tiles pass an empty click handler. This one shows a fixed caption, while
                // the other counts its records.
                NavTile("⛽", "Liquid Fuel", Modifier.weight(1f), FC.copy(alpha = .3f), {}, ComposableSingletonsFuelScreens.fuelTypesCaption)
                NavTile("🔥", "Gas & Solid", Modifier.weight(1f), FC.copy(alpha = .3f), {}) {
                    // Counts gas and solid-fuel records together. For example, 2 gas and 3 solid
                    // fuel records show "5 records".
                    PvText("${energy.count { it.subcategoryKey == "gas" || it.subcategoryKey == "solid_fuel" }} records", 10f, FC, Modifier.padding(top = 2.dp))
                }
            }
            // An energy record whose subcategory is none of these three keys appears in no
            // section. Liquid fuel passes null, so its header has no right-hand content.
            Section("Liquid fuel", energy.filter { it.subcategoryKey == "liquid_fuel" }, null)
            // Gas and Solid fuel each pass a fixed composable to draw at the right of their
            // header.
            Section("Gas", energy.filter { it.subcategoryKey == "gas" }, ComposableSingletonsFuelScreens.firstSectionProPill)
            Section("Solid fuel", energy.filter { it.subcategoryKey == "solid_fuel" }, ComposableSingletonsFuelScreens.secondSectionProPill)
            Gap(12)
        }
    }
}

/**
 * Draws a header, then a card with one row per record: its name, cut to one line, and held(i). An
 * empty list shows a single "Nothing stored." line.
 */
@Composable
private fun Section(title: String, rows: List<ItemEntity>, right: (@Composable androidx.compose.foundation.layout.RowScope.() -> Unit)?) {
    SH(title, right = right)
    DCard {
        if (rows.isEmpty()) PvText("Nothing stored.", 11f, Pv.sage)
        rows.forEach { i ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                PvText(i.name, 12f, Pv.parch, Modifier.weight(1f), maxLines = 1)
                // For fillable records, the amount is the current fill times the quantity, with a
                // missing fill counted as 0. For example, a fill of 20.0 and a quantity of 3 pass
                // 60.0 to Units.fill. Other records show "quantity × net weight".
                PvText(held(i), 11.5f, FC, fontWeight = FontWeight.Medium)
            }
        }
    }
}
