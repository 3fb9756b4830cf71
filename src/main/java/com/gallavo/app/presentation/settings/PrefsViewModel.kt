/*
 * Feeds the settings pages that keep simple preferences: App Lock (the lock itself, used through
 * the apply helpers), Network & Privacy (Offline Mode and usage analytics in the profile, with
 * the on-device stats that clearStats empties), and Experience Level (the tier of item fields).
 * setPin stores a new app-lock PIN and turns the lock on with it.
 */
package com.gallavo.app.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.security.AppLock
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.model.AppProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PrefsViewModel @Inject constructor(
    private val profiles: ProfileStore,
    private val display: DisplaySettingsStore,
    val lock: AppLock,
    private val repo: ItemRepository,
    val stats: UsageStatsRecorder,
) : ViewModel() {

    val profile: StateFlow<AppProfile?> = profiles.profile.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val tier: StateFlow<Int?> = display.tier.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun setOffline(on: Boolean) = viewModelScope.launch { profiles.update { it.copy(offlineMode = on) } }
    fun setUsageAnalytics(on: Boolean) = viewModelScope.launch { profiles.update { it.copy(usageAnalytics = on) } }
    fun setTier(t: Int) = viewModelScope.launch { display.setTier(t) }

    /** Stores [pin] (four digits) and locks by [method] from now on. */
    fun setPin(pin: String, method: String) = viewModelScope.launch(Dispatchers.Default) {
        lock.setPin(pin)
        applyMethod(this@PrefsViewModel, method)
    }
}
