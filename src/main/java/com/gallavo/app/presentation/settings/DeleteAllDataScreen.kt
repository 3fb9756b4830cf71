/*
 * Settings › App / About › Delete all data: returns Gallavo to how it was when first installed
 * (every item, photo, setting and log, and the licence on this phone). Typing DELETE enables the
 * button; once everything is gone Gallavo closes. Backups saved outside the app are kept.
 */
package com.gallavo.app.presentation.settings

import android.os.Process
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.licence.activity
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.launch

/**
 * The delete runs only after the user types DELETE and taps the button; after deleteAllData
 * returns, the app closes its activities and ends its own process.
 */
@Composable
fun DeleteAllDataScreen(onBack: () -> Unit, vm: SettingsViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var typed by remember { mutableStateOf("") }
    // Becomes true on the first accepted tap and stays true, so later taps do nothing while the
    // delete runs.
    var deleting by remember { mutableStateOf(false) }
    Page("Delete all data", onBack = onBack) {
        Column(Modifier.padding(16.dp)) {
            PvText(
                "This returns Gallavo to how it was when first installed: every item, location, photo, " +
                    "setting and log, and the licence on this phone, are deleted. It can\u2019t be undone. " +
                    "Backups saved outside the app are kept. Gallavo closes when it is done.",
                12.5f, Pv.parch, lineHeight = 18.sp,
            )
            PvText("Type DELETE to confirm", 11f, Pv.sage, Modifier.padding(top = 16.dp, bottom = 6.dp))
            PvInput(typed, { typed = it }, Modifier.fillMaxWidth(), "DELETE")
            // Trimmed, so " DELETE " counts, but the match is case-sensitive, so "delete" does
            // not; `ready` is false again once deleting starts.
            val ready = typed.trim() == "DELETE" && !deleting
            PvButton(
                if (deleting) "Deleting…" else "Delete all data",
                {
                    // The button can always be tapped, and only its Muted style makes it look
                    // disabled, so this check is what actually blocks an early or repeated delete.
                    if (ready) {
                        deleting = true
                        // rememberCoroutineScope is cancelled when this screen leaves composition,
                        // so the launched work belongs to this screen.
                        scope.launch {
                            vm.deleteAllData()
                            // finishAffinity closes this task's activities and is skipped if no
                            // activity is found; killProcess then ends the process, so no state
                            // held in memory carries on after the data is gone.
                            activity(context)?.finishAffinity()
                            Process.killProcess(Process.myPid())
                        }
                    }
                },
                Modifier.padding(top = 14.dp).fillMaxWidth(),
                if (ready) PvButtonStyle.Primary else PvButtonStyle.Muted,
            )
        }
    }
}
