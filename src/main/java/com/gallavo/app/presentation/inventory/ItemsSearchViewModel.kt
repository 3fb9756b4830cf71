/*
 * The search screen's view model. Every item record (deleted ones too), the location tree, the
 * tier and the container ids come together as a Quad; with the trimmed query, the stored search
 * options, the shared display settings and the chosen sort they make one SearchState through
 * buildSearchState. Grouping is the inventory list's own setting, so changing it here changes it
 * there. Each query that settles for 1.5 s counts once as a search in the usage stats.
 */
package com.gallavo.app.presentation.inventory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvRow
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.domain.model.SearchOptions
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class SearchState(
    val query: String = "",
    val options: SearchOptions = SearchOptions(),
    val display: DisplaySettings = DisplaySettings(),
    val sort: InvSort = InvSort.Name,
    val ascending: Boolean = true,
    val rows: List<InvRow> = emptyList(),
    val tree: LocationTree = LocationTree(emptyList()),
    val tier: Int = 3,
    val containers: Set<String> = emptySet(),
)

@OptIn(FlowPreview::class)
@HiltViewModel
class ItemsSearchViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repo: ItemRepository,
    locations: LocationRepository,
    private val store: DisplaySettingsStore,
    stats: UsageStatsRecorder,
) : ViewModel() {

    /** Every record, the location tree, the tier and the ids of the items that are containers. */
    data class Quad(val items: List<ItemEntity>, val tree: LocationTree, val tier: Int, val containers: Set<String>)

    val query = MutableStateFlow(savedStateHandle.get<String>("query").orEmpty())

    /** The sort key and whether it runs ascending. */
    private val sortPref = MutableStateFlow(InvSort.Name to true)

    private val quad = combine(repo.observeAll(), locations.observeTree(), store.tier, repo.observeContainers()) { a, t, n, c ->
        ItemsAndTreeCombiner()(a, t, n, c) as Quad
    }

    val state: StateFlow<SearchState> =
        combine(quad, TrimmingFlow(query), store.search, store.settings, sortPref) { q, text, o, d, s ->
            buildSearchState(q, text, o, d, s)
        }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.Eagerly, SearchState())

    init {
        viewModelScope.launch {
            NonBlankFilterFlow(TrimmingFlow(query.debounce(1500))).distinctUntilChanged().collect(SearchStatsCollector(stats))
        }
    }

    /** Ungrouped → by pack → by unit, shared with the inventory list. */
    fun toggleGrouping() {
        viewModelScope.launch {
            store.update { it.copy(grouping = Grouping.entries[(it.grouping.ordinal + 1) % Grouping.entries.size]) }
        }
    }

    fun setSort(sort: InvSort) = sortPref.update { sort to it.second }

    fun toggleDirection() = sortPref.update { it.first to !it.second }

    fun updateOptions(change: (SearchOptions) -> SearchOptions) {
        viewModelScope.launch { store.updateSearch(change) }
    }

    fun toggleEverything() = updateOptions { it.copy(everything = !it.everything) }

    fun toggleField(field: String) = updateOptions { it.copy(fields = if (field in it.fields) it.fields - field else it.fields + field) }

    /** Splits one off a record holding several; returns the new record's id, or [id] when it holds one. */
    suspend fun splitOne(id: String): String = repo.splitOff(id, 1) ?: id
}
