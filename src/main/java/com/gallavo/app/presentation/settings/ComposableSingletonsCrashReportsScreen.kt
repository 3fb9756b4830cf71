/*
 * Holds two lazy list item bodies as fixed object fields for the crash reports screen. One emits
 * an explanatory paragraph: what a saved crash report holds, and that nothing is sent unless the
 * user sends it. The other emits a faded empty-state line. Both ignore their LazyItemScope
 * receiver.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

object ComposableSingletonsCrashReportsScreen {
    /**
     * Paragraph item: text at size 11 with 20dp side padding, 4dp above and 10dp below, so it sits
     * closer to what precedes it than to what follows.
     */
    internal val explanation: @Composable LazyItemScope.() -> Unit = {
        PvText(
            "When Gallavo crashes, the error is saved here before the app closes. Send a report to Gallavo so the problem can be fixed. Reports hold the app and Android versions, the phone model and the error; none of your inventory is added. Nothing is sent unless you send it.",
            11.0f,
            Pv.sage,
            Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 10.dp),
            lineHeight = 16.sp,
        )
    }

    /**
     * Empty-state item that shows 'No crashes saved.' at size 12, with 20dp horizontal and 8dp
     * vertical padding.
     */
    internal val noCrashes: @Composable LazyItemScope.() -> Unit = {
        // copy replaces the sage's alpha with 0.7 rather than scaling it.
        PvText("No crashes saved.", 12.0f, Pv.sage.copy(alpha = 0.7f), Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
    }
}
