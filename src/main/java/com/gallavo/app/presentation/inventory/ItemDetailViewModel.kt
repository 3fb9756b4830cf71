/*
 * The item detail's view model, opened on one record id (the route's "id") either alone or as the
 * group it stands for ("grouped"). The group is the record's product row among the live records:
 * by unit when the list groups by unit and the detail was opened grouped, else by pack. A selected
 * card (its position and record id) makes that record the active one; the item, its fields,
 * history and photos follow the active id, while a grouped detail with no card selected shows the
 * members' fields blended. The quick actions (use, fill, levels, duplicate, split, delete) write
 * through the repository and hand back what undo needs to take them back.
 */
package com.gallavo.app.presentation.inventory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.domain.model.ActEvent
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.util.Fmt
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ItemDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val repo: ItemRepository,
    displayStore: DisplaySettingsStore,
    locations: LocationRepository,
    val plan: PlanningRepository,
) : ViewModel() {

    /** What a use did: whether none was left to use, the toast text, and how to take it back. */
    class UseResult(val empty: Boolean, val text: String, val undo: () -> Unit)

    /** Records as they were before a change (with their fields), and the records it made. */
    class Undo(val before: List<Pair<ItemEntity, Map<String, String>>>, val created: List<String>)

    val id: String = checkNotNull(savedStateHandle["id"])
    val grouped: Boolean = savedStateHandle["grouped"] ?: false

    /** The selected card: its position and its record's id. */
    val selected = MutableStateFlow<Pair<Int, String>?>(null)

    val activeId: StateFlow<String> = selected.map { ActiveIdResolver()(it, id) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, id)

    val item: StateFlow<ItemEntity?> = activeId.transformLatest(ItemDetailObserveFlow(this))
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val display: StateFlow<DisplaySettings> = displayStore.settings
        .stateIn(viewModelScope, SharingStarted.Eagerly, DisplaySettings())

    val tree: StateFlow<LocationTree> = locations.observeTree()
        .stateIn(viewModelScope, SharingStarted.Eagerly, LocationTree(emptyList()))

    val groupView: SharedFlow<GroupView> =
        combine(GroupMembersFlow(repo.observe(id)), repo.observeLive(), displayStore.settings) { info, live, d ->
            info?.let { groupOf(it, live, grouped && d.grouping == Grouping.Unit) }
        }.filterNotNull().shareIn(viewModelScope, SharingStarted.Eagerly, 1)

    private val itemFields = activeId.transformLatest(ItemDetailObserveFieldsFlow(this))

    /** The active record's fields; a grouped detail with no card selected blends its members'. */
    val fields: StateFlow<Map<String, String>> = (
        if (!grouped) itemFields
        else combine(
            selected,
            MemberIdsFlow(groupView).distinctUntilChanged().transformLatest(ItemDetailObserveGroupedFieldsFlow(this))
                .map { GroupBlend.fields(it) },
            itemFields,
        ) { s, blend, one -> if (s == null) blend else one }
        ).stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    val history: StateFlow<List<ActEvent>> = activeId.transformLatest(ItemDetailObserveHistoryFlow(this))
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val photos: StateFlow<List<PhotoRef>> = activeId.transformLatest(ItemDetailObservePhotosFlow(this))
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Uses one of the active record: one unit out of one pack when [unit] and packs hold several
     * (that pack is split off first), else one whole record. Null when the record is gone; empty
     * when it was the last one, which is then left for the caller to delete.
     */
    suspend fun use(unit: Boolean): UseResult? {
        val rec = repo.get(activeId.value)?.takeIf { it.deletedAt == null } ?: return null
        val before = listOf(rec to repo.fieldMap(rec.id))
        val pack = InventoryView.packSize(rec)
        if (unit && pack > 1) {
            val made = if (rec.quantity > 1) repo.splitOff(rec.id, 1, "use") else null
            val opened = repo.get(made ?: rec.id) ?: return null
            repo.update(opened.copy(unitsPerPack = pack - 1), source = "use")
            return UseResult(false, "Used 1 unit · ${pack - 1} left in that pack") { undo(Undo(before, listOfNotNull(made))) }
        }
        if (rec.quantity <= 1) return UseResult(true, "That was the last one.") {}
        repo.update(rec.copy(quantity = rec.quantity - 1), source = "use")
        return UseResult(false, "Used 1 · ${Fmt.qty(rec.quantity - 1)} left") { undo(Undo(before, emptyList())) }
    }

    /** Sets the refill levels per record id (see ItemRepository.setFills). */
    suspend fun setFills(levels: Map<String, List<Double>>): Undo {
        val rows = levels.keys.mapNotNull { repo.get(it) }
        val before = rows.map { it to repo.fieldMap(it.id) }
        val ids = repo.setFills(levels, rows)
        return Undo(before, ids - levels.keys)
    }

    fun undoFills(undo: Undo) = undo(undo)

    /** [n] copies of the active record; returns their ids. */
    suspend fun duplicate(n: Int): List<String> = repo.duplicate(activeId.value, n)

    /** Splits one off the record; returns the new record's id, or null when it holds only one. */
    suspend fun splitOne(id: String): String? = repo.splitOff(id, 1)

    /** Deletes the active record; returns its id when it was live. */
    suspend fun delete(reason: String): List<String> =
        listOfNotNull(repo.softDelete(activeId.value, reason)?.takeIf { it.deletedAt == null }?.id)

    /** Deletes every member of a grouped detail, else the active record. */
    suspend fun deleteAll(reason: String): List<String> {
        val ids = groupView.replayCache.firstOrNull()?.takeIf { grouped }?.members?.map { it.id } ?: listOf(activeId.value)
        return repo.softDeleteMany(ids, reason)
    }

    /** Deletes one of the active record: one split off it when it holds several. */
    suspend fun deleteFirst(reason: String): List<String> {
        val rec = repo.get(activeId.value) ?: return emptyList()
        val one = (if (rec.quantity > 1) repo.splitOff(rec.id, 1, "delete") else null) ?: rec.id
        return listOfNotNull(repo.softDelete(one, reason)?.takeIf { it.deletedAt == null }?.id)
    }

    /** Deleted records back in place. */
    fun restore(ids: List<String>) {
        viewModelScope.launch { ids.forEach { repo.restore(it) } }
    }

    private fun undo(undo: Undo) {
        viewModelScope.launch {
            undo.created.forEach { repo.items.deleteHard(it) }
            undo.before.forEach { (rec, fields) -> repo.update(rec, fields, source = "undo") }
        }
    }

    companion object {
        /**
         * The product row [info]'s record belongs to among the [live] records (by unit or by pack),
         * with every pack size of the product; null when no member is live.
         */
        fun groupOf(info: GroupInfo, live: List<ItemEntity>, byUnit: Boolean): GroupView? {
            val anchor = info.anchor
            val all = if (live.any { it.id == anchor.id }) live else live + anchor
            fun rowOf(g: Grouping) = InventoryView.rows(all, g, InvSort.Name, true, false)
                .firstOrNull { r -> r.items.any { it.id == anchor.id } }?.items.orEmpty().filter { it.deletedAt == null }
            val members = rowOf(if (byUnit) Grouping.Unit else Grouping.Pack)
            return if (members.isEmpty()) null else GroupView.of(info, members, rowOf(Grouping.Unit))
        }
    }
}
