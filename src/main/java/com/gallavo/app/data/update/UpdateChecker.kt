/*
 * Gives every Context one shared preferences DataStore, stored as "update_check".
 */
package com.gallavo.app.data.update

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

private val Context.updatePrefs by preferencesDataStore(name = "update_check")
