/*
 * First-run setup: each answer is written to the profile as it is given, so a restarted setup
 * starts from the answers kept. finish sets the detail level that the experience chosen asks for
 * (beginner 1, getting the hang of it 2, power user 3) and marks setup done, which takes the app
 * to Home.
 */
package com.gallavo.app.presentation.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.Living
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val store: ProfileStore,
    private val display: DisplaySettingsStore,
    repo: ItemRepository,
) : ViewModel() {

    /** The profile as answered so far; null until read. */
    val profile: StateFlow<AppProfile?> = store.profile
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun update(change: (AppProfile) -> AppProfile) = viewModelScope.launch { store.update(change) }

    /** Ends setup; [done] runs once it is stored. */
    fun finish(done: () -> Unit = {}) = viewModelScope.launch {
        val p = store.profile.first()
        display.setTier(Living.EXPERIENCE.indexOfFirst { it.key == p.experience }.coerceAtLeast(0) + 1)
        store.update { it.copy(onboarded = true) }
        done()
    }
}
