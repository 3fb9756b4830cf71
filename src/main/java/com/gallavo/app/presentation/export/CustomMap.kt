/*
 * A Custom Map row: one value set for a target on every item (a category, a place, a field of the
 * item's category, an emoji, a date, yes or no, or text). CustomMapRow edits one row: the target
 * from a menu (leaving out the targets given), the category field when the target is one, and
 * the value in the form its kind takes (a place from the locations of that level, a category from
 * the list, yes or no, an emoji or ✨ Auto-pick, or typed text), with ✕ to remove it. A row is
 * incomplete until its value, and for a category field its field, are filled in.
 */
package com.gallavo.app.presentation.export

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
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
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.FieldSets
import com.gallavo.app.domain.model.ImportTarget
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/** One Custom Map row; [field] is the category field key when [target] is a category field. */
data class CustomMap(
    val id: Long,
    val target: ImportTarget = ImportTarget.Category,
    val field: String? = null,
    val value: String = "",
)

fun CustomMap.incomplete(): Boolean = value.isBlank() || (target == ImportTarget.Field && field == null)

/** A tappable box that opens a menu of [options] (value to label). */
@Composable
private fun Pick(label: String, options: List<Pair<String, String>>, modifier: Modifier = Modifier, onPick: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        PvText(
            "$label  ⌄", 12f, Pv.parch,
            Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Pv.white(0.06f))
                .tap(Role.DropdownList, label) { open = true }.padding(horizontal = 10.dp, vertical = 8.dp),
            maxLines = 1,
        )
        DropdownMenu(expanded = open, onDismissRequest = { open = false }, containerColor = Pv.forest) {
            options.forEach { (v, l) -> DropdownMenuItem(text = { Text(l, color = Pv.parch) }, onClick = { open = false; onPick(v) }) }
        }
    }
}

/**
 * Edits [row]: the targets in [fields] are not offered; [categoryKey] is the category whose fields
 * a category-field target lists (every category's when null).
 */
@Composable
fun CustomMapRow(
    row: CustomMap,
    tree: LocationTree,
    fields: Set<ImportTarget>,
    categoryKey: String?,
    onChange: (CustomMap) -> Unit,
    onDelete: () -> Unit,
) {
    val defs = remember(categoryKey) {
        FieldSets.entries.filterKeys { categoryKey == null || it.startsWith("$categoryKey/") }.values
            .flatMap { it.fields }.distinctBy { it.key }.sortedBy { it.label }
    }
    Column(
        Modifier.padding(bottom = 8.dp).fillMaxWidth().clip(RoundedCornerShape(9.dp))
            .background(if (row.incomplete()) Pv.claretLight.copy(alpha = 0.08f) else Pv.white(0.04f)).padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Pick(row.target.label, ImportTarget.entries.filter { it !in fields }.map { it.name to it.label }, Modifier.weight(1f)) {
                onChange(CustomMap(row.id, ImportTarget.valueOf(it)))
            }
            PvText("✕", 14f, Pv.sage, Modifier.tap(Role.Button, "Remove this field", onClick = onDelete).padding(8.dp))
        }
        if (row.target == ImportTarget.Field) {
            Pick(defs.firstOrNull { it.key == row.field }?.label ?: "Choose a field", defs.map { it.key to it.label }) {
                onChange(row.copy(field = it))
            }
        }
        val t = row.target
        when {
            t.loc != null -> Pick(tree[row.value]?.let { tree.breadcrumb(it.id) } ?: "Choose a ${t.label.lowercase()}",
                tree.nodes.filter { it.type == t.loc.key }.map { it.id to tree.breadcrumb(it.id) }) { onChange(row.copy(value = it)) }
            t == ImportTarget.Category -> Pick(row.value.ifEmpty { "Choose a category" }, Categories.all.map { it.label to "${it.emoji} ${it.label}" }) {
                onChange(row.copy(value = it))
            }
            t.kind == ImportTarget.Kind.YesNo -> Pick(row.value.ifEmpty { "Yes or no" }, listOf("Yes" to "Yes", "No" to "No")) { onChange(row.copy(value = it)) }
            else -> Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                PvInput(row.value, { onChange(row.copy(value = it)) }, Modifier.weight(1f), "Value")
                if (t == ImportTarget.Emoji) PvText("✨ Auto-pick", 11f, Pv.copper, Modifier.tap(Role.Button) { onChange(row.copy(value = "auto")) }.padding(6.dp))
            }
        }
    }
}
