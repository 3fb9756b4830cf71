/*
 * Exposes the location tree, joined with live item counts per location, as a state flow, and
 * passes layout edits on to the location repository. Each edit runs in the view model scope and is
 * skipped without notice while the sample lock reports locked.
 */
package com.gallavo.app.presentation.locations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationDeleteMode
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleLock
import com.gallavo.app.domain.model.LocType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The state holds an empty LayoutState until both the tree and the live items have emitted. Its
 * upstream stays collected for five seconds after the last subscriber leaves.
 */
@HiltViewModel
class LayoutEditorViewModel @Inject constructor(
    private val repo: LocationRepository,
    items: ItemRepository,
    private val lock: SampleLock,
) : ViewModel() {
    // Location tree joined with the number of live items stored in each location
    val state = combine(
        repo.observeTree(),
        items.observeLive(),
    ) { tree, live -> LayoutState(tree, repo.countsIn(tree, live.map { it.locationId }), true) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LayoutState())

    fun add(parentId: String?, type: LocType, name: String, icon: String, transport: Boolean = false) =
        viewModelScope.launch {
            // The lock is checked when the coroutine runs, not when the caller invokes add.
            if (!lock.isLocked()) repo.add(parentId, type, name, icon, transport)
        }

    fun update(id: String, name: String, icon: String, moveTo: String?) =
        viewModelScope.launch {
            if (!lock.isLocked()) repo.update(id, name, icon, moveTo)
        }

    fun moveSibling(id: String, dir: Int) =
        viewModelScope.launch {
            if (!lock.isLocked()) repo.moveSibling(id, dir)
        }

    fun delete(id: String, mode: LocationDeleteMode) =
        viewModelScope.launch { if (!lock.isLocked()) repo.delete(id, mode) }

    fun deleteAll() =
        viewModelScope.launch { if (!lock.isLocked()) repo.deleteAll() }
}
