/*
 * Draws one attention row of a lazy list from the item scope and index, following Compose's
 * calling convention for compiled lambdas. It folds the change flags into a dirty mask, skips when
 * nothing changed, and otherwise builds the row from the current screen state and prefs. The row's
 * click handler is cached in the composer and rebuilt only when the row instance changes.
 */
package com.gallavo.app.presentation.attention

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.model.AttnRow

/**
 * Item content for the list's itemsIndexed: renders one [AttnItemRow] whose click opens that row's
 * sheet. The click handler is remembered per row.
 */
class IndexedItemContent(
    private val items: List<AttnRow>,
    private val prefs: HomePrefs,
    private val screenState: State<ScreenState>,
    private val sheet: MutableState<AttnRow?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        var dirty = changed
        // Mask 6 holds the item scope's flags; if the caller left them unset, the composer is
        // asked and 4 (changed) or 2 (same) is recorded.
        if (changed and 6 == 0) {
            dirty = (if (composer.changed(item)) 4 else 2) or changed
        }
        // Mask 0x30 holds the index's flags, where 32 means changed and 16 means same.
        if (changed and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the masked bits equal 146, the pattern with both inputs
        // reported as same and bit 0 clear; any changed input or a set bit 0 makes it run.
        if (dirty and 0x93 != 146 || !composer.skipping) {
            if (isTraceInProgress()) traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            val row = items[index]
            composer.startReplaceGroup(-1879468063)
            sourceInformation(composer, "CN(r)*198@10959L13,198@10871L101:NeedsAttentionScreen.kt#p4ei6v")
            val lines = prefs.attnLines
            val nodeName = screenState.value.tree.breadcrumb(row.locationId)
            // times is true when inCart reports a positive count for this row in the current
            // shopping state.
            val times = inCart(row, screenState.value.shopping) > 0
            sourceInformationMarkerStart(composer, 77922058, "CC(remember):NeedsAttentionScreen.kt#9igjgp")
            // changedInstance compares by identity, so a new row object, even an equal one,
            // replaces the cached handler.
            val stable = composer.changedInstance(row)
            var remembered = composer.rememberedValue()
            lateinit var onClick: () -> Unit
            // On first composition the slot holds Composer.Empty, so a handler is always created
            // then.
            if (stable || remembered == Composer.Empty) {
                val openSheet = OpenAttnSheet(row, sheet)
                composer.updateRememberedValue(openSheet)
                remembered = openSheet
            }
            @Suppress("UNCHECKED_CAST")
            onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            AttnItemRow(row, lines, nodeName, times, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) traceEventEnd()
        } else {
            // When the body is skipped, the row's earlier output is kept unchanged.
            composer.skipToGroupEnd()
        }
    }
}
