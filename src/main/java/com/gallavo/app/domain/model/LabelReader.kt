/*
 * Reads fields out of the text lines of a product label. ingredients finds the line that starts
 * with "Ingredients" and splits its list at top-level commas, so "Tomatoes (45%), Salt" gives two
 * rows and a percentage becomes the row's quantity. origin finds "Made in X" or "Product of X"
 * and gives X.
 */
package com.gallavo.app.domain.model

object LabelReader {
    private val INGREDIENTS = Regex("^\\s*ingredients?\\s*[:：-]?\\s*", RegexOption.IGNORE_CASE)
    private val ORIGIN = Regex("(?:made|manufactured|produced|packed) in|product of", RegexOption.IGNORE_CASE)
    private val PERCENT = Regex("\\(?\\s*(\\d+(?:[.,]\\d+)?)\\s*%\\s*\\)?")

    fun ingredients(lines: List<String>): List<Ingredient> {
        val start = lines.indexOfFirst { INGREDIENTS.containsMatchIn(it) }
        if (start < 0) return emptyList()
        // The list may run over the following lines until a line that ends it with a full stop.
        val text = buildString {
            append(lines[start].replaceFirst(INGREDIENTS, ""))
            for (l in lines.drop(start + 1)) {
                if (endsList(this)) break
                append(' ').append(l.trim())
            }
        }.trim().trimEnd('.')
        return splitTop(text).mapNotNull { part ->
            val pct = PERCENT.find(part)
            val name = (if (pct != null) part.removeRange(pct.range) else part)
                .replace(Regex("\\s+"), " ").trim(' ', ',', ';')
            if (name.isEmpty()) null
            else Ingredient(name, pct?.groupValues?.get(1)?.replace(',', '.') ?: "", if (pct != null) "%" else "")
        }
    }

    private fun endsList(s: CharSequence) = s.trimEnd().endsWith(".")

    /** Splits at commas and semicolons that are not inside brackets. */
    private fun splitTop(text: String): List<String> {
        val out = mutableListOf<String>()
        var depth = 0
        val cur = StringBuilder()
        for (c in text) {
            when {
                c == '(' || c == '[' -> { depth++; cur.append(c) }
                c == ')' || c == ']' -> { depth = (depth - 1).coerceAtLeast(0); cur.append(c) }
                (c == ',' || c == ';') && depth == 0 -> { out += cur.toString(); cur.clear() }
                else -> cur.append(c)
            }
        }
        out += cur.toString()
        return out.map { it.trim() }.filter { it.isNotEmpty() }
    }

    fun origin(lines: List<String>): String? = lines.firstNotNullOfOrNull { line ->
        ORIGIN.find(line)?.let { m ->
            line.substring(m.range.last + 1).trim(' ', ':', '.', ',')
                .split(Regex("[.,;(]")).first().trim()
                .takeIf { it.isNotEmpty() }
        }
    }
}
