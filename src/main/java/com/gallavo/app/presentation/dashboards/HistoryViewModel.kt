/*
 * Feeds the Preparedness History screen: the recorded snapshots as one figure per day up to today
 * (History.daily), and the date the list is filtered from.
 */
package com.gallavo.app.presentation.dashboards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.PreparednessRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.domain.model.History
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class HistoryViewModel @Inject constructor(
    prepared: PreparednessRepository,
    display: DisplaySettingsStore,
) : ViewModel() {

    private val since = MutableStateFlow<LocalDate?>(null)

    internal val state: StateFlow<HistoryState> = combine(prepared.history, since) { rows, from ->
        // Rows whose date can't be read are left out.
        val days = rows.mapNotNull { r -> runCatching { History.Day(LocalDate.parse(r.date), r.days) }.getOrNull() }
        HistoryState(true, History.daily(days, LocalDate.now()), from)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HistoryState())

    /** Shows only the days on or after [date]; null shows them all. */
    fun setSince(date: LocalDate?) { since.value = date }
}
