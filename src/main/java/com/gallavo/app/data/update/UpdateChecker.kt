/*
 * Gives every Context one shared preferences DataStore, stored as "update_check", and names the
 * outcomes of one update check.
 */
package com.gallavo.app.data.update

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.updatePrefs by preferencesDataStore(name = "update_check")

/** Internal accessor over the private delegate, so every caller shares the same store. */
internal val Context.updateStore: DataStore<Preferences>
    get() = updatePrefs

/** What one check of the update feed found. */
sealed interface UpdateCheck {
    /** The feed offers a version newer than this build. */
    data class Available(val latest: LatestVersion) : UpdateCheck

    data object UpToDate : UpdateCheck

    /** Offline Mode is on, so nothing was asked. */
    data object Offline : UpdateCheck

    /** The feed could not be reached or read. */
    data class Failed(val reason: String) : UpdateCheck
}
