/*
 * Suspending effect that forwards the light flag to the activity's bars call.
 */
package com.gallavo.app

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.rootBarsEffect(activity: MainActivity, light: Boolean) { activity.bars(light) }
