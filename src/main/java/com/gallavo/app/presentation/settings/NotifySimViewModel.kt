/*
 * Posts a simulated alert of the chosen kind, built from up to five randomly picked named items in
 * the repository and the current alert settings. Each call runs in viewModelScope and reports its
 * outcome through message, which the screen observes.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.data.alerts.AlertStore
import com.gallavo.app.data.repository.ItemRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Host for the notification simulator. It posts with real items and the live alert
 * settings, so a simulated alert is built the same way as a real one.
 */
@HiltViewModel
class NotifySimViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repo: ItemRepository,
    private val alerts: AlertStore,
) : ViewModel() {

    /**
     * Stays null until the first post finishes. After that it always holds the text from the
     * latest finished call, which overwrites any earlier one.
     */
    val message = MutableStateFlow<String?>(null)

    fun post(kind: NotifySim.Kind): Job =
        viewModelScope.launch {
            // first() takes one snapshot of the live list instead of collecting it. Blank names
            // are dropped, then shuffle and take(5) give a random subset of at most five items,
            // which may be empty.
            val items = repo.observeLive().first().filter { it.name.isNotBlank() }.shuffled().take(5)
            // Without permission to post, the call returns here and never reads the settings.
            if (!AlertNotifier.canPost(context)) {
                message.value =
                    "Notifications are off for Gallavo. Turn them on, then try again."
                return@launch
            }
            val settings = alerts.settings.first()
            val posted = NotifySim.post(context, kind, items, settings)
            // A false result from NotifySim.post selects the no-items text.
            message.value = if (posted) "Posted: ${kind.label}" else "There are no items to use. Load sample or test data first."
        }
}
