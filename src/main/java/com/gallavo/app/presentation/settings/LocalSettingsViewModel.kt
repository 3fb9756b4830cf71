/*
 * Feeds Local Settings: the stored town, state and climate, saving what is typed, and Look up,
 * which finds the town through Open-Meteo in the profile's region and stores its coordinates and
 * climate. busy is set while a look-up runs; message says what it found or why it failed.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.LocalData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class LocalSettingsViewModel @Inject constructor(
    private val store: LocalStore,
    private val profiles: ProfileStore,
) : ViewModel() {

    val data: StateFlow<LocalData?> = store.data.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    var busy by mutableStateOf(false)
        private set
    var message by mutableStateOf<String?>(null)
        private set

    fun save(d: LocalData) = viewModelScope.launch { store.save(d) }

    /** Looks [d]'s town up and stores what was found. */
    fun fetch(d: LocalData) {
        if (busy) return
        busy = true
        message = null
        viewModelScope.launch {
            message = when (val r = store.fetch(d, profiles.profile.first().region)) {
                is LocalStore.Fetch.Done -> "Found ${r.where}. Its climate is saved."
                is LocalStore.Fetch.Failed -> r.message
            }
            busy = false
        }
    }
}
