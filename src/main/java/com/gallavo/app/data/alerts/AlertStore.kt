/*
 * Gives code in this module a Context extension for one preferences DataStore stored under the
 * name alert_prefs.
 */
package com.gallavo.app.data.alerts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.alertPrefs: DataStore<Preferences> by preferencesDataStore(name = "alert_prefs")

/**
 * Internal accessor over the private delegate, so every caller shares the same store.
 */
internal val Context.alertStore: DataStore<Preferences>
    get() = alertPrefs
