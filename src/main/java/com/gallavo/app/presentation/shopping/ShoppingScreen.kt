/*
 * The Shopping List: a field to add a line, the lines on the list (✓ ticks one off as bought,
 * ✕ removes it), and Need-to-Buy, the supply goals the stores fall short of, most urgent first,
 * each of which can be put on the list.
 */
package com.gallavo.app.presentation.shopping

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.dashboards.DCard
import com.gallavo.app.presentation.dashboards.Gap
import com.gallavo.app.presentation.dashboards.SH
import com.gallavo.app.presentation.theme.Pv

/**
 * Shows the list from the view model's state and keeps the unsent text of the add field locally,
 * so only lines and goals come from the view model.
 */
@Composable
fun ShoppingScreen(onBack: () -> Unit, vm: ShoppingViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    // The add field's text lives here, not in the view model, and survives recomposition through
    // remember.
    var name by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The count is the size of the lines in the current state, so it reads 0 until the list
        // has loaded.
        PvAppBar("Shopping List", "${s.lines.size} to buy", onBack)
        Row(Modifier.padding(horizontal = 14.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            PvInput(name, { name = it }, Modifier.weight(1f), placeholder = "Add an item to buy")
            // The field is emptied right after the text is handed to add, so each tap sends its
            // text once and leaves the field ready for the next line.
            PvButton("Add", { vm.add(name); name = "" })
        }
        // Until the state has loaded, only the bar and the add field show; returning here avoids
        // flashing "Nothing to buy." and the goals message before the data arrives.
        if (!s.loaded) return@Column
        // weight(1f) gives the scrolling part the room left under the field, so the bar and field
        // stay fixed while the list scrolls.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            DCard {
                if (s.lines.isEmpty()) PvText("Nothing to buy.", 12f, Pv.sage)
                s.lines.forEach { l ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        PvText("✓", 15f, Pv.sage, Modifier.tap(contentDescription = "Bought ${l.name}") { vm.check(l.id) }.padding(end = 12.dp))
                        Column(Modifier.weight(1f)) {
                            PvText(l.name, 13f, Pv.parch)
                            // The category label and the notes are joined with a dot, and either
                            // is skipped when null; for example, a label and no notes gives just
                            // the label, and neither gives an empty text, so no second line is
                            // drawn.
                            val sub = listOfNotNull(Categories.byKey(l.categoryKey)?.label, l.notes).joinToString(" · ")
                            if (sub.isNotEmpty()) PvText(sub, 10f, Pv.sage)
                        }
                        PvText("✕", 13f, Pv.claretLight, Modifier.tap(contentDescription = "Remove ${l.name}") { vm.remove(l.id) }.padding(start = 12.dp))
                    }
                    RowDivider()
                }
            }
            SH("Need to buy")
            DCard {
                if (s.gaps.isEmpty()) PvText("Your supply goals are met, or you have none yet.", 11.5f, Pv.sage)
                s.gaps.forEach { g ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            PvText(g.goal.title, 12.5f, Pv.parch, fontWeight = FontWeight.Medium)
                            // For example, have 3 and target 14 with no amount reads "3 of 14
                            // days"; an amount is appended after a dot.
                            PvText("${g.have} of ${g.target} days" + (g.amount?.let { " · $it" } ?: ""), 10.5f, Pv.sage)
                        }
                        PvText("+ List", 11f, Pv.copper, Modifier.tap(contentDescription = "Add ${g.goal.title} to the list") {
                            // The new line is named by the amount when there is one, otherwise by
                            // the goal's title, and takes the goal's category with a note naming
                            // the goal.
                            vm.add(g.amount ?: g.goal.title, g.goal.categoryKey, "For ${g.goal.title}")
                        }.padding(start = 8.dp), FontWeight.Bold)
                    }
                }
            }
            Gap(12)
        }
    }
}
