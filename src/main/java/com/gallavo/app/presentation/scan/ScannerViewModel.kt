/*
 * The scanner's state: what the last code the camera read came to. A location's QR label opens
 * that location, or, while no location holds the code yet, can be assigned to one. Any other code
 * is a product barcode: items that carry it are offered to open; else the code is looked up in the
 * product databases (BarcodeRepository) so that a new item can be added with it. While a result
 * shows, further reads are ignored until clear() lets the scanner go on. The auto-torch setting
 * comes from the scan store.
 */
package com.gallavo.app.presentation.scan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.barcode.Lookup
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.domain.model.Product
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** What a read code came to. */
sealed interface ScanHit {
    /** A product code that items already carry. */
    data class Items(val code: String, val items: List<ItemEntity>) : ScanHit
    /** A product code no item carries: the lookup's product when one was found, else why not. */
    data class NewProduct(val code: String, val product: Product?, val note: String?) : ScanHit
    data class Location(val id: String, val name: String) : ScanHit
    /** A location label that no location holds yet. */
    data class UnknownLabel(val code: String) : ScanHit
    /** A label of a location that was deleted. */
    data class DeletedLocation(val name: String) : ScanHit
}

data class ScannerState(val hit: ScanHit? = null, val busy: Boolean = false)

@HiltViewModel
class ScannerViewModel @Inject constructor(
    private val barcodes: BarcodeRepository,
    private val locations: LocationRepository,
    private val items: ItemRepository,
    store: ScanStore,
) : ViewModel() {
    private val _state = MutableStateFlow(ScannerState())
    val state: StateFlow<ScannerState> = _state.asStateFlow()

    val autoTorch: StateFlow<Boolean> = store.torch.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val tree: StateFlow<LocationTree> =
        locations.observeTree().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LocationTree(emptyList()))

    /** Handles one code read by the camera; ignored while a result shows or a lookup runs. */
    fun onCode(text: String) {
        val s = _state.value
        if (s.busy || s.hit != null) return
        _state.value = ScannerState(busy = true)
        viewModelScope.launch { _state.value = ScannerState(hit = resolve(text.trim())) }
    }

    private suspend fun resolve(text: String): ScanHit {
        Labels.codeOf(text)?.let { code ->
            val loc = locations.byQr(code) ?: return ScanHit.UnknownLabel(code)
            return if (loc.deletedAt != null) ScanHit.DeletedLocation(loc.name) else ScanHit.Location(loc.id, loc.name)
        }
        val code = text.filterNot { it == ' ' || it == '-' }
        val carrying = items.observeLive().first().filter { it.barcode == code }
        if (carrying.isNotEmpty()) return ScanHit.Items(code, carrying)
        return when (val r = barcodes.lookup(code)) {
            is Lookup.Found -> ScanHit.NewProduct(code, r.product, null)
            Lookup.NotFound -> ScanHit.NewProduct(code, null, "No product database knows this code.")
            Lookup.LimitReached -> ScanHit.NewProduct(code, null, "This week's free barcode lookups are used up.")
            is Lookup.Failed -> ScanHit.NewProduct(code, null, r.message)
        }
    }

    /** Gives location [id] the label [code] just read; the location then opens. */
    fun assign(id: String, code: String) = viewModelScope.launch {
        locations.assignQr(id, code)
        _state.value = ScannerState(hit = ScanHit.Location(id, locations.tree()[id]?.name.orEmpty()))
    }

    /** Lets the scanner read the next code. */
    fun clear() { _state.value = ScannerState() }
}
