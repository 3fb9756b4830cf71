/*
 * Exposes the live item rows and the location tree, each read straight from its repository, as
 * state flows for a read-only layout.
 */
package com.gallavo.app.presentation.locations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.LocationTree
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Live item rows and the location tree for the read-only layout. Both flows
 * are shared only while observed (`WhileSubscribed`), so nothing is queried
 * when the layout is not shown.
 */
@HiltViewModel
class LocationsLayoutViewModel @Inject constructor(
    items: ItemRepository,
    locations: LocationRepository,
) : ViewModel() {
    /**
     * Null means not yet loaded, which is distinct from an empty list; the query stays alive for 5
     * seconds without observers, so a brief stop does not restart it.
     */
    val items: StateFlow<List<ItemEntity>?> = items.observeLive().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    /**
     * Same null-until-loaded rule as items.
     */
    val tree: StateFlow<LocationTree?> = locations.observeTree().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
