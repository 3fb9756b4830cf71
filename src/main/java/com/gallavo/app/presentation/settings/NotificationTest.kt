/*
 * Renders a collapsible settings section that lists every NotifySim.Kind and hands the tapped kind
 * to the view model's post method. The header row flips a saved open flag, and while it is closed
 * the function returns before the list is composed. When the view model's message flow holds a
 * text, it appears below the list. On API 33 and later, a button to request the notification
 * permission shows until AlertNotifier.canPost reports true or the permission dialog has returned
 * once.
 */
package com.gallavo.app.presentation.settings

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.SettingsRow
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/**
 * Expandable settings row that posts each notification kind on demand, with a prompt to grant
 * the notification permission when posting is not yet allowed.
 */
@Composable
fun NotificationTestRows(vm: NotifySimViewModel = hiltViewModel()) {
    val context = LocalContext.current
    // rememberSaveable keeps the section expanded across configuration changes and process
    // recreation.
    var open by rememberSaveable { mutableStateOf(false) }
    // Plain remember, so after a configuration change or after leaving composition the permission
    // button can show again if posting is still not allowed.
    var asked by remember { mutableStateOf(false) }
    // The callback ignores the granted flag, so any answer, including a denial, hides the button
    // for as long as this state lives.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { asked = true }
    // Lifecycle-aware collection stops reading the flow while the screen is below STARTED; a null
    // value draws no message.
    val msg by vm.message.collectAsStateWithLifecycle()

    SettingsRow(
        emoji = "\uD83D\uDD14",
        title = "Simulate notifications",
        subtitle = if (open) "Tap one to post it now" else "Post each kind of notification, as the app would",
        onClick = { open = !open },
    )
    // Returning early inside a composable skips the list entirely, so nothing below is composed
    // while the section is collapsed.
    if (!open) return

    androidx.compose.foundation.layout.Column(
        Modifier.padding(horizontal = 14.dp).fillMaxWidth(),
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(5.dp),
    ) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions the
        // request button is never shown.
        if (!AlertNotifier.canPost(context) && Build.VERSION.SDK_INT >= 33 && !asked) {
            PvText(
                "Allow notifications",
                fontSize = 11f,
                color = Pv.deep,
                modifier = Modifier.clip(RoundedCornerShape(9.dp)).background(Pv.copper).tap {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }.padding(horizontal = 12.dp, vertical = 7.dp),
                fontWeight = FontWeight.Bold,
            )
        }
        // Rows follow the declaration order of the enum entries, and each tap calls vm.post with
        // that entry.
        NotifySim.Kind.entries.forEach { kind ->
            androidx.compose.foundation.layout.Row(
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(9.dp)).background(Pv.white(0.05f)).tap(
                    contentDescription = "Post: ${kind.label}",
                    onClick = { vm.post(kind) },
                ).padding(horizontal = 12.dp, vertical = 8.dp),
            ) {
                PvText(kind.icon, fontSize = 15f, color = Pv.parch, modifier = Modifier.size(28.dp))
                androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
                    PvText(kind.label, fontSize = 12f, color = Pv.parch, fontWeight = FontWeight.Bold)
                    PvText(kind.detail, fontSize = 10f, color = Pv.sage, lineHeight = 14.sp)
                }
            }
        }
        // Shown only while the view model exposes a non-null message.
        msg?.let { PvText(it, fontSize = 11f, color = Pv.copper, fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 2.dp)) }
    }
}
