/*
 * Gives this module one shared Preferences DataStore backed by the export_prefs file, and the
 * files exports are written to: the cache's exports folder, which the FileProvider shares.
 */
package com.gallavo.app.data.export

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The delegate keeps a single instance; opening another DataStore on this file fails.
 */
private val Context.exportPrefs: DataStore<Preferences> by preferencesDataStore("export_prefs")

internal val Context.exportStore: DataStore<Preferences>
    get() = exportPrefs

object ExportFiles {
    /** A new, empty file of that name in the exports folder, replacing an older one. */
    fun newFile(context: Context, name: String): File =
        File(context.cacheDir, "exports").apply { mkdirs() }.resolve(name).apply { delete() }

    /** The base name stamped with the date and time, e.g. "gallavo-activity-log-2026-05-01-1430.csv". */
    fun fileName(base: String, ext: String): String =
        "$base-${SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.US).format(Date())}.$ext"
}
