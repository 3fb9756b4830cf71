/*
 * Holds one shared composable lambda that renders ProTag, created once and reused.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

// Composable lambdas shared by LocalSettings.
internal object ComposableSingletonsLocalSettings {
    internal val proTag: @Composable () -> Unit = {
        ProTag()
    }
}
