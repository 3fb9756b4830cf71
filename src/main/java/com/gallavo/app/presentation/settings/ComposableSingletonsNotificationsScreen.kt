/*
 * Holds fixed no-argument slot contents for the notifications screen, each created once and
 * reused. They draw tags, a badge, or a fixed value label followed by an arrow.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

import com.gallavo.app.presentation.theme.Pv

// Composable lambdas shared by NotificationsScreen.
internal object ComposableSingletonsNotificationsScreenKt {
    internal val `lambda$-1817483393`: @Composable () -> Unit = {
        Arrow()
    }

    /**
     * Same content as the next lambda: a "PRO" HeaderTag in Pv.copper.
     */
    internal val `lambda$1550281044`: @Composable () -> Unit = {
        HeaderTag("PRO", Pv.copper)
    }

    internal val `lambda$1726609301`: @Composable () -> Unit = {
        HeaderTag("PRO", Pv.copper)
    }

    internal val `lambda$-288732813`: @Composable () -> Unit = {
        TierBadge("SUB")
    }

    /**
     * Value is called before Arrow, so the label comes ahead of the arrow in the caller's layout.
     */
    internal val `lambda$373542165`: @Composable () -> Unit = {
        Value("Sunday")
        Arrow()
    }

    internal val `lambda$1515889750`: @Composable () -> Unit = {
        Value("All categories")
        Arrow()
    }

    internal val `lambda$287929587`: @Composable () -> Unit = {
        Value("Default")
        Arrow()
    }
}
