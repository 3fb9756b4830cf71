package com.gallavo.app.data.backup

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

// Backup state, kept in its own preferences file.
private val Context.backupPrefs by preferencesDataStore(name = "backup_prefs")
