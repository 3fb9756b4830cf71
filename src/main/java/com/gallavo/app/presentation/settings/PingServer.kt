/*
 * Exposes the Http ping as a suspend call for settings code.
 */
package com.gallavo.app.presentation.settings

import com.gallavo.app.data.net.Http

internal suspend fun pingServer(): Http.Ping = Http.ping()
