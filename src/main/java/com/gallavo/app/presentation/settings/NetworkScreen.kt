/*
 * Settings › Network & Privacy: Offline Mode (no connection leaves the phone while it is on), the
 * internet connection test under it, which goes through the same block, and the on-device usage
 * statistics: whether they are counted, and deleting them.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.data.net.Http
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvToggle
import kotlinx.coroutines.launch

/**
 * Draws nothing until the profile has loaded; the toggles write through the view model and redraw
 * from the profile flow.
 */
@Composable
fun NetworkScreen(onBack: () -> Unit, vm: PrefsViewModel = hiltViewModel()) {
    val p by vm.profile.collectAsState()
    val profile = p ?: return
    val scope = rememberCoroutineScope()
    val toaster = LocalToaster.current
    // Kept as MutableState objects rather than delegated vars so that both can be passed to
    // refreshPing below.
    val ping = remember { mutableStateOf<Http.Ping?>(null) }
    val pinging = remember { mutableStateOf(false) }

    Page("Network & Privacy", onBack = onBack) {
        SectionHeader("Network")
        RowGroup {
            SetRow("Offline Mode", "Nothing leaves the phone: no product look-ups, recall lists, climate, licence or update checks") {
                PvToggle(profile.offlineMode) { vm.setOffline(it) }
            }
            // After a test, its result message replaces the default subtitle.
            SetRow(
                if (pinging.value) "Testing…" else "Test internet connection",
                ping.value?.message ?: "Reaches one server, through Offline Mode's block",
                last = true,
                onClick = {
                    if (!pinging.value) {
                        // Set before the launch and checked just above, so taps during a test
                        // start no second one, and the title reads "Testing…".
                        pinging.value = true
                        scope.launch { refreshPing(ping, pinging) }
                    }
                },
            ) { Arrow() }
        }
        SectionHeader("Privacy")
        RowGroup {
            SetRow("Send usage analytics", "Counts sessions and use on this phone for User Stats; nothing is sent") {
                PvToggle(profile.usageAnalytics) { vm.setUsageAnalytics(it) }
            }
            // Launched in this screen's scope with the toaster passed in, so clearStats can report
            // back once the stats are deleted.
            SetRow("Delete on-device stats", "Empties User Stats", last = true, onClick = { scope.launch { clearStats(vm, toaster) } }) {}
        }
    }
}
