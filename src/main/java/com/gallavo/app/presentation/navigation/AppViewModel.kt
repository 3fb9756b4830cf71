/*
 * The app-wide view model of MainActivity: whether first-run setup is done, read from the stored
 * profile, which decides where the app opens (onboarding for a new install, else Home) and sends
 * the app back to onboarding when Settings restarts it.
 */
package com.gallavo.app.presentation.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.settings.ProfileStore
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class AppViewModel @Inject constructor(
    private val repo: ItemRepository,
    private val profiles: ProfileStore,
    private val db: GallavoDatabase,
) : ViewModel() {
    /** Null until the profile has been read; then whether onboarding has been completed. */
    val onboarded: StateFlow<Boolean?> = profiles.profile.map { it.onboarded }.distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
}
