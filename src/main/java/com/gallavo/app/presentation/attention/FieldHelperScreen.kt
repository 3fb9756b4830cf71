/*
 * The Field Helper screen. First the fields that can be filled, each with how many of the items
 * that have it have it filled; a field opens its page: the items still missing it (ticked, with
 * their location), the value to give them (typed, or one of the field's choices), and a Fill
 * button that writes it into the ticked items, with Undo on the toast.
 */
package com.gallavo.app.presentation.attention

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvChip
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

@Composable
fun FieldHelperScreen(onBack: () -> Unit, vm: FieldHelperViewModel = hiltViewModel()) {
    // The view model's state stops being computed five seconds after this screen stops collecting
    // it, because of WhileSubscribed(5_000).
    val s by vm.state.collectAsStateWithLifecycle()
    val field = s.field
    // Back is taken here only while a field page is open, and it returns to the field list by
    // clearing the chosen key. On the list, back goes on to the handlers outside.
    BackHandler(field != null) { vm.choose(null) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // s.field is resolved by the view model from the chosen key. If that key is no longer
        // among the offered fields (for example after a tier change), field is null and the list
        // shows again.
        if (field == null) {
            PvAppBar("Field Helper", "Fill one detail across many items", onBack)
            // This waits for loaded so the notice doesn't show before the first state arrives.
            if (s.loaded && s.fields.isEmpty()) PvText("Your items have no details to fill at this tier.", 13f, Pv.sage, Modifier.padding(16.dp))
            LazyColumn(Modifier.weight(1f)) {
                // Field keys are unique in this list because the view model groups the fields by
                // key.
                items(s.fields, key = { it.def.key }) { f ->
                    Row(
                        Modifier.fillMaxWidth().tap(Role.Button, f.def.label) { vm.choose(f.def.key) }.padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        PvText(f.def.label, 13.5f, Pv.parch, Modifier.weight(1f))
                        // The percentage is integer division, so 7 of 9 shows 77%. total is never
                        // 0, since a field is listed only when at least one item has it. The text
                        // is sage once every such item is filled and copper otherwise.
                        PvText("${f.filled} of ${f.total} · ${f.filled * 100 / f.total}%", 11f, if (f.filled == f.total) Pv.sage else Pv.copper)
                    }
                    RowDivider()
                }
            }
        } else {
            FieldPage(s, field, vm)
        }
    }
}

@Composable
private fun FieldPage(s: FieldHelperState, field: HelperField, vm: FieldHelperViewModel) {
    val toaster = LocalToaster.current
    val key = field.def.key
    // value and unticked are remembered per field key, so opening another field starts with a
    // blank value and every item ticked.
    var value by remember(key) { mutableStateOf("") }
    // Items start ticked and the set holds only the ones the user unticked, so items that newly
    // appear in missing arrive ticked.
    var unticked by remember(key) { mutableStateOf(emptySet<String>()) }
    // This is the ticked missing items in list order. Ids left in unticked for items that have
    // left missing have no effect.
    val ids = s.missing.map { it.id }.filter { it !in unticked }
    PvAppBar(field.def.label, "${field.filled} of ${field.total} filled", { vm.choose(null) })
    Column(Modifier.padding(horizontal = 14.dp)) {
        // A yes/no field offers the chips Yes and No and writes that text. Other fields offer
        // their opts, and a field with no opts gets a text box hinted with its placeholder, or its
        // label when there is none.
        val choices = if (field.def.type == "bool") listOf("Yes", "No") else field.def.opts
        if (choices.isEmpty()) {
            PvInput(value, { value = it }, Modifier.fillMaxWidth(), field.def.placeholder ?: field.def.label)
        } else {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A chip only sets the value, and tapping the selected chip again leaves it
                // selected.
                for (c in choices) PvChip(c, Pv.copper, value == c) { value = c }
            }
        }
        PvButton(
            "Fill ${ids.size} item${if (ids.size == 1) "" else "s"}",
            {
                // With a blank value or no ticked items nothing happens, though the button still
                // reads, for example, "Fill 0 items".
                if (value.isNotBlank() && ids.isNotEmpty()) {
                    // fill trims the value. The toast's Undo restores only the most recent fill,
                    // because the view model keeps one set of before maps and undo waits for the
                    // last fill job.
                    vm.fill(ids, key, value)
                    toaster.show("Filled ${field.def.label} on ${ids.size} item${if (ids.size == 1) "" else "s"}", "Undo") { vm.undo() }
                    // Filled items leave missing once the repository flows emit again, and the
                    // count on the button falls with them.
                    value = ""
                }
            },
            Modifier.fillMaxWidth().padding(vertical = 10.dp),
        )
    }
    // This shows once every item that has the field has a value in it.
    if (s.missing.isEmpty()) PvText("Every item has its ${field.def.label}.", 13f, Pv.sage, Modifier.padding(16.dp))
    LazyColumn {
        items(s.missing, key = { it.id }) { item ->
            val on = item.id !in unticked
            // A tap toggles the item in or out of unticked.
            Row(
                Modifier.fillMaxWidth().tap(Role.Checkbox, item.name) { unticked = if (on) unticked + item.id else unticked - item.id }
                    .padding(horizontal = 16.dp, vertical = 9.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PvText(if (on) "\u2611" else "\u2610", 16f, if (on) Pv.copper else Pv.sage, Modifier.padding(end = 10.dp))
                Column(Modifier.weight(1f)) {
                    PvText(item.name, 13f, Pv.parch, fontWeight = FontWeight.SemiBold)
                    // The location path is shown only when breadcrumb returns non-empty text.
                    s.tree.breadcrumb(item.locationId).takeIf { it.isNotEmpty() }?.let { PvText(it, 10.5f, Pv.sage) }
                }
            }
            RowDivider()
        }
    }
}
