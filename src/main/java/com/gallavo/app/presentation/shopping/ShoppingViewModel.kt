/*
 * Feeds the Shopping List: the lines on the list, and the Need-to-Buy gaps, the supply goals the
 * stores fall short of (NeedToBuy over the goals and the supply figures). Lines are added, ticked
 * off (which takes them off the list and counts in the usage statistics) and removed.
 */
package com.gallavo.app.presentation.shopping

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.data.repository.SupplyRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.model.NeedToBuy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

data class ShoppingState(
    val loaded: Boolean = false,
    val lines: List<ShoppingItemEntity> = emptyList(),
    val gaps: List<NeedToBuy.Gap> = emptyList(),
)

@HiltViewModel
class ShoppingViewModel @Inject constructor(
    private val plan: PlanningRepository,
    items: ItemRepository,
    profiles: ProfileStore,
    supply: SupplyRepository,
    private val stats: UsageStatsRecorder,
) : ViewModel() {

    val state: StateFlow<ShoppingState> = combine(plan.observeShopping(), plan.observeGoals(), supply.state) { lines, goals, s ->
        ShoppingState(true, lines.sortedBy { it.createdAt }, NeedToBuy.gaps(goals, s))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShoppingState())

    /** Adds a line; a blank name adds nothing. */
    fun add(name: String, categoryKey: String? = null, notes: String? = null) {
        if (name.isBlank()) return
        viewModelScope.launch {
            plan.saveShopping(ShoppingItemEntity(PlanningRepository.newId(), name.trim(), categoryKey, notes))
        }
    }

    /** Ticks a line off as bought: it leaves the list. */
    fun check(id: String) = viewModelScope.launch {
        plan.deleteShopping(id)
        stats.count(UsageStats.SHOPPING_CHECKED)
    }

    fun remove(id: String) = viewModelScope.launch { plan.deleteShopping(id) }
}
