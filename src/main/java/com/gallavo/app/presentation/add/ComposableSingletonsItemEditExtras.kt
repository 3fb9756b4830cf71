/*
 * Holds a composable label for the inspection interval field that lowercases its unit, so "DAYS"
 * shows as "Inspection interval (days)".
 */
package com.gallavo.app.presentation.add

import androidx.compose.runtime.Composable
import com.gallavo.app.presentation.common.FieldLabel

@JvmField
@Suppress("KotlinRedundantDiagnosticSuppress")
internal val inspectionIntervalLabel: @Composable (String) -> Unit = { unit: String ->
    FieldLabel(text = "Inspection interval (${unit.lowercase()})")
}
