/*
 * Feeds the Visual Guides: the detail level (🌱 1, 🎒 2, 🛡️ 3), which decides whether the 🎞️
 * links beside fields show, and the inventory display settings, so a guide can say which grouping
 * the user has chosen.
 */
package com.gallavo.app.presentation.guides

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.domain.model.DisplaySettings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class GuidesViewModel @Inject constructor(
    display: DisplaySettingsStore,
) : ViewModel() {
    val tier: StateFlow<Int> = display.tier
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 3)

    val settings: StateFlow<DisplaySettings> = display.settings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DisplaySettings())
}
