/*
 * The Daily Drill card's state: today's question from DrillRepository, the choice picked and
 * whether it was right, the streak, and whether the testing features (the 🔄 new-question button)
 * are on. The question is asked when the card first shows, and again while there is none whenever
 * the items or locations change; an answer is recorded once.
 */
package com.gallavo.app.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.recovery.DamageWatch
import com.gallavo.app.data.repository.DrillRepository
import com.gallavo.app.data.settings.TestFeatures
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** What the card shows: [question] (null when the stores give none), the [picked] choice and [right]. */
data class DrillState(
    val loaded: Boolean = false,
    val question: DrillRepository.Question? = null,
    val picked: Int? = null,
    val right: Boolean? = null,
    val streak: Int = 0,
    val testing: Boolean = false,
)

@HiltViewModel
class DailyDrillViewModel @Inject constructor(
    private val repo: DrillRepository,
    tests: TestFeatures,
) : ViewModel() {

    private val asked = MutableStateFlow(DrillState())
    private var variant = 0

    val state: StateFlow<DrillState> = combine(asked, repo.streak, tests.enabled) { s, streak, testing ->
        s.copy(streak = streak, testing = testing)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DrillState())

    init { viewModelScope.launch { repo.changes.collect { if (asked.value.question == null) ask().join() } } }

    private fun ask() = viewModelScope.launch {
        // A read that finds the database damaged goes to DamageWatch, which has it repaired.
        val question = runCatching { repo.question(variant = variant) }.onFailure { if (!DamageWatch.report(it)) throw it }.getOrNull()
        asked.value = DrillState(loaded = true, question = question)
    }

    /** Records [choice] as the answer to today's question; later taps change nothing. */
    fun answer(choice: Int) {
        val s = asked.value
        val q = s.question ?: return
        if (s.picked != null) return
        asked.value = s.copy(picked = choice)
        viewModelScope.launch { asked.value = asked.value.copy(right = repo.answer(q, choice)) }
    }

    /** Testing: another question for today. */
    fun newQuestion() { variant++; ask() }
}
