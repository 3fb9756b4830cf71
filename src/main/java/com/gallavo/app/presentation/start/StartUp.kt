/*
 * Start-up flags shared by MainActivity and its start-up blocks, held as snapshot state so that
 * snapshotFlow can wait on them: shown once the first frame of the app is composed, prepDone once
 * the start-up reads have finished or timed out, ready once the start screen has gone.
 */
package com.gallavo.app.presentation.start

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object StartUp {
    var shown by mutableStateOf(false)
    var prepDone by mutableStateOf(false)
    var ready by mutableStateOf(false)
}
