/*
 * Defines three button labels for selection mode. Each is one PvText at size 12.5 in Pv.parch with
 * the same weight argument, and they differ only in text, so a style change must be repeated in
 * all three.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/**
 * Composable label lambdas used by selection mode.
 */
internal object SelectionModeSingletons {
  val recategorizeLabel: @Composable () -> Unit = {
    PvText("🏷️ Recategorize", 12.5f, Pv.parch, fontWeight = FontWeight.SemiBold)
  }

  val remapFieldsLabel: @Composable () -> Unit = {
    PvText("🔀 Remap Fields", 12.5f, Pv.parch, fontWeight = FontWeight.SemiBold)
  }

  val findReplaceLabel: @Composable () -> Unit = {
    PvText("🔍 Find & Replace", 12.5f, Pv.parch, fontWeight = FontWeight.SemiBold)
  }
}
