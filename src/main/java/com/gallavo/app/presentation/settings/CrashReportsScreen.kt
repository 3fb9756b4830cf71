/*
 * Settings › App / About › Crash reports: the crashes CrashLog saved on this phone, newest first.
 * Tapping one shows the whole report, which can be sent (through the system's share sheet; the
 * app lock skips that stop) or deleted. Nothing is sent unless the user sends it.
 */
package com.gallavo.app.presentation.settings

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.data.diagnostics.CrashLog
import com.gallavo.app.data.diagnostics.SelfCheck
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv

/**
 * Shows the saved crash reports as a lazy list in which at most one report is expanded at a time,
 * because `open` holds a single file name; tapping the expanded report again collapses it.
 */
@Composable
fun CrashReportsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val lock = LocalAppLock.current
    // Bumped by a delete, so the list is read again.
    var version by remember { mutableIntStateOf(0) }
    // Keyed on `version`, so CrashLog.reports is read again only when a delete bumps it; other
    // recompositions reuse the same list, and reports saved while the screen is open appear only
    // after that.
    val reports = remember(version) { CrashLog.reports(context) }
    // File name of the expanded report, or null when all are collapsed; the same names are the
    // LazyColumn keys below, which must be unique, so each report needs its own file name.
    var open by remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle counts the list read above, so after a delete it drops by one, for example
        // from "3 saved on this phone" to "2 saved on this phone".
        PvAppBar("Crash reports", "${reports.size} saved on this phone", onBack)
        LazyColumn(Modifier.fillMaxSize()) {
            item(content = ComposableSingletonsCrashReportsScreen.explanation)
            // The explanation item is always first; the no-crashes message is added only when the
            // list is empty.
            if (reports.isEmpty()) item(content = ComposableSingletonsCrashReportsScreen.noCrashes)
            items(reports, key = { it.file.name }) { r ->
                val shown = open == r.file.name
                Column(
                    Modifier.padding(horizontal = 12.dp, vertical = 4.dp).fillMaxWidth().background(Pv.forest)
                        .tap { open = if (shown) null else r.file.name }.padding(12.dp),
                ) {
                    // A collapsed title is cut to two lines, and an expanded one has no line
                    // limit.
                    PvText(r.title, 12.5f, Pv.parch, fontWeight = FontWeight.Medium, maxLines = if (shown) Int.MAX_VALUE else 2)
                    PvText(SelfCheck.stamp(r.time), 10.5f, Pv.sage)
                    if (shown) {
                        PvText(r.text, 10f, Pv.sage, Modifier.padding(top = 8.dp), lineHeight = 14.sp)
                        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                            PvText("Send", 12.5f, Pv.copper, Modifier.tap {
                                // Called before the chooser starts, so the stop it is meant to
                                // skip is the one the share sheet causes.
                                lock?.suppressNextStop()
                                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, "Gallavo crash report")
                                    .putExtra(Intent.EXTRA_TEXT, r.text)
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
                                // LocalContext is not an Activity context.
                                context.startActivity(Intent.createChooser(send, "Send crash report").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }, FontWeight.Bold)
                            // Removes the report, clears `open` so no removed name stays selected,
                            // then bumps `version` so the list above is read again.
                            PvText("Delete", 12.5f, Pv.claretLight, Modifier.tap { CrashLog.delete(r); open = null; version++ }, FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}
