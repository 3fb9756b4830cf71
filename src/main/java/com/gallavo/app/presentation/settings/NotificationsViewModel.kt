/*
 * Feeds the notification settings: the stored AlertSettings and how often the notification
 * permission was asked for, both as state; update stores a changed copy of the settings and
 * markAsked counts one more ask.
 */
package com.gallavo.app.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.alerts.AlertStore
import com.gallavo.app.domain.model.AlertSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val store: AlertStore,
) : ViewModel() {

    val settings: StateFlow<AlertSettings> = store.settings.stateIn(viewModelScope, SharingStarted.Eagerly, AlertSettings())
    val asked: StateFlow<Int> = store.asked.stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    fun update(change: (AlertSettings) -> AlertSettings) = viewModelScope.launch { store.update(change) }

    fun markAsked() = viewModelScope.launch { store.markAsked() }
}
