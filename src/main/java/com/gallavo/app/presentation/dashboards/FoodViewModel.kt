/*
 * Feeds the supply dashboards (Water, Water Usage, Food, Medical, Fuel & Heat): the supply figures
 * SupplyRepository works out from the stored items, the household and the dashboard prefs, and the
 * live items the dashboards list. prefs applies a change to the dashboard prefs, which the supply
 * figures then follow.
 */
package com.gallavo.app.presentation.dashboards

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.SupplyRepository
import com.gallavo.app.data.repository.SupplyState
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.DashPrefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class FoodViewModel @Inject constructor(
    supply: SupplyRepository,
    profiles: ProfileStore,
    items: ItemRepository,
    private val display: DisplaySettingsStore,
) : ViewModel() {

    /** The supply figures; null until first worked out. */
    val state: StateFlow<SupplyState?> = supply.state
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Live items that count (donations left out), soonest expiry first. */
    val live: StateFlow<List<ItemEntity>> = items.observeLive()
        .map { l -> l.filter { !it.donation }.sortedWith(ExpiryDateComparator()) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun prefs(change: (DashPrefs) -> DashPrefs) = viewModelScope.launch { display.updateDash(change) }
}
