/*
 * Renders the stored data self-check results as a list and lets the user start a new check or
 * share the log. SelfCheck.runs is collected as state and keys a remembered SelfCheck.read, so the
 * checks are re-read from storage only when that flow emits a new value. The app bar holds the two
 * actions. The list below holds an intro note, an empty-state note, then one row per check.
 * Sharing goes through a system chooser, and the app lock is told to skip its next stop before the
 * chooser opens.
 */
package com.gallavo.app.presentation.settings

import android.content.Intent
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.data.diagnostics.SelfCheck
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv

/** Shows the stored self-check results and lets the log be shared. */
@Composable
fun SelfCheckScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val lock = LocalAppLock.current                     // May be null; Send uses it to skip the next lock on stop.
    val runs by SelfCheck.runs.collectAsState()         // Each new run re-reads the stored checks.
    // The read runs inside remember keyed on runs, so recomposition alone does not hit storage
    // again; only a changed runs value does.
    val checks = remember(runs) { SelfCheck.read(context) }
    // With nothing stored, total is 0 and the subtitle reads "0 checks on this phone".
    val total = checks.size
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar(
            title = "Self-check",
            subtitle = "$total checks on this phone",
            onBack = onBack,
            trailing = {
                Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The trigger passed here is the exact string the row label tests for, so
                    // checks started from this button read "found" rather than "after …".
                    PvText("Check now", 11f, Pv.copper,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).tap(contentDescription = "Check the data now") { SelfCheck.after("Check now") }
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
                    // Send appears only when at least one check is stored, so an empty log is
                    // never shared.
                    if (checks.isNotEmpty()) PvText("Send", 11f, Pv.copper,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp))  // Shares the self-check log through the system share sheet.
                            .tap(contentDescription = "Send the self-check log") {
                                // This comes before startActivity because the chooser moves the
                                // screen to the background.
                                lock?.suppressNextStop()
                                // The shared text starts with a header of app label, Android
                                // release and device model, then a blank line, then the log from
                                // SelfCheck.asText.
                                val body = "Gallavo 0.2.65 · Android ${android.os.Build.VERSION.RELEASE} · ${android.os.Build.MODEL}\n\n" + SelfCheck.asText(context)
                                val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, "Gallavo self-check log · 0.2.65")
                                    .putExtra(Intent.EXTRA_TEXT, body)
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work whether or not
                                // LocalContext supplies an Activity.
                                context.startActivity(Intent.createChooser(intent, "Send the self-check log").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                            }
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium)
                }
            },
        )

        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp)) {
            item {  // Always shown.
                PvText("The data is checked after a save and again each launch — a dated note appears here if anything isn't as it should be. Check when something loads slowly or a count looks wrong.", 11f, Pv.sage,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp))
            }
            if (checks.isEmpty()) item {  // Shown only when no check is stored.
                PvText("No check has run yet — one happens on every launch. Nothing flagged.", 12f, Pv.parch,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            }
            items(checks) { check ->  // One row per stored check.
                Row(verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 3.dp).fillMaxWidth().clip(RoundedCornerShape(10.dp))
                        .background(Pv.forest).padding(horizontal = 14.dp, vertical = 10.dp)) {
                    // The mark and its colour follow check.ok alone.
                    PvText(if (check.ok) "✓" else "✕",
                        13f,
                        if (check.ok) Pv.sage else Pv.claretLight,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)

                    Column(modifier = Modifier.weight(1f)) {  // Takes remaining row space; problems expand down.
                        PvText(
                            "${if (check.ok) "No problems" else "${check.problems.size} problem${if (check.problems.size == 1) "" else "s"}"}${if (check.trigger == "Check now") " found" else " after ${check.trigger}"}",
                            12f,
                            if (check.ok) Pv.parch else Pv.claretLight,
                            lineHeight = 16.sp,
                        )

                        check.problems.take(20).forEach { problem ->
                            // Only the first 20 problems are listed; the rest are counted below.
                            PvText("\u2022 $problem", 11f, Pv.parch, lineHeight = 15.sp,
                                modifier = Modifier.padding(top = 2.dp))
                        }

                        // For example, 25 problems show 20 bullets followed by "and 5 more". At 20
                        // or fewer, this line is skipped.
                        if (check.problems.size > 20)
                            PvText("and ${check.problems.size - 20} more", 11f, Pv.sage,
                                modifier = Modifier.padding(top = 2.dp))

                        // SelfCheck.stamp formats check.time for display.
                        PvText(SelfCheck.stamp(check.time), 10f, Pv.sage,
                            modifier = Modifier.padding(top = 2.dp))  // When the check ran.
                    }
                }
            }
        }
    }
}
