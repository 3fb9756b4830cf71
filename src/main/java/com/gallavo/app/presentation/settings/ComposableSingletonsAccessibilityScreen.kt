/*
 * Keeps three composable content blocks as single long-lived object fields, so the accessibility
 * settings UI passes the same lambda objects on every recomposition. An empty slot block is handed
 * to a settings row that describes screen-reader support. A box-scoped block lays out three small
 * captions against the available width. Each block follows one order: record source information,
 * ask the composer whether to run or skip, and bracket the real work with trace start and end only
 * while tracing is active.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.w
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp

import com.gallavo.app.presentation.common.ComponentsKt
import com.gallavo.app.presentation.theme.Pv

object `ComposableSingletons$AccessibilityScreenKt` {
    /**
     * Emits nothing between its trace markers. It exists so the row below always receives the same
     * stored instance for its slot argument.
     */
    internal val `lambda$500500413`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            500500413,
            false
        ) { composer: Composer, i: Int ->
            sourceInformation(
                composer,
                "C:AccessibilityScreen.kt#y6f6h4"
            )
            // When shouldExecute returns false, skipToGroupEnd keeps the previously emitted group
            // instead of running the body. The trace calls stay inside the run branch so that
            // start and end remain paired.
            if (composer.shouldExecute((i and 3) != 2, i and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        500500413,
                        i,
                        -1,
                        "com.gallavo.app.presentation.settings.ComposableSingletons\$AccessibilityScreenKt.lambda\$500500413.<anonymous> (AccessibilityScreen.kt:177)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        } as Function2<Composer, Int, Unit>

    /**
     * Content for a settings row. Its receiver is ignored, and it emits one row with a fixed title
     * and description, with the empty block above as its slot argument.
     */
    internal val `lambda$544743440`: Function3<w, Composer, Int, Unit> =
        composableLambdaInstance(
            544743440,
            false
        ) { _: w, composer: Composer, i: Int ->
            sourceInformation(
                composer,
                "C173@9537L254:AccessibilityScreen.kt#y6f6h4"
            )
            if (composer.shouldExecute((i and 17) != 16, i and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        544743440,
                        i,
                        -1,
                        "com.gallavo.app.presentation.settings.ComposableSingletons\$AccessibilityScreenKt.lambda\$544743440.<anonymous> (AccessibilityScreen.kt:173)"
                    )
                }

                // The empty block is read through its field when this body runs, which happens
                // after the object has finished initialising. Because of that, the order of the
                // two fields in the object does not matter here.
                NotificationsScreenKt.SetRow_gF0flNs(
                    "TalkBack / Screen Reader",
                    "Automatic — no setting required. Content descriptions on all custom views, accessible alternatives for all swipe actions.",
                    null,
                    0L,
                    false,
                    true,
                    null,
                    false,
                    `lambda$500500413`,
                    composer,
                    100859958,
                    220
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        } as Function3<w, Composer, Int, Unit>

    /**
     * Captions under a width-aware box: 'Smaller' is pinned to the start, 'Larger' is pinned to
     * the end, and a faded '100%' is placed by offset at a point computed from the box's maxWidth.
     */
    internal val `lambda$-633526546`: Function3<BoxWithConstraintsScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -633526546,
            false
        ) { boxScope: BoxWithConstraintsScope, composer: Composer, i: Int ->
            sourceInformation(
                composer,
                "C231@13216L82,232@13311L114,233@13438L79:AccessibilityScreen.kt#y6f6h4"
            )
            // The caller's bits for boxScope are zero when it left the comparison to this block.
            // In that case the composer is asked whether boxScope changed, and 4 or 2 is merged
            // in. Example: i = 16 with an unchanged scope gives dirty = 18, and 18 and 19 = 18, so
            // parametersChanged is false and the composer may skip. A changed scope gives dirty =
            // 20, and 20 and 19 = 16, so the body runs.
            var dirty = i
            if (((i and 6) == 0)) {
                dirty =
                    dirty or (if (composer.changed(boxScope)) 4 else 2)
            }
            if (composer.shouldExecute((dirty and 19) != 18, dirty and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -633526546,
                        dirty,
                        -1,
                        "com.gallavo.app.presentation.settings.ComposableSingletons\$AccessibilityScreenKt.lambda\$-633526546.<anonymous> (AccessibilityScreen.kt:231)"
                    )
                }

                ComponentsKt.PvText_8ZXLdmM(
                    "Smaller",
                    9.5f,
                    Pv.INSTANCE.getSage_0d7_KjU(),
                    with(boxScope) {
                        Modifier.align(Alignment.CenterStart)
                    },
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
                    2032
                )
                // Worked offset: for maxWidth 300dp, x = 9 + (300 - 18) / 3 - 11 = 92dp. For
                // maxWidth 12dp the middle term is -2dp and x = -4dp, which is left of the box
                // start. Alpha 0.55 makes this label fainter than the two pinned captions.
                ComponentsKt.PvText_8ZXLdmM(
                    "100%",
                    9.5f,
                    Pv.INSTANCE.getSage_0d7_KjU(),
                    // Horizontal position derived from the available width
                    Modifier.offset(
                        x = Dp(9.0f) + (boxScope.maxWidth - Dp(18.0f)) / 3.0f - Dp(11.0f)
                    ).alpha(0.55f),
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
                    2032
                )
                ComponentsKt.PvText_8ZXLdmM(
                    "Larger",
                    9.5f,
                    Pv.INSTANCE.getSage_0d7_KjU(),
                    with(boxScope) {
                        Modifier.align(Alignment.CenterEnd)
                    },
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
                    2032
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        } as Function3<BoxWithConstraintsScope, Composer, Int, Unit>
}
