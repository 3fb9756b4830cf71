/*
 * Deliberately raises one of six kinds of uncaught failure so that crash reporting can be
 * exercised; crash picks the failure from Kind and, for most kinds, posts it to the main looper,
 * so the throw happens after crash has returned rather than inside the caller.
 *
 * Shows a settings row that leads, through two dialogs in turn, to a deliberate crash of the app.
 * Tapping the row sets choosing, which opens a picker listing every CrashTest.Kind. Tapping a kind
 * closes the picker and stores that kind in chosen, which opens a confirmation naming it. Only
 * Crash on that confirmation calls CrashTest.crash; every Cancel or dismiss just clears the state
 * that opened its dialog.
 */
package com.gallavo.app.presentation.settings

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.SettingsRow
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CrashTest {

    /**
     * label and detail are human-readable text that describes each failure.
     */
    enum class Kind(val label: String, val detail: String) {
        Main("Main thread", "An error on the screen's own thread, the most common crash"),
        Background("Background thread", "An error on a plain background thread"),
        Coroutine("Coroutine", "An error in background work nobody waits for"),
        Null("Null value", "Reading something that isn't there (NullPointerException)"),
        Stack("Stack overflow", "A function that calls itself forever"),
        Memory("Out of memory", "Takes memory until the phone refuses any more"),
    }

    fun crash(kind: Kind) {
        val why = "Admin crash test: ${kind.label}"
        when (kind) {
            Kind.Main -> Handler(Looper.getMainLooper()).post { throw IllegalStateException(why) }
            Kind.Background -> Thread(
                { throw IllegalStateException(why) }, "crash-test",
            ).start()
            // Nothing joins this job and the scope has no exception handler, so the failure
            // propagates as uncaught.
            Kind.Coroutine -> CoroutineScope(Dispatchers.IO).launch { throw IllegalStateException(why) }
            Kind.Null -> Handler(Looper.getMainLooper()).post {
                val absent: String? = System.getProperty("gallavo.none")
                absent!!.length
            }
            Kind.Stack -> Handler(Looper.getMainLooper()).post { deeper(0) }
            Kind.Memory -> Handler(Looper.getMainLooper()).post {
                val holding = mutableListOf<ByteArray>()
                // Each pass adds 32 * 1024 * 1024 = 33,554,432 bytes, and the list keeps every
                // block reachable so none can be reclaimed.
                while (true) holding.add(ByteArray(32 * 1024 * 1024))
            }
        }
    }

    // Recurses without end until the stack overflows.
    private fun deeper(n: Int): Int = deeper(n + 1) + 1
}

@Composable
fun CrashTestRow() {
    // True only while the kind picker is open; the row's click sets it, and Cancel, dismiss or
    // picking a kind clears it.
    var choosing by remember { mutableStateOf(false) }
    // The kind awaiting confirmation, or null when no confirmation dialog is shown.
    var chosen by remember { mutableStateOf<CrashTest.Kind?>(null) }

    SettingsRow(
        emoji = "\uD83D\uDCA5",
        title = "Crash the app",
        subtitle = "Test the crash reports: pick a kind of crash",
        color = Pv.claretLight,
        onClick = { choosing = true },
    )

    if (choosing) {
        PvDialog(
            title = "Which crash?",
            message = buildAnnotatedString {
                append(
                    "The app closes. Open it again and the crash report is in " +
                        "Settings › App / About › Crash reports."
                )
            },
            buttons = listOf(DialogButton("Cancel", onClick = { choosing = false })),
            onDismiss = { choosing = false },
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // One tappable card per kind, in the order of Kind.entries. The tap clears
                // choosing and sets chosen in one step, so the picker closes as the confirmation
                // opens and the two never show together.
                for (kind in CrashTest.Kind.entries) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(9.dp))
                            .background(Pv.white(0.06f))
                            .tap(contentDescription = kind.label) { choosing = false; chosen = kind }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        PvText(kind.label, fontSize = 12f, color = Pv.parch, fontWeight = FontWeight.Bold)
                        PvText(kind.detail, fontSize = 10f, color = Pv.sage, lineHeight = 14.sp)
                    }
                }
            }
        }
    }

    // let gives a non-null kind for the body and the Crash action. That action clears chosen
    // before calling CrashTest.crash, so the dialog is already closed if the call returns.
    chosen?.let { kind ->
        PvDialog(
            title = "Crash the app now?",
            message = buildAnnotatedString {
                // The label is lowercased because it sits mid-sentence.
                append("Gallavo closes straight away with a ${kind.label.lowercase()} ")
                append("crash. Nothing is lost: everything is already saved.")
            },
            buttons = listOf(
                DialogButton("Cancel", onClick = { chosen = null }),
                DialogButton(
                    "Crash",
                    color = Pv.claretLight,
                    onClick = { chosen = null; CrashTest.crash(kind) },
                ),
            ),
            onDismiss = { chosen = null },
        )
    }
}
