/*
 * Removes every key from the given mutable preferences, including keys outside the display
 * settings.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Empties every display settings key, so the next reads of the display settings, search options
 * and tier fall back to their defaults.
 */
internal fun clearDisplaySettings(prefs: MutablePreferences) {
    prefs.clear()
}
