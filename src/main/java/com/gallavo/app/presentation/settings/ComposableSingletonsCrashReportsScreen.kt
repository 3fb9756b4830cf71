/*
 * Holds two lazy list item bodies as fixed object fields for the crash reports screen. One emits
 * an explanatory paragraph: what a saved crash report holds, and that nothing is sent unless the
 * user sends it. The other emits a faded empty-state line. Both ignore their LazyItemScope
 * receiver, let the composer choose between running and skipping, and wrap their text in trace
 * start and end only while tracing is active.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.l

import com.gallavo.app.presentation.common.ComponentsKt
import com.gallavo.app.presentation.theme.Pv

object `ComposableSingletons$CrashReportsScreenKt` {
    /**
     * Paragraph item: text at size 11 with 20dp side padding, 4dp above and 10dp below, so it sits
     * closer to what precedes it than to what follows.
     */
    internal val `lambda$349874200`: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            349874200,
            false
        ) { _: LazyItemScope, composer: Composer, i: Int ->
            sourceInformation(
                composer,
                "C79@3732L469:CrashReportsScreen.kt#y6f6h4"
            )
            if (composer.shouldExecute((i and 17) != 16, i and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        349874200,
                        i,
                        -1,
                        "com.gallavo.app.presentation.settings.ComposableSingletons\$CrashReportsScreenKt.lambda\$349874200.<anonymous> (CrashReportsScreen.kt:79)"
                    )
                }

                // l.g(16) is passed in the eighth position, where the empty-state line below
                // passes 0L. It is the only argument beyond text, size, colour and modifier that
                // differs between the two items.
                ComponentsKt.PvText_8ZXLdmM(
                    "When Shelfmark crashes, the error is saved here before the app closes. Send a report to Shelfmark so the problem can be fixed. Reports hold the app and Android versions, the phone model and the error; none of your inventory is added. Nothing is sent unless you send it.",
                    11.0f,
                    Pv.INSTANCE.getSage_0d7_KjU(),
                    Modifier.padding(
                        start = Dp(20.0f), top = Dp(4.0f), end = Dp(20.0f), bottom = Dp(
                    10.0f
                    )
                    ),
                    null,
                    0,
                    0L,
                    l.g(16),
                    null,
                    false,
                    false,
                    composer,
                    12582966,
                    0,
                    1904
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        } as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * Empty-state item that shows 'No crashes saved.' at size 12, with 20dp horizontal and 8dp
     * vertical padding.
     */
    internal val `lambda$-41306211`: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -41306211,
            false
        ) { _: LazyItemScope, composer: Composer, i: Int ->
            sourceInformation(
                composer,
                "C85@4286L126:CrashReportsScreen.kt#y6f6h4"
            )
            if (composer.shouldExecute((i and 17) != 16, i and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -41306211,
                        i,
                        -1,
                        "com.gallavo.app.presentation.settings.ComposableSingletons\$CrashReportsScreenKt.lambda\$-41306211.<anonymous> (CrashReportsScreen.kt:85)"
                    )
                }

                // The colour is rebuilt from the sage value as a Color. copy then replaces its
                // alpha with 0.7 rather than scaling it, and the packed value is converted back to
                // a Long. An opaque sage therefore becomes 70% opaque, and a sage already at 50%
                // alpha would rise to 70%.
                ComponentsKt.PvText_8ZXLdmM(
                    "No crashes saved.",
                    12.0f,
                    Color(Pv.INSTANCE.getSage_0d7_KjU().toULong()).copy(alpha = 0.7f).value.toLong(),
                    Modifier.padding(horizontal = Dp(20.0f), vertical = Dp(8.0f)),
                    null,
                    0,
                    0L,
                    0L,
                    null,
                    false,
                    false,
                    composer,
                    3126,
                    0,
                    2032
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // On skip, the previous empty-state line stays in place without re-running the
                // text call.
                composer.skipToGroupEnd()
            }
            Unit
        } as Function3<LazyItemScope, Composer, Int, Unit>
}
