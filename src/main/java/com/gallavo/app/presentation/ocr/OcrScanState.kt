/*
 * Holds an immutable snapshot of OCR scan state, and every field has a default, so the no-argument
 * constructor yields an idle, empty state.
 */
package com.gallavo.app.presentation.ocr

import com.gallavo.app.domain.model.LabelData
import com.gallavo.app.domain.model.LabelVotes

data class OcrScanState(
    val busy: Boolean = false,
    val label: LabelData? = null,
    val millis: Long = 0L,
    val reads: Int = 0,
    val photos: Int = 0,
    val error: String? = null,
    val step: String? = null,
    val warnings: List<String> = emptyList(),
    val lines: List<String> = emptyList(),
    val picks: Map<LabelVotes.Field, String> = emptyMap(),
)
