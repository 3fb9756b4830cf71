/*
 * Gives every Context one shared preferences DataStore stored under the name `scan_prefs`.
 */
package com.gallavo.app.data.barcode

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** Datastore napojený přímo na [android.content.Context]. */
private val Context.scanPrefs: DataStore<Preferences> by preferencesDataStore(name = "scan_prefs")

/**
 * The public alias for the private delegate, so all callers reach one single store instance.
 */
val Context.scanStore: DataStore<Preferences>
    get() = scanPrefs
