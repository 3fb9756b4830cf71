/*
 * Keeps Boolean toggles in composable state backed by a private preferences file. Each key gets a
 * remembered state that starts from the stored value. A launched effect watches that state and
 * writes later changes back to disk.
 */
package com.gallavo.app.presentation.add

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext

/**
 * SharedPreferences-backed "remember this toggle's value across app
 * launches" helper. Works like `remember { mutableStateOf(...) }` but
 * persists to disk so the value survives a cold start.
 *
 * Keys are bare `String`s; distinct keys keep the stored values apart.
 */
object CardMemory {
    private const val FILE = "edit_cards"

    @Composable
    fun shown(key: String, default: Boolean = true): MutableState<Boolean> {
        // The application context ties the preferences handle to the app rather than to the
        // hosting activity.
        val context = LocalContext.current.applicationContext
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        // Keyed on key, so a changed key re-reads its own stored value instead of keeping the old
        // state.
        val state = remember(key) { mutableStateOf(prefs.getBoolean(key, default)) }
        LaunchedEffect(key) {
            // snapshotFlow emits the current value first and then each change. For an unstored key
            // with default true, the first true is skipped. A switch to false writes false, and
            // from then on every value is written.
            snapshotFlow { state.value }.collect { v ->
                // Skip writing the default for a key that was never stored.
                if (v != default || prefs.contains(key)) {
                    prefs.edit().putBoolean(key, v).apply()
                }
            }
        }
        return state
    }
}
