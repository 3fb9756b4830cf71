/*
 * Provides the module-internal Preferences DataStore stored under the name "local_prefs"; the
 * private delegate keeps one instance per process.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.localPrefs by preferencesDataStore(name = "local_prefs")
internal val Context.localStore: DataStore<Preferences> get() = localPrefs
