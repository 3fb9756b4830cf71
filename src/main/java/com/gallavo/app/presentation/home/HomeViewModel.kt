/*
 * Feeds the Home screen: the greeting from the profile, the home prefs, and the Needs Attention
 * card's first rows, worked out in the background from the live items, their fields and the
 * recall matches; plus the Primary Preparedness Goal card, whose figure is recorded as today's
 * snapshot in the preparedness history each time it changes. Pref changes go back to the display
 * store as transforms.
 */
package com.gallavo.app.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.PreparednessRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.AttnRow
import com.gallavo.app.domain.model.NeedsAttention
import com.gallavo.app.domain.model.Preparedness
import com.gallavo.app.util.Fmt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    repo: ItemRepository,
    private val prepared: PreparednessRepository,
    profiles: ProfileStore,
    private val display: DisplaySettingsStore,
    recalls: RecallRepository,
) : ViewModel() {

    /** Every Needs Attention row, in section order; null until the items have been checked. */
    private val attention = combine(
        repo.observeLive(), repo.observeAllFields(), recalls.state, display.home,
    ) { items, fields, r, home ->
        NeedsAttention.build(items, Fmt.today(), home.attnWindow, fields, r.matches.orEmpty()).values.flatten()
    }.flowOn(Dispatchers.Default).onStart<List<AttnRow>?> { emit(null) }

    val state: StateFlow<HomeState> = combine(profiles.profile, display.home, attention) { profile, home, rows ->
        HomeState(
            loaded = true,
            prefs = home,
            firstName = profile.name.trim().substringBefore(' '),
            household = profile.householdName.trim(),
            total = rows?.size ?: 0,
            attnReady = rows != null,
            rows = rows.orEmpty().take(home.attnCount).map { HomeRow(it.type, it.name, badge(it)) },
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeState())

    /** The goal card; each new figure is recorded as today's point of the history. */
    val prep: StateFlow<Preparedness.Card?> = prepared.card
        .distinctUntilChanged()
        .onEach { prepared.record(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun setPrefs(change: (HomePrefs) -> HomePrefs) = viewModelScope.launch { display.updateHome(change) }

    /** Steps the number of category bars the goal card shows: none, one, two, ... all, none. */
    fun cyclePrep() = setPrefs { it.copy(prepCount = if (it.prepCount >= Preparedness.SUPPLIED.size) 0 else it.prepCount + 1) }

    private fun badge(r: AttnRow): String = r.homeBadge ?: r.daysLeft?.let { d ->
        when {
            d < 0 -> "${-d}d ago"
            d == 0L -> "Today"
            else -> "${d}d"
        }
    } ?: ""
}
