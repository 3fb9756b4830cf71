/*
 * Renders a dialog that collects field assignments for a batch of selected items and returns them
 * through a callback. The row list and the only-empty flag are local Compose state. Each
 * CustomMapRow edits its own row by replacing it in the list by id, and the add link appends a
 * fresh row. Completeness is recomputed from the rows on every recomposition and controls both the
 * Apply button's color and whether its action does anything. The dialog never closes itself; that
 * is left to the onApply and onCancel callers.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.gallavo.app.domain.model.FieldValue
import com.gallavo.app.domain.model.ItemRemap
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.dashedBorder
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.export.CustomMap
import com.gallavo.app.presentation.export.CustomMapRow
import com.gallavo.app.presentation.export.incomplete
import com.gallavo.app.presentation.theme.Pv

/**
 * Lets the user build a list of field rows (target, field, value) and applies them to the
 * selected items. "Only fill empty fields" is passed to [onApply] as `onlyEmpty`.
 * Apply only fires when there is at least one row and every row is complete.
 */
@Composable
fun RemapFieldsDialog(
    count: Int,
    deleted: Int,
    tree: LocationTree,
    onCancel: () -> Unit,
    onApply: (fields: List<FieldValue>, onlyEmpty: Boolean) -> Unit,
) {
    // Starts with one row whose id comes from System.nanoTime(). Change and delete find rows by
    // that id, so if two rows ever shared an id, one edit or delete would affect both.
    var rows by remember { mutableStateOf(listOf(CustomMap(System.nanoTime()))) }
    // Held only here until Apply, where it becomes the second argument to onApply.
    var onlyEmpty by remember { mutableStateOf(false) }

    // Recomputed from rows on each recomposition. An empty list gives false even though no row is
    // incomplete, so removing every row turns Apply back to sageMuted and makes it do nothing.
    val allComplete = rows.isNotEmpty() && rows.all { !it.incomplete() }

    PvDialog(
        title = "Remap Fields",
        null,
        buttons = listOf(
            DialogButton(label = "Cancel", color = Pv.sageMuted, onClick = onCancel),
            DialogButton(
                label = "Apply",
                color = if (allComplete) Pv.copper else Pv.sageMuted,
                onClick = {
                    if (allComplete) {
                        // Each row becomes a FieldValue with target, field and value copied across
                        // and the row id dropped. The list keeps the on-screen row order.
                        onApply(
                            rows.map { FieldValue(target = it.target, field = it.field, value = it.value) },
                            onlyEmpty,
                        )
                    }
                },
            ),
        ),
        onDismiss = onCancel,
        360.dp,
        12.dp,
        content = {
            Column(
                modifier = Modifier
                    .heightIn(max = 460.dp)
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = 10.dp),
            ) {
                // Builds the summary text from count and deleted with singular and plural forms.
                // For example, count 1 and deleted 2 gives "Set values for each of the 1 selected
                // item. 2 deleted items are left as they are."
                PvText(
                    text = buildString {
                        append("Set values for each of the ")
                        append(count)
                        append(" selected item")
                        if (count != 1) append("s")
                        append(".")
                        // The deleted sentence is skipped entirely when deleted is zero or
                        // negative.
                        if (deleted > 0) {
                            append(" ")
                            append(deleted)
                            append(" deleted item")
                            if (deleted == 1) append(" is") else append("s are")
                            append(" left as ")
                            append(if (deleted == 1) "it is" else "they are")
                            append(".")
                        }
                    },
                    fontSize = 10.5f,
                    color = Pv.sage,
                    lineHeight = 15.sp,
                    modifier = Modifier.padding(bottom = 10.dp),
                )

                // Each row's callbacks capture row.id rather than a list index, so the right row
                // is still updated or removed after earlier rows have been deleted.
                rows.forEach { row ->
                    CustomMapRow(
                        row = row,
                        tree = tree,
                        fields = ItemRemap.NOT_OFFERED,
                        null,
                        onChange = { next -> rows = rows.map { if (it.id == row.id) next else it } },
                        onDelete = { rows = rows.filterNot { it.id == row.id } },
                    )
                }

                // The tap handler appends a new CustomMap with a fresh nanoTime id to the end of
                // the list. A new row is only complete if incomplete() says so, and Apply waits
                // for that.
                PvText(
                    text = "+ Add a field",
                    fontSize = 11f,
                    color = Pv.copper,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(9.dp))
                        .dashedBorder(
                            color = Pv.copper.copy(alpha = 0.35f),
                            9.dp,
                        )
                        .tap(contentDescription = "Add a field") { rows = rows + CustomMap(System.nanoTime()) }
                        .padding(7.dp),
                )

                Box(modifier = Modifier.padding(top = 10.dp)) {
                    // Changing the switch only updates onlyEmpty. The rows themselves are not
                    // touched.
                    ToggleRow(
                        title = "Only fill empty fields",
                        sub = "Leave any value an item already has. Applies to every " +
                            "field above, the emoji and ✨ Auto-pick included.",
                        on = onlyEmpty,
                        onChange = { onlyEmpty = it },
                    )
                }

                // The hint appears only when at least one row exists and some row is incomplete.
                // With zero rows it stays hidden, and Apply stays inert until a row is added and
                // filled in.
                if (!allComplete && rows.isNotEmpty()) {
                    PvText(
                        text = "Fill in each field, or remove it with ✕.",
                        fontSize = 10f,
                        color = Color(0xFFE2727E),
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }
            }
        },
    )
}
