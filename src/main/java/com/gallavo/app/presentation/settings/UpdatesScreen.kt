/*
 * Settings › App / About › Updates: the version in use, the daily check for a new one (which
 * notifies once per version and never runs in Offline Mode), and Check now with what it found.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.BuildConfig
import com.gallavo.app.data.update.UpdateCheck
import com.gallavo.app.presentation.common.PvToggle

@Composable
fun UpdatesScreen(onBack: () -> Unit, vm: UpdatesViewModel = hiltViewModel()) {
    val state by vm.state.collectAsState()
    val found = when (val r = vm.result) {
        null -> "Looks for a newer version now"
        is UpdateCheck.Available -> "Version ${r.latest.versionName} is out: ${r.latest.url}"
        UpdateCheck.UpToDate -> "Gallavo is up to date."
        UpdateCheck.Offline -> "Offline Mode is on, so nothing was checked."
        is UpdateCheck.Failed -> "The check failed: ${r.reason}"
    }
    Page("Updates", onBack = onBack) {
        SectionHeader("This version")
        RowGroup {
            SetRow("Gallavo", "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})", last = true) {}
        }
        SectionHeader("Checking")
        RowGroup {
            SetRow("Check daily", "Once a day, and a notification when there is a new version") {
                PvToggle(state?.daily ?: true) { vm.setDaily(it) }
            }
            SetRow(if (vm.checking) "Checking…" else "Check now", found, last = true, onClick = vm::check) { Arrow() }
        }
    }
}
