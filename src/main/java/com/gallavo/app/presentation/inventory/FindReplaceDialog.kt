/*
 * Shows a dialog that searches the selected items for a piece of text, previews each field it
 * would change, and hands the ticked hits to onReplace. The caller's load supplies the items and a
 * nested string map once, and both are kept in state. Each change to the find text, the
 * replacement or the match-case toggle reruns FindReplace.find off the main thread to rebuild the
 * hit list. The user can untick individual hits; only the hits still ticked drive the Replace
 * button.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.border
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.FindReplace
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Find and replace text across the selected items, previewing each hit
 * before it is applied.
 */
@Composable
fun FindReplaceDialog(
    count: Int,
    load: suspend () -> Pair<List<ItemEntity>, Map<String, Map<String, String>>>,
    onCancel: () -> Unit,
    onReplace: (List<FindReplace.Hit>) -> Unit,
) {
    // Stays null until load returns. The status line and the search effect both test for null to
    // tell that reading is still in progress.
    var data by remember { mutableStateOf<Pair<List<ItemEntity>, Map<String, Map<String, String>>>?>(null) }
    // Keyed on Unit, so load runs once when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { data = load() }

    var find by remember { mutableStateOf("") }
    var with by remember { mutableStateOf("") }
    var matchCase by remember { mutableStateOf(false) }
    var hits by remember { mutableStateOf<List<FindReplace.Hit>>(emptyList()) }
    // Holds the ids of hits the user has unticked. It is cleared when the find text changes but
    // kept when only the replacement or match case changes.
    var skipped by remember { mutableStateOf<Set<String>>(emptySet()) }

    // Recompute on every keystroke, but off the main thread.
    LaunchedEffect(data, find, with, matchCase) {
        // Returns early until the data arrives. Because data is one of the effect's keys, the
        // effect restarts and searches as soon as it is set.
        val (selected, claims) = data ?: return@LaunchedEffect
        // Works as a debounce: any key change cancels this effect during the delay.
        // FindReplace.find therefore runs only once input has been still for 200 ms, and the old
        // hits stay on screen meanwhile.
        delay(200)
        hits = withContext(Dispatchers.Default) {
            FindReplace.find(selected, claims, find, with, matchCase)
        }
    }

    // For example, 5 hits with 2 unticked gives 3 included, so the button reads "Replace 3". With
    // none included, the button is muted and its click does nothing.
    val included = hits.filter { it.id !in skipped }

    PvDialog(
        "Find & Replace",
        null,
        listOf(
            DialogButton("Cancel", Pv.sageMuted, onClick = onCancel),
            DialogButton(
                label = if (included.isEmpty()) "Replace" else "Replace ${included.size}",
                color = if (included.isNotEmpty()) Pv.copper else Pv.sageMuted,
                onClick = { if (included.isNotEmpty()) onReplace(included) },
            ),
        ),
        onCancel,
        360.dp,
        12.dp,
    ) {
        PvText(
            "Search the $count selected item${if (count == 1) "" else "s"} for text and replace it.",
            10.5f, Pv.sage, Modifier.padding(bottom = 8.dp), lineHeight = 15.sp,
        )

        // A new find text starts with every hit ticked again.
        PvInput(find, { find = it; skipped = emptySet() }, Modifier.fillMaxWidth().padding(bottom = 6.dp), "Find, e.g. Oakmoors")
        PvInput(with, { with = it }, Modifier.fillMaxWidth().padding(bottom = 6.dp), "Replace with, e.g. OakMoor's")

        // Match case is off by default.
        Row(
            Modifier.fillMaxWidth().tap(Role.Checkbox) { matchCase = !matchCase }.padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Tick(matchCase)
            PvText("Match case", 11.5f, Pv.parch, Modifier.padding(start = 8.dp))
        }

        // Branches are checked in order, so loading wins over an empty find, and an empty find
        // wins over the hit count.
        val status = when {
            data == null -> "Reading the selected items…"
            find.isEmpty() -> "Type what to find."
            hits.isEmpty() -> "No field holds \"$find\"."
            else -> "${hits.size} field${if (hits.size == 1) "" else "s"} found" +
                (if (skipped.isNotEmpty()) " · ${skipped.size} left out" else "") +
                ". Untick any that shouldn't change."
        }
        PvText(status, 10f, Pv.sage.copy(alpha = 0.7f), Modifier.padding(top = 4.dp, bottom = 6.dp))

        if (hits.isNotEmpty()) {
            LazyColumn(Modifier.fillMaxWidth().height(280.dp)) {
                // Rows are keyed by hit id so a row keeps its identity as the list changes.
                // LazyColumn requires these keys to be unique.
                items(hits.size, key = { hits[it].id }) { i ->
                    val hit = hits[i]
                    // A hit is ticked exactly when its id is not in skipped.
                    val keep = hit.id !in skipped
                    // Draws the divider only between rows, never above the first.
                    if (i > 0) {
                        Box(
                            Modifier.fillMaxWidth().height(1.dp)
                                .background(Pv.white(0.08f)),
                        )
                    }
                    // Tapping anywhere on the row toggles the hit: a ticked hit's id is added to
                    // skipped, and an unticked one's is removed.
                    Row(
                        Modifier.fillMaxWidth().tap(Role.Checkbox) { skipped = if (keep) skipped + hit.id else skipped - hit.id }
                            .padding(vertical = 7.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Box(Modifier.padding(top = 2.dp)) { Tick(keep) }
                        // The after line is marked case-sensitively against the replacement text,
                        // so every exact occurrence of it is coloured. Unticked hits dim the
                        // before line and hide the after line.
                        Column(Modifier.padding(start = 8.dp)) {
                            PvText("${hit.itemName} · ${hit.label}", 10f, Pv.sage, fontWeight = FontWeight.Bold, maxLines = 1)
                            // What the field holds now, with the find hit struck out…
                            Text(
                                marked(hit.before, find, matchCase, GONE, strike = true),
                                color = Pv.parch.copy(alpha = if (keep) 0.75f else 0.4f),
                                fontSize = 12.sp,
                                maxLines = 3,
                            )
                            // …and what it will hold, with the replacement marked.
                            if (keep) Text(
                                AnnotatedString("→ ") + marked(hit.after, with, matchCase = true, NEW, strike = false),
                                color = Pv.parch,
                                fontSize = 12.sp,
                                maxLines = 3,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Tick(on: Boolean) {
    // Draws a filled copper box with a check mark when on and an outlined box when off. It handles
    // no taps; the enclosing Row does.
    Box(
        Modifier.size(18.dp).clip(RoundedCornerShape(4.dp))
            .background(if (on) Pv.copper else Color.Transparent)
            .border(1.5.dp, if (on) Pv.copper else Pv.sage.copy(alpha = 0.5f), RoundedCornerShape(4.dp)),
        contentAlignment = Alignment.Center,
    ) { if (on) PvText("✓", 11f, Color.White, fontWeight = FontWeight.Bold) }
}

/** Marks every match of [part] in [text] in bold [color], struck through when [strike]. */
private fun marked(text: String, part: String, matchCase: Boolean, color: Color, strike: Boolean): AnnotatedString {
    // When FindReplace.pattern returns null, the text is shown with no marking.
    val re = FindReplace.pattern(part, matchCase) ?: return AnnotatedString(text)
    return buildAnnotatedString {
        var from = 0
        // Matches come in order, and the unstyled gap before each one is copied first. For
        // example, "a-b-c" with part "-" yields "a", a styled "-", "b", a styled "-", then the
        // tail "c".
        re.findAll(text).forEach { m ->
            append(text.substring(from, m.range.first))
            withStyle(
                SpanStyle(
                    color = color,
                    fontWeight = FontWeight.Bold,
                    textDecoration = if (strike) TextDecoration.LineThrough else null,
                ),
            ) { append(m.value) }
            // range.last is inclusive, so the next gap starts one character after it.
            from = m.range.last + 1
        }
        // Appends the text after the last match, or the whole text when nothing matched.
        append(text.substring(from))
    }
}

/**
 * Colour for the struck-out text in the before line; NEW marks the replacement in the after line.
 */
private val GONE = Color(0xFFE2727E)   // soft red
private val NEW = Color(0xFF8BC34A)    // soft green
