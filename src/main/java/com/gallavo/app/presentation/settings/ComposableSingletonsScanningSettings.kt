/*
 * Keeps fixed composable lambdas in one object, so each is created once and shared across
 * recompositions.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.Composable

// Static composable lambdas used by the scanning settings screen.
object ComposableSingletonsScanningSettings {
  internal val arrowContent: @Composable () -> Unit = {
    Arrow()
  }

  /**
   * The three empty lambdas below emit no UI.
   */
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val emptyStartContent: @Composable () -> Unit = {
  }

  internal val emptyEndContent: @Composable () -> Unit = {
  }
}
