/*
 * The Visual Guides: short step-by-step walk-throughs of the trickier ideas (grouping, location
 * nesting, importing a spreadsheet). Guides.show opens one over whatever screen is showing (the
 * app's GuideHost draws it), has says whether a key names a guide, and kbTopic hands a Knowledge
 * Centre topic over to that screen. GuideLink is the 🎞️ link beside a field, shown at the first two
 * detail levels only.
 */
package com.gallavo.app.presentation.guides

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

object Guides {
    /** One guide: its [steps] are shown one at a time. */
    data class Guide(val key: String, val title: String, val steps: List<String>)

    val ALL = listOf(
        Guide("pack", "Grouping by pack", listOf(
            "Every record is one pack of an item: a box of 12 cans is one record with 12 units.",
            "By Pack puts the packs of one item together under one banner, one row per pack size.",
            "The banner adds up the packs, so 3 boxes of 12 show as 3 packs · 36 units.",
        )),
        Guide("unit", "Grouping by unit", listOf(
            "By Unit counts what is inside the packs: every can, bottle or tablet.",
            "All pack sizes of one item join in one row, so a box of 12 and 4 loose cans show as 16.",
            "Use it when you care how many you have, not how they are packed.",
        )),
        Guide("ungrouped", "No grouping", listOf(
            "With grouping off, every record is its own row, exactly as it was added.",
            "Two boxes of the same soup added apart stay two rows, each with its own dates.",
        )),
        Guide("locations", "Location nesting", listOf(
            "Places nest: a site holds areas, an area holds rooms, a room holds storage and containers.",
            "An item sits in the deepest place you choose, e.g. Home › Kitchen › Pantry › Top shelf.",
            "Moving a container moves everything in it, so its items keep their place inside it.",
        )),
        Guide("import", "Importing a spreadsheet", listOf(
            "Choose a CSV, Excel or JSON file; each row becomes an item.",
            "Match each column to a field, such as Name, Quantity or Expiry date.",
            "Check the spelling and duplicate suggestions, then import: every item is added in one go.",
        )),
    )

    /** A Knowledge Centre topic for that screen to open on; it clears it once taken. */
    var kbTopic: String? = null

    /** The guide being shown; null when none. */
    var showing by mutableStateOf<String?>(null)

    fun has(key: String): Boolean = ALL.any { it.key == key }

    fun show(key: String) { if (has(key)) showing = key }
}

/** 🎞️ link to the guide [key], beside a field; hidden at the power-user level. */
@Composable
fun GuideLink(key: String, label: String, vm: GuidesViewModel = hiltViewModel()) {
    val tier by vm.tier.collectAsStateWithLifecycle()
    if (tier >= 3 || !Guides.has(key)) return
    PvText("🎞️ $label", 11f, Pv.copper,
        Modifier.padding(vertical = 4.dp).tap(Role.Button, "Guide: $label") { Guides.show(key) },
        FontWeight.Medium)
}

/** Draws the guide Guides.show asked for, one step at a time, over the app. */
@Composable
fun GuideHost() {
    val guide = Guides.ALL.firstOrNull { it.key == Guides.showing } ?: return
    var step by remember(guide.key) { mutableIntStateOf(0) }
    val last = step == guide.steps.lastIndex
    PvDialog(
        title = "🎞️ ${guide.title}",
        message = AnnotatedString(guide.steps[step]),
        buttons = listOfNotNull(
            DialogButton("Back") { step-- }.takeIf { step > 0 },
            DialogButton(if (last) "Done" else "Next", Pv.copper) { if (last) Guides.showing = null else step++ },
        ),
        onDismiss = { Guides.showing = null },
    ) {
        Row(Modifier.fillMaxWidth().padding(top = 8.dp)) {
            PvText("Step ${step + 1} of ${guide.steps.size}", 10.5f, Pv.sage)
            Spacer(Modifier.weight(1f))
        }
    }
}
