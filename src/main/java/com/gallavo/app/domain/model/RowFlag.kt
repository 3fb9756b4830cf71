/*
 * Binds one row's column map, yes-value sets, sheet and cells to a five-argument flag test, so a
 * row's yes/no flags are read by target alone.
 */
package com.gallavo.app.domain.model

// Yes/no flag lookup of ImportParser.drafts, bound to one sheet row.
internal class RowFlag(
    val cols: Map<ImportTarget, List<Int>>,
    val yesValues: Map<String, Map<Int, Set<String>>>,
    val sheet: ImportSheet,
    val cells: List<String>,
    val flag: (Map<ImportTarget, List<Int>>, Map<String, Map<Int, Set<String>>>, ImportSheet, List<String>, ImportTarget) -> Boolean,
) : (ImportTarget) -> Boolean {
    override fun invoke(target: ImportTarget): Boolean = flag(cols, yesValues, sheet, cells, target)
}
