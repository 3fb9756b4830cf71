/*
 * Gives the accessibility settings one action, setting the display tier to 1 in viewModelScope.
 */
package com.gallavo.app.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.settings.DisplaySettingsStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * DisplaySettingsStore comes through constructor injection, and any write still running is
 * cancelled when the ViewModel is cleared.
 */
@HiltViewModel
class AccessibilityViewModel @Inject constructor(
    private val display: DisplaySettingsStore,
) : ViewModel() {

    /** Switches the display to the simplest tier (tier 1). */
    fun simplest(): Job =
        viewModelScope.launch { display.setTier(1) }
}
