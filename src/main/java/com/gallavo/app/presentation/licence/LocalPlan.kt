/*
 * The plan the app runs on, handed down the composition by MainActivity from the licence's
 * confirmed plan; Free where nothing provides it.
 */
package com.gallavo.app.presentation.licence

import androidx.compose.runtime.staticCompositionLocalOf
import com.gallavo.app.domain.licence.Plan

val LocalPlan = staticCompositionLocalOf { Plan.FREE }
