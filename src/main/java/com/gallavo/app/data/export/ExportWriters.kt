/*
 * Turns a table of text cells into the bytes of an export file. csv writes RFC 4180 CSV: a
 * header line of the column names, one line per row, cells quoted when they hold a comma, a
 * quote or a line break, with quotes doubled, lines ended by CRLF. ExportedFile is what an export
 * hands back to the screen to share.
 */
package com.gallavo.app.data.export

import java.io.File

/** Column names and rows of cells, as they go into an export file. */
class ExportTable(val columns: List<String>, val rows: List<Row>) {
    class Row(val cells: List<String>)
}

/** A written export: the file, its MIME type and how many rows and columns it holds. */
data class ExportedFile(val file: File, val mime: String, val rows: Int, val columns: Int)

object ExportWriters {
    fun csv(table: ExportTable): String = buildString {
        for (line in listOf(table.columns) + table.rows.map { it.cells }) {
            append(line.joinToString(",") { cell ->
                if (cell.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"" + cell.replace("\"", "\"\"") + "\"" else cell
            })
            append("\r\n")
        }
    }
}
