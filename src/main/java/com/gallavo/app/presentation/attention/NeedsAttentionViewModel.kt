/*
 * Builds the Needs Attention screen's state by joining live items, recall matches, home display
 * prefs, the location tree, the shopping list and all item fields into one StateFlow. It
 * recomputes whenever any source emits. Writes go the other way: preference edits go to the
 * display store, and card actions add a shopping entry or soft-delete items. The repositories'
 * flows then carry those results back into state.
 */
package com.gallavo.app.presentation.attention

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.model.AttnRow
import com.gallavo.app.domain.model.AttnType
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.NeedsAttention
import com.gallavo.app.domain.model.RecallMatch
import com.gallavo.app.util.Fmt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Needs Attention + inventory-health chart.
 * Recalls come from [RecallRepository]: the repo's published recall matches are combined with the live
 * items into [state] below, so a recalled item shows up in this list. `buckets` is the chart's distribution.
 * Tapping an attention card opens an actions sheet — [addToCart] and [delete] — wired from the screen.
 */
@HiltViewModel
class NeedsAttentionViewModel @Inject constructor(
    private val repo: ItemRepository,
    locations: LocationRepository,
    private val plan: PlanningRepository,
    private val display: DisplaySettingsStore,
    recalls: RecallRepository,
) : ViewModel() {

    // Live items paired with the current recall matches (empty when none have been published yet).
    private val itemsAndRecalls: Flow<Pair<List<ItemEntity>, List<RecallMatch>>> =
        combine(repo.observeLive(), recalls.state) { items, r -> items to (r.matches ?: emptyList()) }

    // Also exposes every item's id→entity so the card can map a recall match back to its item(s).
    val state: StateFlow<AttnState> = combine(
        itemsAndRecalls,
        display.home,
        locations.observeTree(),
        plan.observeShopping(),
        repo.observeAllFields(),
    ) { (items, recalls), home, tree, shopping, allFields ->
        val today = Fmt.today()
        // Today is read on each emission, so a day change appears only once some source emits
        // again. The attention list and the chart are built from the same items and today, so they
        // stay consistent with each other.
        AttnState(
            true,
            NeedsAttention.build(items, today, home.attnWindow, allFields, recalls),
            NeedsAttention.distribution(items, today, home.chartSingleExpired, home.chartFar),
            home,
            tree,
            items.associateBy { it.id },
            shopping,
        )
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AttnState())

    /**
     * Returns the launched Job; the new prefs reach state only when display.home re-emits, not
     * directly from this call.
     */
    fun setPrefs(change: (HomePrefs) -> HomePrefs) = viewModelScope.launch {
        display.updateHome(change)
    }

    /**
     * Add an item to the shopping list under the row's category — uses [InventoryView.baseName]; a
     * pack-split item (not for low-stock rows) carries the pack suffix, and a quantity above one an " xN" suffix.
     */
    fun addToCart(r: AttnRow, first: ItemEntity?, qty: Int) = viewModelScope.launch {
        // Low-stock rows drop the item, so their shopping entry never gets a pack suffix.
        val pc = if (r.type == AttnType.LowStock) null else first
        // A missing item or a pack size of one gives ps 1, which leaves the suffix empty.
        val ps = pc?.let { InventoryView.packSize(it) } ?: 1
        val base = InventoryView.baseName(r.name)
        // For example, pack size 6, unitLabel "ct" and qty 3 give the base name plus " (6ct) x3";
        // a null unitLabel falls back to "pk".
        val suffix = if (ps > 1) " (${ps}${first?.unitLabel ?: "pk"})" else ""
        val qtyPart = if (qty > 1) " x$qty" else ""
        // Each call creates a new id, so repeated taps add separate shopping entries rather than
        // merging into one.
        plan.saveShopping(
            ShoppingItemEntity(
                id = PlanningRepository.newId(),
                name = base + suffix + qtyPart,
                categoryKey = r.categoryKey,
                createdAt = System.currentTimeMillis(),
                notes = "Added from Needs Attention",
            ),
        )
    }

    /** Delete the row's item(s) — a single id uses softDelete, a group removes every id with softDeleteMany. */
    fun delete(r: AttnRow, reason: String) = viewModelScope.launch {
        // Any size other than one, including an empty ids list, goes to softDeleteMany. single()
        // cannot throw here because the size is checked first.
        if (r.ids.size == 1) repo.softDelete(r.ids.single(), reason) else repo.softDeleteMany(r.ids, reason)
    }
}
