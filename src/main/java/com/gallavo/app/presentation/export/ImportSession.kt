/*
 * The importer's place, kept for as long as the app runs: leaving the importer and coming back
 * finds the same file, mapping and preview, and only Start over clears it. One session serves
 * every ImporterViewModel. A table import goes Pick → Setup (each column's target, the category
 * and place for rows that name none) → Preview (the rows as items, the spelling to check, rows to
 * skip, emoji) → Done; a Gallavo full JSON goes Pick → Full (its photos file) → Done.
 */
package com.gallavo.app.presentation.export

import com.gallavo.app.data.export.FullData
import com.gallavo.app.domain.model.ImportDraft
import com.gallavo.app.domain.model.ImportSheet
import com.gallavo.app.domain.model.ImportTarget
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

enum class ImportStep { Pick, Setup, Preview, Full, Done }

data class ImportState(
    val step: ImportStep = ImportStep.Pick,
    val file: String? = null,
    val sheets: List<ImportSheet> = emptyList(),
    val tab: Int = 0,
    /** Per column of the tab, the target it fills; null leaves it out. */
    val cols: List<ImportTarget?> = emptyList(),
    /** The category key and location id for rows that name none. */
    val category: String? = null,
    val place: String? = null,
    val drafts: List<ImportDraft> = emptyList(),
    /** The rows left out: at first those already here with the same details. */
    val skip: Set<Int> = emptySet(),
    val fixes: List<SpellFix> = emptyList(),
    /** Emoji picked for rows without one, by row. */
    val emoji: Map<Int, String> = emptyMap(),
    val full: FullData? = null,
    /** What was read from the full import's photos file. */
    val photos: String? = null,
    val error: String? = null,
    val added: Int = 0,
)

@Singleton
class ImportSession @Inject constructor() {
    val state = MutableStateFlow(ImportState())
}
