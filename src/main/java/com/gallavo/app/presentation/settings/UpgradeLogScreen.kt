/*
 * Shows the database upgrade log kept on this device as a scrolling list, and lets the user send
 * it as plain text through the system chooser. UpgradeLogScreen reads the entries once with
 * UpgradeLog.read, shows how many there are in the app bar, and offers Send only when the list is
 * not empty. Tapping Send first calls suppressNextStop on the app lock, then shareLog. shareLog
 * builds the message by putting the Android release and device model ahead of UpgradeLog.asText.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.data.database.migration.UpgradeLog
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv

/** Opens the system share sheet with the upgrade log as plain text. */
fun shareLog(context: Context) {
    // The message body opens with one header line giving Build.VERSION.RELEASE and Build.MODEL,
    // then a blank line, then the whole log text, so the reader sees device details before any
    // entry.
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, "Gallavo database upgrade log · 0.2.65")
        .putExtra(
            Intent.EXTRA_TEXT,
            "Gallavo 0.2.65 · Android ${Build.VERSION.RELEASE} " +
                "· ${Build.MODEL}\n\n${UpgradeLog.asText(context)}",
        )
    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
    // not an Activity. Wrapping the intent in a chooser makes the user pick the target app each
    // time.
    context.startActivity(
        Intent.createChooser(intent, "Send the upgrade log").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}

@Composable
fun UpgradeLogScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // May be null where no AppLock is provided.
    val lock = LocalAppLock.current
    // remember keeps this list across recompositions, so the log is read once each time the screen
    // enters composition. Entries written while the screen stays open appear only after it is
    // reopened.
    val log = remember { UpgradeLog.read(context) }

    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Database Upgrade Log", "${log.size} entries on this phone", onBack) {
            // The Send action exists only when the log has at least one entry, so an empty log can
            // never be shared.
            if (log.isNotEmpty()) PvText("Send", 11f, Pv.copper,
                Modifier.clip(RoundedCornerShape(8.dp)).tap(contentDescription = "Send the upgrade log", onClick = {
                        // Keep the lock from engaging while the share sheet is in front
                        lock?.suppressNextStop()
                        shareLog(context)
                    }).padding(horizontal = 8.dp, vertical = 6.dp), FontWeight.SemiBold)
        }
        // The intro text is always the first item. After it comes either the empty-state note or
        // one row per entry, never both.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp)) {
            item {
                PvText("Every time Gallavo has upgraded its own database to a new version, on this phone. " +
                    "Green means it worked. The log is kept on this device and is not sent anywhere by itself " +
                    "— but if something restored a backup or lost data so a screen returns empty, use Send " +
                    "above and include it.", 11f, Pv.sage, Modifier.padding(14.dp))
            }
            if (log.isEmpty()) item {
                PvText("Nothing logged yet — if no upgrade has run on this phone since this build was " +
                    "installed, it will show here the next time one does.", 12f, Pv.sage,
                    Modifier.padding(horizontal = 14.dp, vertical = 6.dp))
            }
            items(log) { e ->
                Row(Modifier.padding(horizontal = 16.dp, vertical = 3.dp).fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp)).background(Pv.forest).padding(horizontal = 14.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    // e.ok picks both the mark and its colour: a sage tick for success, a
                    // claretLight cross for failure. The entry text below turns claretLight as
                    // well on failure.
                    PvText(if (e.ok) "✓" else "✕", 13f,
                        if (e.ok) Pv.sage else Pv.claretLight, fontWeight = FontWeight.Bold)
                    // weight(1f) gives this column the width left after the mark, so long entry
                    // text wraps instead of pushing the row wider.
                    Column(Modifier.weight(1f)) {
                        PvText(e.text, 12f, if (e.ok) Pv.parch else Pv.claretLight,
                            lineHeight = 16.sp)
                        // The entry's time is formatted by UpgradeLog.stamp and shown under the
                        // text in smaller type.
                        PvText(UpgradeLog.stamp(e.time), 10f, Pv.sage, Modifier.padding(top = 2.dp))
                    }
                }
            }
        }
    }
}
