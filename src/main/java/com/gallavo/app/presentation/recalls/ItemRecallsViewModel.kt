/*
 * Item Recalls: the recall notices that the last check matched to stored items, newest first, each
 * with the live items it covers (Group), the authorities that failed in that check and when it
 * ran, the sources the household's region is checked against, and the automatic-check setting.
 * check() runs a check now (RecallRepository.check) and tells how many items it newly matched.
 */
package com.gallavo.app.presentation.recalls

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.recalls.RecallState
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.domain.model.RecallSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

data class RecallsUi(
    val loaded: Boolean = false,
    val recalls: RecallState = RecallState(),
    /** One group per matched recall that still covers a live item. */
    val groups: List<Group> = emptyList(),
    val tree: LocationTree = LocationTree(emptyList()),
    val sources: List<RecallSource> = emptyList(),
    val checking: Boolean = false,
)

@HiltViewModel
class ItemRecallsViewModel @Inject constructor(
    private val recalls: RecallRepository,
    items: ItemRepository,
    locations: LocationRepository,
    profiles: ProfileStore,
) : ViewModel() {
    private val checking = MutableStateFlow(false)

    val state: StateFlow<RecallsUi> = combine(
        recalls.state, items.observeLive(), locations.observeTree(), profiles.profile, checking,
    ) { r, live, tree, profile, busy ->
        val byId = live.associateBy { it.id }
        RecallsUi(
            true, r,
            r.matches.orEmpty().mapNotNull { m -> m.itemIds.mapNotNull { byId[it] }.takeIf { it.isNotEmpty() }?.let { Group(m, it) } },
            tree, RecallSource.forRegion(profile.region), busy,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), RecallsUi())

    /** Checks the feeds now; [done] gets the names of the items newly matched. */
    fun check(done: (List<String>) -> Unit = {}) {
        if (checking.value) return
        checking.value = true
        viewModelScope.launch {
            val found = runCatching { recalls.check() }.getOrDefault(emptyList())
            checking.value = false
            done(found)
        }
    }

    /** Stores the automatic check: on or off, every [every] [unit]. */
    fun setAuto(on: Boolean, every: Int, unit: String) = viewModelScope.launch { recalls.setAuto(on, every, unit) }
}
