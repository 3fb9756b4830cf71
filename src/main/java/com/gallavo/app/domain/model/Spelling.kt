/*
 * A spelling base: known words with a weight each. parse reads a word list, one word per line,
 * optionally followed by a count; plus adds the words of more texts with one weight. mistakes
 * finds the words of a text that the base doesn't know but that are one edit (two for long
 * words) from a known word, and suggests the heaviest such word in the same capitals.
 */
package com.gallavo.app.domain.model

class Spelling private constructor(private val weights: Map<String, Int>) {

    /** This base with every word of [texts] added at [weight]. */
    fun plus(texts: List<String>, weight: Int): Spelling {
        val out = HashMap(weights)
        for (t in texts) for (w in words(t)) out.merge(w.lowercase(), weight, Int::plus)
        return Spelling(out)
    }

    /** (word, suggestion) for each unknown word of [text] with a close known word, in order. */
    fun mistakes(text: String): List<Pair<String, String>> = words(text)
        .filter { it.length >= MIN_LENGTH && it.lowercase() !in weights }
        .distinct()
        .mapNotNull { word -> suggest(word.lowercase())?.let { word to sameCase(word, it) } }

    private fun suggest(word: String): String? {
        val near = edits(word).filter { it in weights }
        val pool = near.ifEmpty {
            if (word.length >= LONG_WORD) edits(word).flatMap { edits(it) }.filter { it in weights }.toSet()
            else emptySet()
        }
        return pool.maxWithOrNull(compareBy<String> { weights.getValue(it) }.thenByDescending { it })
    }

    /** Every string one deletion, swap, replacement or insertion of a letter away. */
    private fun edits(w: String): Set<String> {
        val out = HashSet<String>()
        for (i in 0..w.length) {
            val a = w.substring(0, i)
            val b = w.substring(i)
            if (b.isNotEmpty()) out += a + b.substring(1)
            if (b.length > 1) out += a + b[1] + b[0] + b.substring(2)
            for (c in 'a'..'z') {
                if (b.isNotEmpty()) out += a + c + b.substring(1)
                out += a + c + b
            }
        }
        out -= w
        return out
    }

    companion object {
        private const val MIN_LENGTH = 4
        private const val LONG_WORD = 8
        private val WORD = Regex("[A-Za-z]+")

        val EMPTY = Spelling(emptyMap())

        private fun words(text: String) = WORD.findAll(text).map { it.value }.toList()

        private fun sameCase(original: String, word: String): String = when {
            original.all { it.isUpperCase() } -> word.uppercase()
            original.first().isUpperCase() -> word.replaceFirstChar { it.uppercase() }
            else -> word
        }

        /** A word list: "word" or "word count" per line; blank lines and # comments are skipped. */
        fun parse(text: String): Spelling {
            val out = HashMap<String, Int>()
            for (line in text.lineSequence()) {
                val parts = line.trim().split(Regex("\\s+"))
                val w = parts[0].lowercase()
                if (w.isEmpty() || w.startsWith("#") || !w.all { it in 'a'..'z' }) continue
                out.merge(w, parts.getOrNull(1)?.toIntOrNull() ?: 1, Int::plus)
            }
            return Spelling(out)
        }
    }
}
