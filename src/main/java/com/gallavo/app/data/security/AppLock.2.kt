/*
 * Declares a file-private preferences DataStore named lock_prefs on any Context.
 */
package com.gallavo.app.data.security

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

private val Context.lockPrefs by preferencesDataStore(name = "lock_prefs")
