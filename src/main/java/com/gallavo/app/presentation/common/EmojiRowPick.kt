/*
 * Narrows the loaded emoji index by the pro flag, asks autoPick for a match on name and category,
 * and reports the outcome.
 */
package com.gallavo.app.presentation.common

import android.content.Context

import androidx.compose.runtime.MutableState

/** Auto-picks an emoji for the entry name and category; sets a note when nothing matches. */
internal suspend fun emojiRowPick(context: Context, pro: Boolean, name: String, category: String, onPick: (String) -> Unit, note: MutableState<String?>) {
    val choose = EmojiIndex.choosable(EmojiIndex.load(context), pro)
    val match = EmojiIndex.autoPick(choose, name, category)
    if (match == null) note.value = "No match for the name" else {
        // The note is cleared before onPick so an earlier miss message does not linger after a
        // match.
        note.value = null; onPick(match.text)
    }
}
