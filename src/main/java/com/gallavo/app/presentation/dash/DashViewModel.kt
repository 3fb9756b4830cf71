/*
 * Feeds the Dash hub: the supply figures for the dashboard tiles, the dashboards the household's
 * situation shows, and the tool tiles that depend on the profile's tracked extras (Item Recalls,
 * Preparedness History, Field Helper, Modules) with the Modules and History tiles' summary lines;
 * setExtra switches a feature block on or off.
 */
package com.gallavo.app.presentation.dash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.ModuleRepository
import com.gallavo.app.data.repository.PreparednessRepository
import com.gallavo.app.data.repository.SupplyRepository
import com.gallavo.app.data.repository.SupplyState
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.Living
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The hub's tiles: dashboards shown, their supply figures, and which extra tools show. */
data class DashState(
    val loaded: Boolean = false,
    val dashes: List<String> = emptyList(),
    val supply: SupplyState? = null,
    val recalls: Boolean = false,
    val history: Boolean = false,
    val fieldHelper: Boolean = false,
    val modules: Boolean = false,
    val extras: List<String> = emptyList(),
    val modulesLine: String = "",
    val historyLine: String = "",
)

@HiltViewModel
class DashViewModel @Inject constructor(
    items: ItemRepository,
    private val profiles: ProfileStore,
    supply: SupplyRepository,
    prepared: PreparednessRepository,
    display: DisplaySettingsStore,
    moduleRepo: ModuleRepository,
) : ViewModel() {

    private val flags = combine(
        RecallsFlow(profiles.profile),
        HistoryFlow(profiles.profile),
        profiles.profile.FieldHelperFlow(),
        profiles.profile.ModulesFlow(),
    ) { recalls, history, helper, modules -> listOf(recalls, history, helper, modules) }

    private val lines = combine(
        moduleRepo.modules.ModuleSummaryFlow(),
        HistorySummaryFlow(prepared.history, this),
    ) { m, h -> m to h }

    val state: StateFlow<DashState> = combine(profiles.profile, supply.state, flags, lines) { p, s, f, (m, h) ->
        DashState(
            loaded = true,
            dashes = Living.DASH_DEFAULTS[p.situation].orEmpty(),
            supply = s,
            recalls = f[0], history = f[1], fieldHelper = f[2], modules = f[3],
            extras = p.trackedExtras(),
            modulesLine = m,
            historyLine = h,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DashState())

    /** Switches the feature block [key] (one of Living.EXTRAS) on or off in the profile's tracked extras. */
    fun setExtra(key: String, on: Boolean) = viewModelScope.launch {
        profiles.update { p -> p.copy(extras = p.trackedExtras().let { if (on) it + key else it - key }) }
    }
}
