/*
 * Shows the custom emoji set as a searchable grid whose column count the user can change, and
 * opens a large preview dialog when a cell is tapped. AdminEmojiScreen holds the state: the query
 * and column count survive recreation through rememberSaveable, while the previewed emoji is plain
 * remembered state. The query filters CustomEmojis.ALL into the list the LazyVerticalGrid shows,
 * after three full-width header rows for the background row, the search field and the column
 * stepper. Cell draws each emoji scaled to its cell width, Large draws the preview, and Step draws
 * the round plus and minus buttons.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.CustomEmoji
import com.gallavo.app.presentation.theme.CustomEmojis
import com.gallavo.app.presentation.theme.Pv

@Composable
fun AdminEmojiScreen(onBack: () -> Unit, vm: SettingsViewModel = hiltViewModel()) {
    var query by rememberSaveable { mutableStateOf("") }
    // Starts at six columns. The stepper buttons are enabled only while the count is above 2
    // (minus) or below 12 (plus).
    var perLine by rememberSaveable { mutableIntStateOf(6) }
    // Null means no dialog is shown. A cell tap sets it and closing the dialog clears it. It is
    // not saveable, so recreation drops an open preview.
    var big by remember { mutableStateOf<CustomEmoji?>(null) }

    val all = CustomEmojis.ALL
    // Recomputed only when the query changes. For example, "  Rifle  Ammo " becomes "rifle  ammo",
    // which splits into "rifle", "", "ammo". The empty token from the double space is dropped, so
    // both words must match. The key is compared without lowercasing, unlike the name and tags.
    val items = remember(query) {
        val q = query.trim().lowercase()
        // Every search word must appear in the name, the tags or the key.
        if (q.isEmpty()) all else all.filter { e ->
            q.split(' ').filter { it.isNotEmpty() }.all { tok ->
                e.name.lowercase().contains(tok) || e.tags.lowercase().contains(tok) || e.key.contains(tok)
            }
        }
    }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle counts the whole set, not the filtered list.
        PvAppBar("Emoji", "${all.size} Waymark emoji", onBack)
        LazyVerticalGrid(
            columns = GridCells.Fixed(perLine),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 16.dp),
        ) {
            // maxLineSpan makes each header row take the full width, whatever perLine is.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Box(Modifier.padding(top = 12.dp)) {
                    EmojiBgRow(vm)
                }
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                PvInput(
                    query,
                    { query = it },
                    Modifier
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .fillMaxWidth(),
                    "Search by name, e.g. rifle, water",
                )
            }
            item(span = { GridItemSpan(maxLineSpan) }) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 14.dp)
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Counts the filtered list, so this number falls as the query narrows.
                    PvText(
                        "${items.size} shown · per line",
                        11f,
                        Pv.sage,
                        Modifier.weight(1f),
                    )
                    // The label is a minus sign rather than a hyphen. Step only tests for "+", so
                    // this button still gets the "Fewer per line" label.
                    Step("−", perLine > 2) { perLine -= 1 }
                    PvText(
                        "$perLine",
                        13f,
                        Pv.parch,
                        fontWeight = FontWeight.Bold,
                    )
                    Step("+", perLine < 12) { perLine += 1 }
                }
            }
            // Keying by e.key lets the grid keep item identity as the filter changes. Keys must be
            // unique across ALL, because the lazy grid rejects duplicate keys.
            items(
                items,
                key = { it.key },
            ) { e ->
                Cell(e, perLine <= 6) {
                    big = e
                }
            }
        }
    }
    big?.let {
        Large(e = it, onClose = { big = null })
    }
}

@Composable
private fun Cell(e: CustomEmoji, names: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .padding(3.dp)
            .tap(
                contentDescription = e.name,
                onClick = onClick,
            ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .background(Pv.emojiBg, RoundedCornerShape(9.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is 62% of the cell width. For example, a 50dp cell gives 31dp. Converting
            // that through the current density keeps the rendered size tied to the cell rather
            // than to the user's font scale.
            val fontSize = with(LocalDensity.current) { (maxWidth * 0.62f).toSp() }
            Text(
                text = e.text,
                fontSize = fontSize,
            )
        }
        if (names) {
            PvText(
                e.name,
                8f,
                Pv.sage,
                Modifier.padding(top = 2.dp),
                maxLines = 2,
                lineHeight = 10.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun Large(e: CustomEmoji, onClose: () -> Unit) {
    // Back and outside taps close the dialog through onDismissRequest.
    Dialog(onDismissRequest = onClose) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(Pv.forest)
                .tap(onClick = onClose)
                .padding(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(240.dp)
                    .background(Pv.emojiBg, RoundedCornerShape(18.dp)),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = e.text, fontSize = 150.sp)
            }
            PvText(
                e.name,
                15f,
                Pv.parch,
                Modifier.padding(top = 12.dp),
                FontWeight.Bold,
            )
            // Looks up the group's display name in GROUPS, which is matched on the pair's first
            // element. If no pair matches, the raw group value is shown instead.
            PvText(
                "${e.key} · ${CustomEmojis.GROUPS.firstOrNull { it.first == e.group }?.second ?: e.group}",
                11f,
                Pv.sage,
                Modifier.padding(top = 2.dp),
            )
            // Tags are dimmed and capped at three lines so long tag lists do not stretch the card.
            PvText(
                e.tags,
                10f,
                Pv.sage.copy(alpha = 0.6f),
                Modifier.padding(top = 6.dp),
                maxLines = 3,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun Step(label: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(Pv.white(if (enabled) 0.08f else 0.03f))
            .border(1.dp, Pv.white(0.12f), CircleShape)
            .tap(
                enabled = enabled,
                contentDescription = if (label == "+") "More per line" else "Fewer per line",
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        PvText(
            label,
            16f,
            if (enabled) Pv.parch else Pv.sage.copy(alpha = 0.4f),
            fontWeight = FontWeight.Bold,
        )
    }
}
