/*
 * Supplies one lazy-list item body that adds 16 dp of vertical space, kept as a single lambda
 * instance in an object so every use shares it.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas without captures used by the items screen.
 */
internal object ItemsScreenSingletons {
  val spacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(16.dp))
  }
}
