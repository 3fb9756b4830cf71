/*
 * Tidies text typed into single-line fields: line breaks, tabs and runs of spaces become one
 * space, control characters are dropped and the ends are trimmed.
 */
package com.gallavo.app.util

object Clean {
    /** "  Tinned\n  tomatoes\t" → "Tinned tomatoes". */
    fun oneLine(text: String): String =
        text.map { if (it.isWhitespace()) ' ' else it }
            .filter { it >= ' ' }
            .joinToString("")
            .replace(Regex(" {2,}"), " ")
            .trim()
}
