/*
 * Keeps one hint line as a single shared composable. It is drawn at size 13 in parchment colour at
 * 30% alpha, so it reads as faded helper text.
 */
package com.gallavo.app.presentation.goals

import androidx.compose.runtime.Composable

import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

internal object ComposableSingletonsGoalsScreen {

    @Suppress("unused")
    internal val checklistHint: @Composable () -> Unit = {
        PvText("Build the checklist after creating the goal", 13f, Pv.parch.copy(alpha = 0.3f))
    }
}
