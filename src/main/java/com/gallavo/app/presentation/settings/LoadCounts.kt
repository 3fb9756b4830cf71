/*
 * Fills a produceState value with emoji counts, read off the main thread.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.ProduceStateScope
import com.gallavo.app.presentation.theme.PvEmoji
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ProduceStateScope<PvEmoji.Counts?>.loadCounts() {
    // Any failure in PvEmoji.counts becomes null instead of an exception.
    value = withContext(Dispatchers.IO) { runCatching { PvEmoji.counts() }.getOrNull() }
}
