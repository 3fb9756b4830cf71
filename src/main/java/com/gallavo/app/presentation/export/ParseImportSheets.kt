/*
 * Picks a parser by content and name, trying xlsx bytes first, then JSON, and otherwise delimited
 * text, while reporting xlsx progress through the view model; any exception yields null.
 */
package com.gallavo.app.presentation.export

import com.gallavo.app.domain.model.ImportParser
import com.gallavo.app.domain.model.ImportSheet

/// Parses an import file as a spreadsheet, JSON or delimited text; null if parsing failed.
internal fun parseImportSheets(
    bs: ByteArray,
    name: String,
    model: ImporterViewModel,
): List<ImportSheet>? = runCatching {
    // Each parser gets the text after the final dot, or the whole name when there is none.
    when {
        ImportParser.isXlsx(bs) -> ImportParser.xlsx(bs) { f, s ->
            model.setLoading(f)
            // A null tab name gives the generic spreadsheet message.
            model.setLoadingText(s?.let { "Reading the $it tab…" } ?: "Reading the spreadsheet…")
        }
        // JSON is used for a .json name, for text starting with a brace after BOM and whitespace
        // trimming, or, for the backup source only, for text starting with a bracket; a null JSON
        // result becomes an empty list.
        name.endsWith(".json", ignoreCase = true) ||
            ImportParser.text(bs).trim('\uFEFF', ' ', '\n', '\r', '\t').startsWith("{") ||
            (model.source == "backup" && ImportParser.text(bs).trim().startsWith("[")) ->
            listOfNotNull(ImportParser.json(ImportParser.text(bs), name.substringAfterLast('.')))
        else -> listOf(ImportParser.delimited(ImportParser.text(bs), name.substringAfterLast('.')))
    }
}.getOrNull()
