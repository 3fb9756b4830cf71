/*
 * Feeds the Goals screen: the stored goals, each with its progress worked out from the stores
 * (a supply goal's days of supply for its category over its target days) or, for a checklist
 * goal, the share of its checklist ticked off (pct); plus the time bar's days gone of the goal's
 * duration. Goals are created, edited and deleted through PlanningRepository.
 */
package com.gallavo.app.presentation.goals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.SupplyRepository
import com.gallavo.app.data.settings.ProfileStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** A goal with what it has reached: [have] days (supply goals) and [progress] 0..1. */
data class GoalRow(val goal: GoalEntity, val have: Int?, val progress: Float, val elapsed: Int?)

data class GoalsState(val loaded: Boolean = false, val goals: List<GoalRow> = emptyList(), val goalDays: Int = 90)

@HiltViewModel
class GoalsViewModel @Inject constructor(
    private val plan: PlanningRepository,
    profiles: ProfileStore,
    supply: SupplyRepository,
) : ViewModel() {

    val state: StateFlow<GoalsState> = combine(plan.observeGoals(), supply.state, profiles.profile) { goals, s, p ->
        val now = System.currentTimeMillis()
        GoalsState(true, goals.filter { it.archivedAt == null }.map { g ->
            val have = if (g.type == SUPPLY) s.daysFor(g.categoryKey) else null
            val progress = if (g.type == SUPPLY) {
                val target = g.targetDays ?: 0
                if (target > 0) ((have ?: 0).toFloat() / target).coerceIn(0f, 1f) else 1f
            } else g.pct.coerceIn(0, 100) / 100f
            val elapsed = g.durationDays?.let { TimeUnit.MILLISECONDS.toDays(now - g.createdAt).toInt().coerceIn(0, it) }
            GoalRow(g, have, progress, elapsed)
        }, p.primaryGoalDays)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), GoalsState())

    /** Stores a new goal after the others; [targetDays] only for a supply goal. */
    fun create(title: String, type: String, categoryKey: String, targetDays: Int?, colorHex: Long) = viewModelScope.launch {
        val order = (state.value.goals.maxOfOrNull { it.goal.sortOrder } ?: -1) + 1
        plan.saveGoal(GoalEntity(
            id = PlanningRepository.newId(), title = title.trim(), type = type, categoryKey = categoryKey,
            targetDays = if (type == SUPPLY) targetDays else null, targetValue = null, pct = 0, colorHex = colorHex,
            onDash = false, timeBar = false, durationDays = null, elapsedDays = null, sortOrder = order,
            createdAt = System.currentTimeMillis(), archivedAt = null,
        ))
    }

    fun save(goal: GoalEntity) = viewModelScope.launch { plan.saveGoal(goal) }

    fun delete(id: String) = viewModelScope.launch { plan.deleteGoal(id) }

    companion object {
        const val SUPPLY = "supply"
        const val CHECKLIST = "checklist"
    }
}
