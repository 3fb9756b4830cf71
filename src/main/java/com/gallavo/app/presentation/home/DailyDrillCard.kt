/*
 * The Daily Drill card on Home: today's question about the household's own stores, its choices,
 * and once answered whether it was right (with each choice's note, such as its expiry date, beside
 * the right answer and a wrong pick), plus the streak. With the testing features on, 🔄 asks
 * another question.
 */
package com.gallavo.app.presentation.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/**
 * Border colour of the right choice and text colour of the Correct! line.
 */
private val RIGHT = Color(0xFF7A9E74)

/**
 * The card is driven by vm.state. A choice tap calls vm.answer, which keeps only the first pick,
 * and the verdict line waits until the repository's result sets right.
 */
@Composable
fun DailyDrillCard(vm: DailyDrillViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.padding(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 4.dp).fillMaxWidth()
        .clip(RoundedCornerShape(12.dp)).background(Pv.forest).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            PvText("⏱️ DAILY DRILL", 10f, Pv.sage, Modifier.weight(1f), fontWeight = FontWeight.Medium)
            // The streak is hidden at zero and pluralised otherwise: 1 gives "🔥 1 day", 2 gives "🔥
            // 2 days".
            if (s.streak > 0) PvText("🔥 ${s.streak} day${if (s.streak == 1) "" else "s"}", 10.5f, Pv.copper, fontWeight = FontWeight.Medium)
            // Shown only while the testing features are on. newQuestion bumps the variant and asks
            // the repository again, which replaces the whole asked state, including any pick.
            if (s.testing) PvText("🔄", 13f, Pv.sage, Modifier.padding(start = 8.dp).tap(contentDescription = "New question", onClick = vm::newQuestion))
        }
        val q = s.question
        // With no question, loaded tells "still asking" apart from "the stores gave none".
        // return@Column then skips the choices and the verdict.
        if (q == null) {
            PvText(if (s.loaded) "Add items and rooms to get your first drill question." else "Finding today's question…",
                12f, Pv.sage.copy(alpha = .6f), Modifier.padding(top = 8.dp))
            return@Column
        }
        PvText(q.text, 13f, Pv.parch, Modifier.padding(top = 8.dp, bottom = 4.dp), fontWeight = FontWeight.Medium)
        q.choices.forEachIndexed { i, choice ->
            val answered = s.picked != null
            // The right answer is tested first, so a correct pick is coloured RIGHT rather than
            // claret; untouched choices keep the faint border.
            val colour = when {
                answered && i == q.answer -> RIGHT
                answered && i == s.picked -> Pv.claretLight
                else -> Pv.white(.12f)
            }
            // Notes show only after answering, and only on the right choice and the picked one.
            // getOrNull copes with a notes list shorter than the choices.
            val note = q.notes.getOrNull(i)?.takeIf { answered && (i == q.answer || i == s.picked) }
            // Taps are disabled once answered, matching answer's own guard against a second pick.
            Row(Modifier.padding(top = 5.dp).fillMaxWidth().clip(RoundedCornerShape(8.dp))
                .border(1.dp, colour, RoundedCornerShape(8.dp))
                .tap(enabled = !answered, contentDescription = choice) { vm.answer(i) }
                .padding(horizontal = 10.dp, vertical = 7.dp)) {
                PvText(choice, 12f, Pv.parch, Modifier.weight(1f))
                if (note != null) PvText(note, 10.5f, Pv.sage)
            }
        }
        // right is null before any tap and between the tap and repo.answer returning, so no
        // verdict line shows then.
        when (s.right) {
            true -> PvText("✓ Correct!", 12f, RIGHT, Modifier.padding(top = 8.dp), fontWeight = FontWeight.Bold)
            false -> PvText("✗ Not this time — the answer was ${q.choices[q.answer]}.", 12f, Pv.claretLight, Modifier.padding(top = 8.dp), fontWeight = FontWeight.Bold)
            null -> {}
        }
    }
}
