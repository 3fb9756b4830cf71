/*
 * Loads and leaves the sample household (SampleLoader) for the sample-data card, its dialogs and
 * the loading overlay. The load's progress, its step label and any error are kept once for the
 * whole app, so the overlay shows the same load whichever screen's view model started it. Which
 * set is loaded and what was dismissed come from SampleMode; locked says adding is off.
 */
package com.gallavo.app.presentation.common

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.sample.SampleData
import com.gallavo.app.data.sample.SampleLoader
import com.gallavo.app.data.sample.SampleLock
import com.gallavo.app.data.sample.SampleMode
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SampleViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val mode: SampleMode,
    private val loader: SampleLoader,
    lock: SampleLock,
) : ViewModel() {

    val active: StateFlow<Boolean> = mode.active.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    val dismissed: StateFlow<Boolean> = mode.dismissed.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), true)
    val testData: StateFlow<Boolean> = mode.testData.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    val testDismissed: StateFlow<Boolean> = mode.testDismissed.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    val locked: Flow<Boolean> = lock.locked

    /** How far a load or exit has got (0..1); null while none runs. */
    val progress: StateFlow<Float?> = PROGRESS
    /** What the load is doing, without trailing dots. */
    val label: StateFlow<String> = LABEL
    /** Why the last load or exit failed, until the dialog clears it. */
    val error: MutableStateFlow<String?> = ERROR

    fun start(set: String = SampleData.MODEL) {
        if (!SampleData.has(context, set)) ERROR.value = "This build has no sample data." else run { loader.start(set, ::report) }
    }

    fun end() = run { loader.end(::report) }

    fun dismiss() = viewModelScope.launch { mode.dismiss() }

    fun dismissTest() = viewModelScope.launch { mode.dismissTest() }

    private fun run(work: suspend () -> Unit) {
        if (PROGRESS.value != null) return
        viewModelScope.launch {
            report(0f, "")
            try { work() } catch (e: CancellationException) { throw e } catch (e: Exception) { ERROR.value = e.message ?: e.toString() }
            finally { PROGRESS.value = null }
        }
    }

    private fun report(p: Float, text: String) {
        PROGRESS.value = p
        LABEL.value = text.trimEnd('…', '.')
    }

    private companion object {
        val PROGRESS = MutableStateFlow<Float?>(null)
        val LABEL = MutableStateFlow("")
        val ERROR = MutableStateFlow<String?>(null)
    }
}
