/*
 * Exposes the "app_prefs" Preferences DataStore internally through a Context getter, while the
 * private preferencesDataStore delegate owns its single instance.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.appPrefs by preferencesDataStore(name = "app_prefs")
internal val Context.appStore: DataStore<Preferences> get() = appPrefs
