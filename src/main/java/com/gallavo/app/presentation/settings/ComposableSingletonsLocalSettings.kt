/*
 * Holds one shared composable lambda that renders ProTag, created once and reused.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

// Composable lambdas shared by LocalSettings.
internal object ComposableSingletonsLocalSettingsKt {
    internal val `lambda$-1788516490`: @Composable () -> Unit = {
        ProTag()
    }
}
