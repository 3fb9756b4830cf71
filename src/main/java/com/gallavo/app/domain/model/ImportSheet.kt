/*
 * Import data as read from a file: one sheet (a spreadsheet tab, a CSV file or a JSON list) with
 * its name, header row and data rows of cell text; a draft item built from one row; and a value
 * set for a target on every row or on selected items.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

data class ImportSheet(val name: String, val headers: List<String>, val rows: List<List<String>>)

/**
 * The item one sheet row makes (null when the row has no name), its category field values, the
 * location path it names (when that path isn't in the tree yet) and what couldn't be read.
 */
data class ImportDraft(
    val row: Int,
    val item: ItemEntity?,
    val fields: Map<String, String>,
    val place: List<Pair<LocType, String>> = emptyList(),
    val problems: List<String> = emptyList(),
)

/** A value for [target]; [field] is the category field key when the target is Field. */
data class FieldValue(val target: ImportTarget, val field: String?, val value: String)
