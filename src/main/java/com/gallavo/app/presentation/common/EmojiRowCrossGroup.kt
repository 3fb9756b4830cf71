/*
 * Finds the chosen emoji among gallavo entries and warns when its group differs from the
 * category, otherwise clearing the note.
 */
package com.gallavo.app.presentation.common

import android.content.Context

import androidx.compose.runtime.MutableState

/** Warns when the chosen emoji belongs to a group other than the category. */
internal suspend fun emojiRowCrossGroup(context: Context, category: String, e: String, warned: MutableState<Boolean>, note: MutableState<String?>) {
    val hit = EmojiIndex.load(context).firstOrNull { it.gallavo && it.text == e }
    // Blank groups and the labels group are exempt, so those emoji fit any category.
    if (hit != null && hit.group.isNotBlank() && hit.group != "labels" && hit.group != category) {
        warned.value = true; note.value = crossGroupNote(hit.group, category)
    } else note.value = null
}
