/*
 * Hands what a notification or a scan asks to show on to the screens. open reads the tap of one of
 * the app's own notifications (stamped by IntentToken; any other intent is ignored): an alert
 * kind's name opens Items sorted for that kind (listSort), "Recalls" opens Item Recalls, and screen
 * holds that route until the nav host opens it. itemsLocation is the location whose items a scan
 * opened. Each value is taken once and set back to null.
 */
package com.gallavo.app.presentation.navigation

import android.content.Context
import android.content.Intent
import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.data.security.IntentToken
import com.gallavo.app.domain.model.AlertKind
import kotlinx.coroutines.flow.MutableStateFlow

object AlertRouter {
    val listSort = MutableStateFlow<AlertKind?>(null)
    val itemsLocation = MutableStateFlow<String?>(null)
    val screen = MutableStateFlow<Any?>(null)

    /** Takes the request of a notification's tap from [intent]; false when it holds none of ours. */
    fun open(context: Context, intent: Intent): Boolean {
        val what = intent.getStringExtra(AlertNotifier.EXTRA_OPEN) ?: return false
        // Taken off the intent so that a recreated activity does not open it again.
        intent.removeExtra(AlertNotifier.EXTRA_OPEN)
        if (!IntentToken.valid(context, intent)) return false
        if (what == "Recalls") {
            screen.value = ItemRecallsRoute
            return true
        }
        val kind = AlertKind.entries.firstOrNull { it.name == what } ?: return false
        listSort.value = kind
        screen.value = ItemsRoute
        return true
    }
}
