/*
 * Holds two fixed lazy-list item bodies for the self-check screen in one object, so each lambda is
 * created once and reused across recompositions. Each renders one PvText in the Pv.sage colour
 * with its own padding.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

// Static list items used by the self-check screen.
object ComposableSingletonsSelfCheckScreen {
  /**
   * Long explanation at size 11 with a 16sp line height, and a 10dp bottom padding that is larger
   * than its 4dp top.
   */
  internal val explanationItem: @Composable LazyItemScope.() -> Unit = {
    PvText(
        "After a change to many items, an import or a restore, Gallavo checks that your data still holds together: every photo has its file, nothing is left over from deleted items, every item's place exists, every Gallavo ID is used once, and each record holds one pack. Results are kept here so they can be sent with a problem report. Only Gallavo IDs are recorded.",
        11f,
        Pv.sage,
        Modifier.padding(start = 20.dp, top = 4.dp, end = 20.dp, bottom = 10.dp),
        lineHeight = 16.sp)
  }

  /**
   * Uses the same colour at 0.7 alpha, dimmed to mark the empty state.
   */
  internal val nothingCheckedItem: @Composable LazyItemScope.() -> Unit = {
    PvText("Nothing checked yet. A check runs after the next change to many items, import or restore.",
        12f,
        Pv.sage.copy(alpha = 0.7f),
        Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
  }
}
