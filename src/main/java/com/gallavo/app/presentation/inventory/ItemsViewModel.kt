/*
 * The inventory list's view model. One state snapshot joins every item record, the display
 * settings, the in-memory filters (category chips, sort, direction, location, expiring only), an
 * import the list may be pinned to, and the extras (location tree, tier, first photos, tracked
 * categories, containers). Which records a view lists follows the display settings: regular stock
 * unless hidden, plus deleted, loaned and donation records when those views are on. The bulk
 * actions resolve the selected keys to item ids, change the items through the repository and hand
 * back what the items were before, which undo writes back. ESSENTIAL_CHIP is the chip key for
 * essential items, kept beside the category keys.
 */
package com.gallavo.app.presentation.inventory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ImportRecord
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.FieldValue
import com.gallavo.app.domain.model.FindReplace
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvRow
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.presentation.navigation.AlertRouter
import com.gallavo.app.util.Fmt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

const val ESSENTIAL_CHIP = "__essential__"

/** Why the list is empty: no items at all, filters hiding them, or an extra view with nothing in it. */
enum class EmptyKind { None, Filter, Deleted, Loaned, Donation, Views }

/** The chip, sort, direction, location and expiring-only filters; kept while the list lives. */
data class ItemFilters(
    val chips: Set<String> = emptySet(),
    val sort: InvSort = InvSort.Name,
    val ascending: Boolean = true,
    val locFilter: String? = null,
    val expiringOnly: Boolean = false,
)

data class ItemsUiState(
    val display: DisplaySettings = DisplaySettings(),
    val tier: Int = 3,
    val rows: List<InvRow> = emptyList(),
    val chips: Set<String> = emptySet(),
    val chipCats: List<String> = emptyList(),
    val viewQty: Double = 0.0,
    val viewGroups: Int = 0,
    val viewCategories: Int = 0,
    val shownQty: Double = 0.0,
    val sort: InvSort = InvSort.Name,
    val ascending: Boolean = true,
    val loading: Boolean = true,
    val empty: EmptyKind? = null,
    val tree: LocationTree = LocationTree(emptyList()),
    val locFilter: String? = null,
    val fromImport: ImportRecord? = null,
    val importDeleted: Int = 0,
    val tracked: List<String> = emptyList(),
    val firstPhotos: Map<String, String> = emptyMap(),
    val containers: Set<String> = emptySet(),
) {
    /** The All chip: no category or essential chip is on. */
    val allOn: Boolean get() = chips.isEmpty()
}

/** What items were before a bulk change, with their category fields; undo writes them back. */
typealias ItemsUndo = List<Pair<ItemEntity, Map<String, String>>>

@HiltViewModel
class ItemsViewModel @Inject constructor(
    private val repo: ItemRepository,
    private val displayStore: DisplaySettingsStore,
    locations: LocationRepository,
    private val profiles: ProfileStore,
    private val plan: PlanningRepository,
) : ViewModel() {

    /** The inputs besides the items, settings and filters. */
    data class Extras(
        val tree: LocationTree,
        val tier: Int,
        val firstPhotos: Map<String, String>,
        val tracked: List<String>,
        val containers: Set<String>,
    )

    val filters = MutableStateFlow(ItemFilters())

    /** The import the list is pinned to (its items, deleted ones too); null for the whole inventory. */
    val fromImport = MutableStateFlow<ImportRecord?>(null)

    val trackedCategories: Flow<List<String>> = TrackedCategoriesFlow(profiles.profile)

    private val extras: Flow<Extras> = combine(
        locations.observeTree(), displayStore.tier, repo.observeFirstPhotos(), trackedCategories, repo.observeContainers(),
        ::buildExtras,
    )

    val state: StateFlow<ItemsUiState> =
        combine(repo.observeAll(), displayStore.settings, filters, fromImport, extras) { all, d, f, imp, x -> build(all, d, f, imp, x) }
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.Eagerly, ItemsUiState())

    init {
        // A notification's tap asks for the list sorted for its alert kind.
        viewModelScope.launch { AlertRouter.listSort.collect(AlertCollector(this@ItemsViewModel)) }
    }

    fun toggleChip(key: String?) = filters.update { f ->
        f.copy(chips = if (key == null) emptySet() else if (key in f.chips) f.chips - key else f.chips + key)
    }

    fun setSort(sort: InvSort) = filters.update { it.copy(sort = sort) }

    fun toggleDirection() = filters.update { it.copy(ascending = !it.ascending) }

    /** Ungrouped → by pack → by unit → ungrouped. */
    fun cycleGrouping() = updateDisplay { it.copy(grouping = Grouping.entries[(it.grouping.ordinal + 1) % Grouping.entries.size]) }

    fun updateDisplay(change: (DisplaySettings) -> DisplaySettings) {
        viewModelScope.launch { displayStore.update(change) }
    }

    /** Null shows every location. */
    fun setLocationFilter(id: String?) = filters.update { it.copy(locFilter = id) }

    fun clearImport() { fromImport.value = null }

    fun showEverything() = filters.update { it.copy(chips = emptySet(), locFilter = null, expiringOnly = false) }

    /** Splits one off a record holding several; returns the new record's id, or [id] when it holds one. */
    suspend fun splitOne(id: String): String = repo.splitOff(id, 1) ?: id

    // ---- bulk actions ----

    /** The item ids the selection keys stand for (a key may carry "#n" after the id). */
    suspend fun resolve(sel: Set<String>): List<String> =
        sel.map { it.substringBefore('#') }.distinct().filter { repo.get(it) != null }

    /** Adds one shopping line per item not yet on the list; returns the new lines' ids and how many were there. */
    suspend fun addToCart(ids: List<String>): Pair<List<String>, Int> {
        val listed = plan.observeShopping().first().map { InventoryView.baseName(it.name).lowercase() }.toMutableSet()
        var alreadyOn = 0
        val rows = ids.mapNotNull { repo.get(it) }.mapNotNull { item ->
            val pack = InventoryView.packSize(item)
            val name = InventoryView.baseName(item.name) + if (pack > 1) " (${pack}${item.unitLabel ?: "pk"})" else ""
            if (!listed.add(InventoryView.baseName(name).lowercase())) { alreadyOn++; null }
            else ShoppingItemEntity(PlanningRepository.newId(), name, item.categoryKey, "Added from inventory")
        }
        return plan.addShopping(rows) to alreadyOn
    }

    fun undoCart(added: List<String>) {
        viewModelScope.launch { plan.removeShopping(added) }
    }

    /** Soft-deletes the items with [reason]; returns the ids that were live. */
    suspend fun deleteSelected(ids: List<String>, reason: String): List<String> = repo.softDeleteMany(ids, reason)

    fun undoDelete(ids: List<String>) {
        viewModelScope.launch { ids.forEach { repo.restore(it) } }
    }

    suspend fun move(ids: List<String>, dest: String): ItemsUndo = change(ids) { i, _ -> i.copy(locationId = dest) to null }

    /** [path] is category, then subcategory, type and specific type as deep as chosen. */
    suspend fun recategorize(ids: List<String>, path: List<String>): ItemsUndo = change(ids) { i, _ ->
        i.copy(categoryKey = path[0], subcategoryKey = path.getOrNull(1), typeKey = path.getOrNull(2), specificTypeKey = path.getOrNull(3)) to null
    }

    /** Sets [maps] on each live item (only where empty when [onlyEmpty]); [pick] chooses an emoji by name and colour. */
    suspend fun remap(ids: List<String>, maps: List<FieldValue>, onlyEmpty: Boolean, pick: (String, String?) -> String?): ItemsUndo {
        val items = ids.mapNotNull { repo.get(it) }.filter { it.deletedAt == null }
        val fields = items.associate { it.id to repo.fieldMap(it.id) }
        val out = remapItems(items, fields, maps, this, profiles.profile.first(), onlyEmpty) { name, colour ->
            pick(name, colour.ifEmpty { null }).orEmpty()
        }
        val after = out.associate { (i, f) -> i.id to (i to f) }
        return change(items.map { it.id }) { i, _ -> after.getValue(i.id) }
    }

    suspend fun findReplaceData(ids: List<String>): Pair<List<ItemEntity>, Map<String, Map<String, String>>> {
        val items = ids.mapNotNull { repo.get(it) }
        return items to items.associate { it.id to repo.fieldMap(it.id) }
    }

    suspend fun findReplace(hits: List<FindReplace.Hit>): ItemsUndo =
        change(hits.map { it.itemId }.distinct()) { i, f -> FindReplace.apply(i, f, hits) }

    /** Writes back what [undo] holds. */
    fun undo(undo: ItemsUndo) {
        viewModelScope.launch { undo.forEach { (item, fields) -> repo.update(item, fields, source = "undo") } }
    }

    /** Applies [edit] to each item (fields stay when it gives null); returns the changed items as they were. */
    private suspend fun change(
        ids: List<String>,
        edit: (ItemEntity, Map<String, String>) -> Pair<ItemEntity, Map<String, String>?>,
    ): ItemsUndo = ids.mapNotNull { id ->
        val before = repo.get(id) ?: return@mapNotNull null
        val fields = repo.fieldMap(id)
        val (after, f) = edit(before, fields)
        if (after == before && (f == null || f == fields)) return@mapNotNull null
        repo.update(after, f)
        before to fields
    }

    companion object {
        /** True for a record the view lists under [d] (the extra views as [tier] allows them). */
        fun inView(i: ItemEntity, d: DisplaySettings, tier: Int): Boolean = when {
            i.deletedAt != null -> d.showDeleted
            i.loaned || i.donation -> (i.loaned && d.showLoaned && tier >= 3) || (i.donation && d.showDonation && tier >= 2)
            else -> !d.hideInventory
        }

        /** Expiring (or due for rotation when sorting by it) within 30 days, or past it. */
        private fun expiring(i: ItemEntity, sort: InvSort): Boolean =
            (if (sort == InvSort.RotationDate) i.rotationDate else i.expiryDate)?.let { Fmt.daysUntil(it) <= 30 } ?: false

        fun build(all: List<ItemEntity>, d: DisplaySettings, f: ItemFilters, imp: ImportRecord?, x: Extras): ItemsUiState {
            val view = if (imp != null) all.filter { it.id in imp.itemIds } else all.filter { inView(it, d, x.tier) }
            val located = f.locFilter?.takeIf { d.showLocFilter }?.let { id -> x.tree.subtree(id).map { it.id }.toSet() }
            val cats = f.chips - ESSENTIAL_CHIP
            val shown = view.filter { i ->
                (cats.isEmpty() || i.categoryKey in cats) && (ESSENTIAL_CHIP !in f.chips || i.essential) &&
                    (located == null || i.locationId in located) && (!f.expiringOnly || expiring(i, f.sort))
            }
            val sort = if (f.sort.enabledFor(d.grouping)) f.sort else InvSort.Name
            val rows = InventoryView.rows(shown, d.grouping, sort, f.ascending, d.alphabetFirst)
            val empty = when {
                rows.isNotEmpty() -> null
                view.isNotEmpty() || imp != null -> EmptyKind.Filter
                !d.hideInventory -> EmptyKind.None
                d.showDeleted -> EmptyKind.Deleted
                d.showLoaned && x.tier >= 3 -> EmptyKind.Loaned
                d.showDonation && x.tier >= 2 -> EmptyKind.Donation
                else -> EmptyKind.Views
            }
            return ItemsUiState(
                display = d, tier = x.tier, rows = rows, chips = f.chips,
                chipCats = (x.tracked + view.map { it.categoryKey }).distinct(),
                viewQty = view.sumOf { it.quantity },
                viewGroups = if (d.grouping == Grouping.None) 0 else InventoryView.rows(view, d.grouping, sort, true, false).size,
                viewCategories = view.map { it.categoryKey }.distinct().size,
                shownQty = shown.sumOf { it.quantity },
                sort = sort, ascending = f.ascending, loading = false, empty = empty, tree = x.tree,
                locFilter = f.locFilter, fromImport = imp, importDeleted = if (imp != null) view.count { it.deletedAt != null } else 0,
                tracked = x.tracked, firstPhotos = x.firstPhotos, containers = x.containers,
            )
        }
    }
}
