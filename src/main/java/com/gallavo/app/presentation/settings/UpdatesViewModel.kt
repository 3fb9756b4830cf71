/*
 * Feeds App / About › Updates: whether the daily update check is on, and one check on demand
 * (Check now) whose outcome is shown until the next one; checking is set while it runs.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.update.UpdateCheck
import com.gallavo.app.data.update.UpdateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class UpdatesViewModel @Inject constructor(
    private val repo: UpdateRepository,
) : ViewModel() {

    val state: StateFlow<UpdateRepository.State?> = repo.state.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    var checking by mutableStateOf(false)
        private set

    /** The last Check now's outcome, null before one. */
    var result by mutableStateOf<UpdateCheck?>(null)
        private set

    fun setDaily(on: Boolean) = viewModelScope.launch { repo.setDaily(on) }

    fun check() {
        if (checking) return
        checking = true
        viewModelScope.launch {
            result = repo.check()
            checking = false
        }
    }
}
