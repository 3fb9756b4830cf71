/*
 * Builds and measures emoji text that carries a hidden key as Unicode tag characters after a base
 * character, and edits such text without splitting it. The shared clusterEnds merges each tag run
 * into the cluster of the character before it. limit, limitEnd, onlyOne and completeDelete all cut
 * on those ends, so a tagged emoji is always kept or removed whole. Lookups go through ALL by key
 * or by exact text.
 */
package com.gallavo.app.presentation.theme

import java.text.BreakIterator

object CustomEmojis {
    /**
     * A getter, so the search through ALL runs again on every read.
     */
    val HOUSEHOLD: String get() = byKey("household")!!.text
    val GAS_FLAME: String get() = byKey("gasflame2")!!.text
    fun byKey(key: String): CustomEmoji? = ALL.find { it.key == key }

    /**
     * Appends "pv" and [key] to [base] as Unicode tag characters, closed by a cancel tag.
     * The key must be non-empty and made only of a-z and 0-9.
     */
    fun sequence(base: String, key: String): String {
        // The check keeps every appended code point inside the tag block that clusterEnds and
        // completeDelete recognise.
        require(key.isNotEmpty() && key.all { it in 'a'..'z' || it in '0'..'9' }) { "Emoji key must be a-z or 0-9: $key" }
        val tag = StringBuilder(base)
        // Each ASCII character maps to the tag character at U+E0000 plus its code.
        for (character in "pv$key") tag.appendCodePoint(0xE0000 + character.code)
        return tag.appendCodePoint(0xE007F).toString()
    }

    /** The custom emoji whose text is exactly [text], if any. */
    fun byText(text: String): CustomEmoji? = ALL.find { it.text == text }

    /**
     * Cuts [s] at the last grapheme cluster end within [max] characters, so a tag sequence
     * is never split. If not even the first cluster fits, that first cluster is kept.
     */
    fun limit(s: String, max: Int): String {
        val ends = clusterEnds(s)
        // With ends [2, 14, 16] and max 10 the result is s.substring(0, 2); with max 1 the first
        // end, 2, is still used; an empty s returns unchanged.
        val end = ends.lastOrNull { it <= max } ?: ends.firstOrNull() ?: return s
        return s.substring(0, end)
    }

    /**
     * Reduces [v] to a single grapheme cluster. When [v] holds more than one, [old] is
     * stripped from its start or end and the last remaining cluster is kept.
     */
    fun onlyOne(old: String, v: String): String {
        if (clusters(v).size <= 1) return v
        val survivor = when {
            // If v equals old, survivor is empty and the fallback below keeps the last cluster of
            // v.
            old.isNotEmpty() && v.startsWith(old) -> v.substring(old.length)
            old.isNotEmpty() && v.endsWith(old) -> v.substring(0, v.length - old.length)
            else -> v
        }
        return clusters(survivor).lastOrNull() ?: clusters(v).last()
    }

    /** The grapheme clusters of [text]. */
    private fun clusters(text: String): List<String> {
        val ends = clusterEnds(text)
        return ends.mapIndexed { index, end -> text.substring(if (index == 0) 0 else ends[index - 1], end) }
    }

    /**
     * As [limit], counted from the end: keeps the longest tail of whole clusters within
     * [max] characters, or the last cluster if none fits.
     */
    fun limitEnd(s: String, max: Int): String {
        val ends = clusterEnds(s)
        if (ends.isEmpty()) return s
        val starts = listOf(0) + ends.dropLast(1)
        // With length 16 and starts [0, 2, 14], max 14 picks start 2, since 16 - 2 fits.
        val start = starts.firstOrNull { s.length - it <= max } ?: starts.last()
        return s.substring(start)
    }

    /**
     * Detects a deletion of a single contiguous range from [old] that leaves part of a grapheme
     * cluster containing tag characters behind, and widens it to the whole cluster.
     *
     * Returns the remaining text and the start of the removed cluster, or null when [new]
     * is not such a deletion or nothing needs widening.
     */
    fun completeDelete(old: String, new: String): Pair<String, Int>? {
        if (new.length >= old.length) return null
        var head = 0
        // head is the length of the common prefix and tail the common suffix, capped so that the
        // two never overlap in new.
        while (head < new.length && old[head] == new[head]) head++
        var tail = 0
        while (tail < new.length - head && old[old.length - 1 - tail] == new[new.length - 1 - tail]) tail++
        val removeEnd = old.length - tail
        // This holds only when the prefix and suffix together cover all of new, meaning exactly
        // one range [head, removeEnd) was removed.
        if (new.length != old.length - (removeEnd - head)) return null
        val ends = clusterEnds(old)
        if (ends.isEmpty()) return null
        val starts = listOf(0) + ends.dropLast(1)
        // The deletion is widened outward to cluster bounds: with starts [0, 1, 6] and removal [4,
        // 6), it becomes [1, 6), and the method returns old[0, 1) + old[6, 7) with start 1.
        val removeStart = starts.lastOrNull { it <= head } ?: 0
        val fittingEnd = ends.firstOrNull { it >= removeEnd } ?: old.length
        if (removeStart == head && fittingEnd == removeEnd) return null
        // Only clusters carrying tag characters are widened.
        val removed = old.substring(removeStart, fittingEnd)
        if (removed.codePoints().noneMatch { it in 0xE0000 until 0xE0080 }) return null
        val result = old.substring(0, removeStart) + old.substring(fittingEnd)
        return result to removeStart
    }

    /**
     * End positions of the grapheme clusters of [text]. An end followed by a tag character
     * is dropped, so a tag sequence stays in one cluster with the character before it.
     */
    private fun clusterEnds(text: String): List<Int> {
        val breaks = BreakIterator.getCharacterInstance()
        breaks.setText(text)
        val ends = mutableListOf<Int>()
        var end = breaks.next()
        while (end != BreakIterator.DONE) {
            ends += end
            end = breaks.next()
        }
        // The last end is always kept so the text's full length stays a cluster end.
        return ends.filterIndexed { index, it ->
            index == ends.lastIndex || text.codePointAt(it) !in 0xE0000 until 0xE0080
        }
    }
}
