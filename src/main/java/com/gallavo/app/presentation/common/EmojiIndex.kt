/*
 * The emoji an item may take: the standard emoji, named by Unicode, then Gallavo's own from
 * CustomEmojis with their names, search tags and groups. load builds the list once and keeps it;
 * choosable leaves out Gallavo's own on the Free plan, where they show but can't be chosen;
 * autoPick finds the emoji whose name and tags best match an item name, preferring the item's
 * category group; crossGroupNote words the note shown when a chosen emoji belongs to another
 * category's group.
 */
package com.gallavo.app.presentation.common

import android.content.Context
import android.icu.lang.UCharacter
import android.icu.lang.UProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.gallavo.app.presentation.theme.CustomEmojis

/** One emoji the picker offers; [group] is blank for the standard ones. */
data class EmojiPick(
    val text: String,
    val name: String,
    val tags: String,
    val group: String,
    val gallavo: Boolean,
)

object EmojiIndex {
    @Volatile private var all: List<EmojiPick>? = null

    /** Standard emoji are the code points shown as emoji by default, in these blocks. */
    private val BLOCKS = listOf(0x231A..0x2B55, 0x1F004..0x1F251, 0x1F300..0x1FAFF)

    suspend fun load(@Suppress("UNUSED_PARAMETER") context: Context): List<EmojiPick> =
        all ?: withContext(Dispatchers.Default) {
            val standard = BLOCKS.flatMap { it.asIterable() }
                .filter { UCharacter.hasBinaryProperty(it, UProperty.EMOJI_PRESENTATION) }
                .map { EmojiPick(String(Character.toChars(it)), UCharacter.getName(it).lowercase(), "", "", false) }
            val own = CustomEmojis.ALL.map { EmojiPick(it.text, it.name, it.tags, it.group, true) }
            (standard + own).also { all = it }
        }

    /** What the plan may choose: Gallavo's own emoji are part of Pro. */
    fun choosable(all: List<EmojiPick>, pro: Boolean): List<EmojiPick> =
        if (pro) all else all.filterNot { it.gallavo }

    /**
     * The best match for [name]: an emoji named exactly so, else the one whose name and tags hold
     * the most of its words; ties go to [group]'s emoji, then to Gallavo's own. Null when no word
     * matches.
     */
    fun autoPick(all: List<EmojiPick>, name: String, group: String?): EmojiPick? {
        val wanted = words(name)
        if (wanted.isEmpty()) return null
        val whole = name.trim().lowercase()
        var best: EmojiPick? = null
        var bestScore = 0
        for (e in all) {
            val have = words(e.name + " " + e.tags)
            var score = if (e.name.lowercase() == whole) 1000 else wanted.count { it in have } * 10
            if (score == 0) continue
            if (group != null && e.group == group) score += 5
            if (e.gallavo) score += 1
            if (score > bestScore) { best = e; bestScore = score }
        }
        return best
    }

    /** Lower-case words of two letters or more, a plural "s" dropped. */
    private fun words(text: String): Set<String> =
        text.lowercase().split(Regex("[^a-z0-9]+"))
            .filter { it.length > 1 }
            .map { if (it.length > 3 && it.endsWith("s") && !it.endsWith("ss")) it.dropLast(1) else it }
            .toSet()
}

/** The note for an emoji of [group] chosen on an item of [category]. */
fun crossGroupNote(group: String, category: String): String {
    fun label(key: String) = CustomEmojis.GROUPS.firstOrNull { it.first == key }?.second ?: key
    return "This emoji is from the ${label(group)} group, not ${label(category)}. You can keep it."
}
