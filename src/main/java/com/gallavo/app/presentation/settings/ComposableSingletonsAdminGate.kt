/*
 * Holds one composable block as a fixed object field for the admin gate UI. The block ignores its
 * receiver. When the composer decides to run, it emits a single glyph at size 20 using the value
 * from Pv.INSTANCE.getSage_0d7_KjU, bracketed by trace markers only while tracing is active.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.w
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

import com.gallavo.app.presentation.common.ComponentsKt
import com.gallavo.app.presentation.theme.Pv

object `ComposableSingletons$AdminGateKt` {
    internal val `lambda$955599`: Function3<w, Composer, Int, Unit> =
        composableLambdaInstance(
            955599,
            false
        ) { _: w, composer: Composer, i: Int ->
            sourceInformation(
                composer,
                "C165@8556L25:AdminGate.kt#y6f6h4"
            )
            // If the composer skips, skipToGroupEnd keeps the glyph already emitted instead of
            // drawing it again.
            if (composer.shouldExecute((i and 17) != 16, i and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        955599,
                        i,
                        -1,
                        "com.gallavo.app.presentation.settings.ComposableSingletons\$AdminGateKt.lambda\$955599.<anonymous> (AdminGate.kt:165)"
                    )
                }

                // Only the glyph, size and colour value are supplied. The remaining arguments are
                // left at null, zero or false, and no modifier is passed.
                ComponentsKt.PvText_8ZXLdmM(
                    "⌫",
                    20.0f,
                    Pv.INSTANCE.getSage_0d7_KjU(),
                    null,
                    null,
                    0,
                    0L,
                    0L,
                    null,
                    false,
                    false,
                    composer,
                    54,
                    0,
                    2040
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        } as Function3<w, Composer, Int, Unit>
}
