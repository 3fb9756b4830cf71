/*
 * Offers the edit the EditDraftStore kept when the app closed mid-edit: pending holds the name to
 * show (blank while adding) and the route that reopens the edit on its draft, or null. A kept edit
 * of a record that is gone or deleted is dropped. Discarding clears the store.
 */
package com.gallavo.app.presentation.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.presentation.navigation.ItemEditRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ResumeEditViewModel @Inject constructor(
    private val store: EditDraftStore,
    private val repo: ItemRepository,
) : ViewModel() {
    /** A kept edit: the name to show and the route that resumes it. */
    data class Pending(val name: String, val route: ItemEditRoute)

    private val _pending = MutableStateFlow<Pending?>(null)
    val pending: StateFlow<Pending?> = _pending

    init {
        viewModelScope.launch(Dispatchers.IO) {
            val saved = store.read() ?: return@launch
            val id = saved.editId
            if (id == null) {
                _pending.value = Pending("", ItemEditRoute(resume = true))
                return@launch
            }
            val item = repo.get(id)?.takeIf { it.deletedAt == null }
            if (item == null) store.clear()
            else _pending.value = Pending(item.name, ItemEditRoute(id = id, single = saved.single, resume = true))
        }
    }

    /** Hands the kept edit on to reopen; the draft stays in the store until the edit saves or is undone. */
    fun resume(): ItemEditRoute? = _pending.value?.route.also { _pending.value = null }

    fun discard() {
        _pending.value = null
        viewModelScope.launch(Dispatchers.IO) { store.clear() }
    }
}
