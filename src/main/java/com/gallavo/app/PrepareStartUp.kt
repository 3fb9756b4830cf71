/*
 * Waits at most 3000 ms for prep, then sets StartUp.prepDone either way, since withTimeoutOrNull
 * returns null on timeout.
 */
package com.gallavo.app

import com.gallavo.app.presentation.start.StartUp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun CoroutineScope.prepareStartUp(prep: Deferred<Unit>) { withTimeoutOrNull(3000L) { prep.await() }; StartUp.prepDone = true }
