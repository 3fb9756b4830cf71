/*
 * Gives this module one shared Preferences DataStore backed by the export_prefs file.
 */
package com.gallavo.app.data.export

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps a single instance; opening another DataStore on this file fails.
 */
private val Context.exportPrefs: DataStore<Preferences> by preferencesDataStore("export_prefs")

internal val Context.exportStore: DataStore<Preferences>
    get() = exportPrefs
