/*
 * Combines the location tree with live item rows into the Locations tab state, and resolves
 * scanned QR codes to locations. Scan results land in the Compose-observable scan, which locate
 * and assign set; the other actions only launch repository writes in viewModelScope.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.LocFields
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Holds the tree + derived UI state for the Locations tab and runs QR lookup. */
@HiltViewModel
class LocationsViewModel @Inject constructor(
    private val repo: LocationRepository,
    items: ItemRepository,
) : ViewModel() {

    /**
     * Recomputes whenever either source emits, on Dispatchers.Default, and starts from an empty
     * LocationsState().
     */
    val state = combine(repo.observeTree(), items.observeLive()) { tree, live ->
        val liveItems = live.filter { it.locationId != null }
        LocationsState(
            tree = tree,
            counts = repo.countsIn(tree, liveItems.map { it.locationId }),
            byLoc = liveItems.groupBy { it.locationId!! },
        )
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LocationsState())

    var scan by mutableStateOf<ScanResult?>(null)

    private var handled: String? = null   // last looked-up code; the same code again is ignored

    fun locate(code: String) {
        // The code is marked before the lookup finishes, so a repeated code is skipped even while
        // its lookup is pending; scanning A, A, B, A looks up A, B, A.
        if (handled == code) return
        handled = code
        viewModelScope.launch {
            val loc = repo.byQr(code)
            scan = when {
                loc == null -> ScanResult.Unknown(code)
                // A soft-deleted location still matches its code and is reported by name.
                loc.deletedAt != null -> ScanResult.Deleted(loc.name)
                else -> ScanResult.Found(loc.id)
            }
        }
    }

    /** Links [code] to location [id] and reports the location as found. */
    fun assign(id: String, code: String) = viewModelScope.launch {
        // scan becomes Found only after assignQr returns; if assignQr throws, scan is left
        // unchanged.
        repo.assignQr(id, code); scan = ScanResult.Found(id)
    }

    /** Creates a QR code for location [id]. */
    fun createQr(id: String) = viewModelScope.launch { repo.createQr(id) }

    /** Saves the detail fields of location [id], encoded by [LocFields.encode]. */
    fun saveDetails(id: String, v: Map<String, String>) = viewModelScope.launch {
        repo.saveDetails(id, LocFields.encode(v))
    }
}
