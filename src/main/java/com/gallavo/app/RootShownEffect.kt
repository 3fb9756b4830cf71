/*
 * Suspending effect that sets the shared StartUp.shown flag to true.
 */
package com.gallavo.app

import com.gallavo.app.presentation.start.StartUp
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.rootShownEffect() { StartUp.shown = true }
