/*
 * A select box: the chosen option with a ▾, opening a menu of the options; picking one reports it
 * through onPick.
 */
package com.gallavo.app.presentation.add

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

@Composable
fun OptionBox(selected: String, options: List<String>, modifier: Modifier = Modifier, onPick: (String) -> Unit) {
    // Whether the menu is showing. Tapping the row sets it, and both dismissing the menu and
    // picking an option clear it.
    var open by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(8.dp)
    Box(modifier) {
        // The whole row is the tap target. It is clipped before the background and border are
        // drawn so that all three follow the same 8dp rounded shape.
        Row(Modifier.clip(shape).background(Pv.white(0.05f)).border(1.dp, Pv.white(0.12f), shape)
            .tap(Role.DropdownList, selected) { open = true }.padding(horizontal = 10.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the chosen text whatever width the arrow leaves, and it is cut to
            // one line.
            PvText(selected, 13f, Pv.parch, Modifier.weight(1f), maxLines = 1)
            PvText("▾", 12f, Pv.sage)
        }
        DropdownMenu(open, { open = false }, Modifier.background(Pv.forest)) {
            // A pick closes the menu before onPick runs. The option that equals selected is drawn
            // in copper and every other option in parchment.
            options.forEach { o ->
                DropdownMenuItem({ PvText(o, 13f, if (o == selected) Pv.copper else Pv.parch) }, { open = false; onPick(o) })
            }
        }
    }
}
