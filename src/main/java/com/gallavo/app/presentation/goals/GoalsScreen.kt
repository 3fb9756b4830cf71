/*
 * Goals: each goal with its progress, a supply goal's days against its target and a checklist
 * goal's share ticked off. "+ New goal" opens a sheet for the title, the kind, the category and
 * the target days (a checklist goal's checklist is built after it is created); tapping a goal
 * opens it to edit (title, target, how much of the checklist is done) or delete.
 */
package com.gallavo.app.presentation.goals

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.Preparedness
import com.gallavo.app.presentation.common.FieldLabel
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.dashboards.DCard
import com.gallavo.app.presentation.dashboards.DSheet
import com.gallavo.app.presentation.dashboards.Gap
import com.gallavo.app.presentation.dashboards.MiniBar
import com.gallavo.app.presentation.dashboards.Seg
import com.gallavo.app.presentation.dashboards.SheetButton
import com.gallavo.app.presentation.dashboards.StepButton
import com.gallavo.app.presentation.theme.Pv

/**
 * Lists the goals from GoalsViewModel's state and keeps two local flags, creating and editing,
 * that decide which GoalSheet is open. Each sheet holds its own draft fields and, on Save, passes
 * them to vm.create or vm.save; both write through PlanningRepository. KINDS pairs each goal type
 * constant with the label the kind selector shows.
 */
private val KINDS = listOf(GoalsViewModel.SUPPLY to "Days of supply", GoalsViewModel.CHECKLIST to "Checklist")

@Composable
fun GoalsScreen(onBack: () -> Unit, vm: GoalsViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    var creating by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<GoalEntity?>(null) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Goals", "Goal progress worked out from your stores", onBack) {
            PvText("+ New goal", 12f, Pv.copper, Modifier.tap(contentDescription = "New goal") { creating = true }.padding(8.dp), FontWeight.Bold)
        }
        // The initial GoalsState has loaded false, so only the app bar shows until the combined
        // flow emits. This keeps the "No goals yet" text from flashing before the stored goals
        // arrive.
        if (!s.loaded) return@Column
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            if (s.goals.isEmpty()) PvText("No goals yet. Tap + New goal to set one.", 12f, Pv.sage, Modifier.padding(16.dp))
            s.goals.forEach { r ->
                val g = r.goal
                DCard(onClick = { editing = g }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        PvText(g.title, 13f, Pv.parch, Modifier.weight(1f), FontWeight.Bold)
                        // progress is already clamped to 0..1 in the view model, so 45 of 90 days
                        // shows 50%. toInt truncates, so 0.999 shows 99%.
                        PvText("${(r.progress * 100).toInt()}%", 12f, Color(g.colorHex), fontWeight = FontWeight.Bold)
                    }
                    // For a supply goal, a null have or targetDays reads as 0. An unknown category
                    // key is shown as it stands.
                    PvText(
                        if (g.type == GoalsViewModel.SUPPLY) "${Categories.byKey(g.categoryKey)?.label ?: g.categoryKey}: ${r.have ?: 0} of ${g.targetDays ?: 0} days"
                        else "Checklist: ${g.pct}% done", 11f, Pv.sage, Modifier.padding(vertical = 4.dp))
                    MiniBar(r.progress, Color(g.colorHex))
                }
            }
            Gap(12)
        }
    }
    // s.goalDays comes from the profile's primary goal days (90 until loaded) and seeds only a new
    // goal's target field.
    if (creating) GoalSheet(null, s.goalDays, vm) { creating = false }
    editing?.let { g -> GoalSheet(g, s.goalDays, vm) { editing = null } }
}

/** Creates a goal ([goal] null) or edits [goal]. */
@Composable
private fun GoalSheet(goal: GoalEntity?, goalDays: Int, vm: GoalsViewModel, onClose: () -> Unit) {
    // The drafts are remembered for as long as the sheet is shown, so edits stay local until Save.
    // A new goal starts as a supply goal in the water category.
    var title by remember { mutableStateOf(goal?.title ?: "") }
    var type by remember { mutableStateOf(goal?.type ?: GoalsViewModel.SUPPLY) }
    var cat by remember { mutableStateOf(goal?.categoryKey ?: "water") }
    var days by remember { mutableStateOf((goal?.targetDays ?: goalDays).toString()) }
    var pct by remember { mutableStateOf(goal?.pct ?: 0) }
    DSheet(onClose) {
        PvText(if (goal == null) "New goal" else "Edit goal", 15f, Pv.parch, Modifier.padding(bottom = 12.dp), FontWeight.Bold)
        FieldLabel("Title")
        PvInput(title, { title = it }, Modifier.fillMaxWidth(), placeholder = "e.g. 72h kit")
        Gap(10)
        // The kind can only be chosen when creating. An edited goal keeps goal.type, which drives
        // the branches below.
        if (goal == null) {
            FieldLabel("Kind")
            Seg(KINDS, type) { type = it }
            Gap(10)
        }
        if (type == GoalsViewModel.SUPPLY) {
            FieldLabel("Category")
            // Only the Preparedness.SUPPLIED categories can be picked, each labelled by its
            // category label or its raw key.
            Seg(Preparedness.SUPPLIED.map { it to (Categories.byKey(it)?.label ?: it) }, cat) { cat = it }
            Gap(10)
            FieldLabel("Target (days)")
            // Keeps at most five digits, so the field never holds a sign or a decimal point. An
            // empty field or "0" still fails the check on Save.
            PvInput(days, { t -> days = t.filter { it.isDigit() }.take(5) }, Modifier.fillMaxWidth(), keyboardType = KeyboardType.Number)
        } else if (goal == null) {
            ComposableSingletonsGoalsScreen.checklistHint()
        } else {
            FieldLabel("Checklist done")
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Steps of 10, clamped to 0..100: from 95, + gives 100, and from 5, - gives 0.
                StepButton("-", Pv.copper) { pct = (pct - 10).coerceAtLeast(0) }
                PvText("$pct%", 15f, Pv.parch, fontWeight = FontWeight.Bold)
                StepButton("+", Pv.copper) { pct = (pct + 10).coerceAtMost(100) }
            }
        }
        Gap(14)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            SheetButton("Save", Pv.copper, Pv.deep, Modifier.weight(1f)) {
                // Save returns without closing the sheet when the title is blank, or when a supply
                // goal's target is not a positive number, such as "" or "0".
                val t = days.toIntOrNull()?.takeIf { it > 0 }
                if (title.isBlank() || (type == GoalsViewModel.SUPPLY && t == null)) return@SheetButton
                // The colour follows the chosen category, with a fixed fallback when the key is
                // not known.
                val colour = Categories.byKey(cat)?.colorHex ?: 0xFFD08B4F
                // When creating, the view model trims the title and places the goal after the
                // highest current sortOrder. When editing, targetDays is cleared for checklist
                // goals, and a checklist goal keeps its own colour.
                if (goal == null) vm.create(title, type, cat, t, colour)
                else vm.save(goal.copy(title = title.trim(), categoryKey = cat, targetDays = if (type == GoalsViewModel.SUPPLY) t else null,
                    pct = pct, colorHex = if (type == GoalsViewModel.SUPPLY) colour else goal.colorHex))
                onClose()
            }
            // Delete removes the goal by id through the view model and closes the sheet at once,
            // with no confirmation step.
            if (goal != null) SheetButton("Delete", Pv.claret.copy(alpha = .18f), Pv.claretLight, border = Pv.claret.copy(alpha = .3f)) {
                vm.delete(goal.id); onClose()
            }
        }
    }
}
