/*
 * Provides one lazy-list item body showing a faint note that display settings are shared with the
 * inventory list. Full width lets the text alignment act across the whole row, with 10 dp of
 * padding above and 4 dp below.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/**
 * Composable lambdas without captures used by the items search screen.
 */
internal object ItemsSearchScreenSingletons {
  val displaySettingsNote: @Composable LazyItemScope.() -> Unit = {
    PvText("Display settings match Inventory List — change them there.", 10f, Pv.sage.copy(alpha = 0.4f), modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 4.dp), textAlign = TextAlign.Center)
  }
}
