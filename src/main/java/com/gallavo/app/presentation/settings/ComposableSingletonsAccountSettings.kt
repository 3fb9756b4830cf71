/*
 * Holds nine composable slot blocks as fixed object fields. Each is built once from a private
 * static function, so the account settings UI reuses the same instances. Six of the functions emit
 * Arrow from NotificationsScreenKt, and three emit nothing, which leaves their slot empty. Every
 * function follows the same sequence: record source information, let the composer decide between
 * running and skipping, and wrap any emitted content in trace start and end only while tracing is
 * active. The integer key given to each instance matches the key its function passes to
 * traceEventStart.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$AccountSettingsKt` {
    /**
     * Fields are initialised in declaration order when the object is first accessed. Each one
     * holds only a function reference, so no body runs until a caller invokes the lambda.
     */
    internal val `lambda$-282114187`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -282114187,
            false,
            ::`lambda_-282114187$lambda$0`) as Function2<Composer, Int, Unit>

    /**
     * Each field is paired with the function whose name carries the same number. Changing the key
     * in one place without the other breaks the match between the stored key and the trace key.
     */
    internal val `lambda$-1331905575`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1331905575,
            false,
            ::`lambda_-1331905575$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$967962235`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            967962235,
            false,
            ::`lambda_967962235$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$2072983366`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            2072983366,
            false,
            ::`lambda_2072983366$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$-56419193`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -56419193,
            false,
            ::`lambda_-56419193$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$955759275`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            955759275,
            false,
            ::`lambda_955759275$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$-405150822`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -405150822,
            false,
            ::`lambda_-405150822$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$-488924491`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -488924491,
            false,
            ::`lambda_-488924491$lambda$0`) as Function2<Composer, Int, Unit>

    internal val `lambda$1308779554`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1308779554,
            false,
            ::`lambda_1308779554$lambda$0`) as Function2<Composer, Int, Unit>

    /**
     * Empty slot body: nothing is emitted between the trace markers, so whatever receives this
     * block renders nothing in that slot.
     */
    @JvmStatic
    private fun `lambda_-282114187$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C:AccountSettings.kt#y6f6h4"
        )
        // There are no parameters besides the flags, so the run-or-skip decision depends only on
        // i. When the answer is skip, skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -282114187,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$-282114187.<anonymous> (AccountSettings.kt:175)"
                )
            }
            // traceEventEnd has its own isTraceInProgress guard. As long as tracing state does not
            // change mid-body, a trace started above is closed here, and no trace is closed that
            // was not started.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Another empty slot body. It has the same shape as the one above and differs only in its key.
     */
    @JvmStatic
    private fun `lambda_967962235$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    967962235,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$967962235.<anonymous> (AccountSettings.kt:186)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Slot body whose only content is the Arrow composable from NotificationsScreenKt.
     */
    @JvmStatic
    private fun `lambda_1308779554$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C195@11994L7:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1308779554,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$1308779554.<anonymous> (AccountSettings.kt:195)"
                )
            }
            // Arrow receives only the composer and flags. Every block that calls it therefore
            // draws the same content and differs from the others only by its key.
            NotificationsScreenKt.Arrow(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Empty body. Its only work is the skip decision and the optional trace pair.
     */
    @JvmStatic
    private fun `lambda_-1331905575$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1331905575,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$-1331905575.<anonymous> (AccountSettings.kt:198)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Arrow slot body with the same run-or-skip sequence as the other Arrow bodies, keyed
     * -56419193.
     */
    @JvmStatic
    private fun `lambda_-56419193$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C203@12448L7:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -56419193,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$-56419193.<anonymous> (AccountSettings.kt:203)"
                )
            }
            NotificationsScreenKt.Arrow(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Arrow slot body keyed -405150822, identical in shape to its siblings.
     */
    @JvmStatic
    private fun `lambda_-405150822$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C205@12658L7:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -405150822,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$-405150822.<anonymous> (AccountSettings.kt:205)"
                )
            }
            NotificationsScreenKt.Arrow(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Arrow slot body keyed -488924491, identical in shape to its siblings.
     */
    @JvmStatic
    private fun `lambda_-488924491$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C209@12972L7:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -488924491,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$-488924491.<anonymous> (AccountSettings.kt:209)"
                )
            }
            NotificationsScreenKt.Arrow(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Arrow slot body keyed 955759275, identical in shape to its siblings.
     */
    @JvmStatic
    private fun `lambda_955759275$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C222@13849L7:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    955759275,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$955759275.<anonymous> (AccountSettings.kt:222)"
                )
            }
            NotificationsScreenKt.Arrow(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Arrow slot body keyed 2072983366, the last block in this object.
     */
    @JvmStatic
    private fun `lambda_2072983366$lambda$0`(composer: Composer, i: Int): Unit {
        sourceInformation(
            composer,
            "C223@14045L7:AccountSettings.kt#y6f6h4"
        )
        if (composer.shouldExecute((i and 3) != 2, i and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2072983366,
                    i,
                    -1,
                    "com.gallavo.app.presentation.settings.ComposableSingletons\$AccountSettingsKt.lambda\$2072983366.<anonymous> (AccountSettings.kt:223)"
                )
            }
            // When the composer skips, none of this runs and the earlier Arrow output is kept.
            NotificationsScreenKt.Arrow(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
