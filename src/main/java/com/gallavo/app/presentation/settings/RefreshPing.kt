/*
 * Pings the server on the IO dispatcher, then writes the result into Compose state.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.runtime.MutableState
import com.gallavo.app.data.net.Http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshPing(
    ping: MutableState<Http.Ping?>,
    pinging: MutableState<Boolean>,
) {
    val r = withContext(Dispatchers.IO) { pingServer() }
    ping.value = r
    // Reset only after the result is stored, so the flag changes last.
    pinging.value = false
}
