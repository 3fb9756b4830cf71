/*
 * Removes every key from the given mutable preferences, not only the alert entries.
 */
package com.gallavo.app.data.alerts

import androidx.datastore.preferences.core.MutablePreferences

internal class AlertStoreClear : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.clear()
    }
}
