/*
 * Feeds Saved Barcodes: every product looked up on this phone with how many items carry its
 * barcode (null until first read), and forgetting one or all of them.
 */
package com.gallavo.app.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.barcode.BarcodeProductEntity
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.repository.ItemRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** A saved product and the number of live items with its barcode. */
data class SavedBarcode(val entity: BarcodeProductEntity, val items: Int)

@HiltViewModel
class SavedBarcodesViewModel @Inject constructor(
    private val barcodes: BarcodeRepository,
    itemRepo: ItemRepository,
) : ViewModel() {

    val saved: StateFlow<List<SavedBarcode>?> = combine(barcodes.saved, itemRepo.observeLive()) { list, items ->
        val uses = items.mapNotNull { it.barcode }.groupingBy { it }.eachCount()
        list.map { SavedBarcode(it, uses[it.barcode] ?: 0) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun forget(code: String) = viewModelScope.launch { barcodes.forget(code) }

    fun forgetAll() = viewModelScope.launch { barcodes.forgetAll() }
}
