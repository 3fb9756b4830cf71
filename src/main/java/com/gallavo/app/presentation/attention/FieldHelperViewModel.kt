/*
 * Field Helper: fills one missing detail across many items. The fields offered are those of the
 * live items' field sets (fields.json) up to the chosen detail tier that take a single plain value
 * (text, number, choice, yes/no) and show unconditionally; each carries how many items have it and
 * how many have it filled. Choosing one lists the items still missing it, with their location;
 * fill writes one value into the chosen items (logged as from Field Helper) and undo puts back
 * what they held before the last fill.
 */
package com.gallavo.app.presentation.attention

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.domain.model.FieldDef
import com.gallavo.app.domain.model.FieldSets
import com.gallavo.app.domain.model.LocationTree
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** A field the helper can fill, with how many items have it and how many of those have it filled. */
data class HelperField(val def: FieldDef, val total: Int, val filled: Int)

data class FieldHelperState(
    val loaded: Boolean = false,
    val fields: List<HelperField> = emptyList(),
    val field: HelperField? = null,
    /** The live items that have the chosen field and no value in it. */
    val missing: List<ItemEntity> = emptyList(),
    val tree: LocationTree = LocationTree(emptyList()),
)

@HiltViewModel
class FieldHelperViewModel @Inject constructor(
    private val repo: ItemRepository,
    locations: LocationRepository,
    display: DisplaySettingsStore,
) : ViewModel() {
    private val chosen = MutableStateFlow<String?>(null)
    private var undoMaps: Map<String, Map<String, String>> = emptyMap()
    private var fillJob: Job? = null

    val state: StateFlow<FieldHelperState> = combine(
        repo.observeLive(), repo.observeAllFields(), display.tier, locations.observeTree(), chosen,
    ) { live, values, tier, tree, key ->
        val defsOf = live.associate { i -> i.id to fillable(i, tier) }
        val fields = defsOf.values.flatten().groupBy { it.key }.map { (k, defs) ->
            val having = live.filter { i -> defsOf.getValue(i.id).any { it.key == k } }
            HelperField(defs.first(), having.size, having.count { !values[it.id]?.get(k).isNullOrBlank() })
        }.sortedBy { it.def.label.lowercase() }
        val field = fields.firstOrNull { it.def.key == key }
        FieldHelperState(
            true, fields, field,
            field?.let { f -> live.filter { i -> defsOf.getValue(i.id).any { it.key == f.def.key } && values[i.id]?.get(f.def.key).isNullOrBlank() } }
                .orEmpty().sortedBy { it.name.lowercase() },
            tree,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), FieldHelperState())

    /** Picks the field to fill; null goes back to the list of fields. */
    fun choose(key: String?) { chosen.value = key }

    /** Writes [value] into field [key] of the items [ids]. */
    fun fill(ids: Collection<String>, key: String, value: String) = viewModelScope.launch {
        val before = HashMap<String, Map<String, String>>()
        for (id in ids) {
            val item = repo.get(id) ?: continue
            val fields = repo.fieldMap(id)
            before[id] = fields
            repo.update(item, fields + (key to value.trim()), source = SOURCE)
        }
        undoMaps = before
    }.also { fillJob = it }

    /** Puts back what the items of the last fill held. */
    fun undo() = viewModelScope.launch {
        fillJob?.join()
        val maps = undoMaps
        undoMaps = emptyMap()
        maps.forEach { (id, fields) -> repo.get(id)?.let { repo.update(it, fields, source = SOURCE) } }
    }

    companion object {
        const val SOURCE = "Field Helper"
        private val PLAIN = setOf("text", "number", "select", "bool")

        /** The fields of [item]'s set that the helper fills at detail [tier]. */
        fun fillable(item: ItemEntity, tier: Int): List<FieldDef> =
            FieldSets.forSub(item.categoryKey, item.subcategoryKey)?.fields.orEmpty()
                .filter { it.type in PLAIN && it.tier <= tier && it.showIf == null }
    }
}
