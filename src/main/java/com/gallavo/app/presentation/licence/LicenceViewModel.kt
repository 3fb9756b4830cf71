/*
 * Bridges the licence screen to the licence repository and display settings: it exposes the
 * repository's licence state, the stored ad placements, and Compose state for the running action
 * and its outcome. Each licence action goes through run, which marks busy, launches the repository
 * call in viewModelScope, stores the outcome in result, then clears busy.
 */
package com.gallavo.app.presentation.licence

import android.app.Activity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.licence.LicenceResult
import com.gallavo.app.data.licence.LicenceState
import com.gallavo.app.data.settings.DisplaySettingsStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class LicenceViewModel @Inject constructor(
    val repo: LicenceRepository,
    private val display: DisplaySettingsStore,
) : ViewModel() {

    /** The ad placements stored in the home preferences.
     * `null` until the stored value is read. */
    val adPlaces = display.home
        .map { it.adPlaces }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Replaces the whole list and copies the other home fields unchanged; returns the launched
     * Job.
     */
    fun setAdPlaces(places: List<String>) = viewModelScope.launch {
        display.updateHome { it.copy(adPlaces = places) }
    }

    /**
     * The repository's own flow, exposed directly rather than copied.
     */
    val state: StateFlow<LicenceState> = repo.state

    /** Which action is in flight, or `null` when none is. */
    var busy by mutableStateOf<String?>(null)
        private set

    /** The last action's outcome. */
    var result by mutableStateOf<LicenceResult?>(null)

    /** Runs one licence action at a time and records its outcome; failures become a [LicenceResult.Problem]. */
    private fun run(which: String, block: suspend () -> LicenceResult) {
        // A call made while another action runs is dropped, not queued.
        if (busy != null) return
        // Set before launching, so a second call arriving before the coroutine starts is still
        // turned away.
        busy = which
        viewModelScope.launch {
            // A thrown error's message becomes the outcome, with fixed fallback text when the
            // message is null.
            result = runCatching { block() }
                .getOrElse { LicenceResult.Problem(it.message ?: "Something went wrong.") }
            // Cleared only after result is stored, and still reached when the block throws,
            // because runCatching catches the error.
            busy = null
        }
    }

    fun activateKey(key: String) = run("key") { repo.activateKey(key) }
    /**
     * Shares the "key" label with activateKey, so busy alone cannot tell the two apart.
     */
    fun moveHere(key: String) = run("key") { repo.moveHere(key) }
    fun activateCode(code: String) = run("code") { repo.activateCode(code) }
    fun verifyNow() = run("verify") { repo.verifyNow() }
    fun restore() = run("restore") { repo.restore() }
    fun transferOut() = run("transfer") { repo.transferOut() }
    fun buyWithPlay(activity: Activity) = run("play") { repo.buyWithPlay(activity) }

    /** Lets the repository run its check if one is due. */
    fun checkIfDue() = viewModelScope.launch { repo.checkIfDue() }

    /** Dismisses the licence notice. */
    fun dismissNotice() = repo.dismissNotice()
}
