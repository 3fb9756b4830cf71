/*
 * Gives every Context one shared Preferences DataStore named ui_prefs.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The preferencesDataStore delegate keeps a single instance per process for this name, so all
 * callers share one file.
 */
private val Context.uiPrefs by preferencesDataStore(name = "ui_prefs")

/** App-wide DataStore handle for UI prefs. */
internal val Context.uiStore: DataStore<Preferences> get() = this.uiPrefs
