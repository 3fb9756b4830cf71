/*
 * Binds one row's column map, cells and sheet to a four-argument cell lookup, so callers read
 * values by target alone.
 */
package com.gallavo.app.domain.model

// Cell value lookup of ImportParser.drafts, bound to one sheet row.
internal class RowCellValue(
    val cols: Map<ImportTarget, List<Int>>,
    val cells: List<String>,
    val sheet: ImportSheet,
    val v: (Map<ImportTarget, List<Int>>, List<String>, ImportSheet, ImportTarget) -> String?,
) : (ImportTarget) -> String? {
    override fun invoke(target: ImportTarget): String? = v(cols, cells, sheet, target)
}
