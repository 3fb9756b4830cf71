/*
 * Resolves each encoded entry in a batch through EmojiIndex.autoPick and records the matched emoji
 * text in the caller's map, keyed by the full entry.
 */
package com.gallavo.app.presentation.export

import com.gallavo.app.presentation.common.EmojiIndex
import com.gallavo.app.presentation.common.EmojiPick

internal fun matchEmojiBatch(batch: List<String>, all: List<EmojiPick>, byName: HashMap<String, String>) {
    for (cur in batch) {
        // Each entry holds the name and an optional group, separated by a NUL character
        val name = cur.substringBefore('\u0000')
        // Empty text after the NUL becomes a null group; an entry without a NUL passes its whole
        // text as the group.
        val mayGroup = cur.substringAfter('\u0000').takeIf { it.isNotEmpty() }
        val pick = EmojiIndex.autoPick(all, name, mayGroup)
        // Entries with no match add nothing to the map.
        pick?.text?.let { byName[cur] = it }
    }
}
