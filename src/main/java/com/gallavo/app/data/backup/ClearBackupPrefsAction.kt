/*
 * Clears every stored key, so each backup setting reads back as its default.
 */
package com.gallavo.app.data.backup

import androidx.datastore.preferences.core.MutablePreferences

/** The clear-all action: empty the whole preferences file so every setting reads back as its default. */
internal class ClearBackupPrefsAction {

    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs.clear()
    }
}
