/*
 * Holds fixed no-argument slot contents for the notifications screen, each created once and
 * reused. They draw tags, a badge, or a fixed value label followed by an arrow.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

import com.gallavo.app.presentation.theme.Pv

// Composable lambdas shared by NotificationsScreen.
internal object ComposableSingletonsNotificationsScreen {
    internal val arrow: @Composable () -> Unit = {
        Arrow()
    }

    /**
     * Same content as the next lambda: a "PRO" HeaderTag in Pv.copper.
     */
    internal val firstProTag: @Composable () -> Unit = {
        HeaderTag("PRO", Pv.copper)
    }

    internal val secondProTag: @Composable () -> Unit = {
        HeaderTag("PRO", Pv.copper)
    }

    internal val subBadge: @Composable () -> Unit = {
        TierBadge("SUB")
    }

    /**
     * Value is called before Arrow, so the label comes ahead of the arrow in the caller's layout.
     */
    internal val sundayValue: @Composable () -> Unit = {
        Value("Sunday")
        Arrow()
    }

    internal val allCategoriesValue: @Composable () -> Unit = {
        Value("All categories")
        Arrow()
    }

    internal val defaultValue: @Composable () -> Unit = {
        Value("Default")
        Arrow()
    }
}
