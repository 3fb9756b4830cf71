/*
 * Waits three seconds, then empties the given flash text; if the coroutine is cancelled during the
 * wait, the text stays unchanged.
 */
package com.gallavo.app.presentation.export

import androidx.compose.runtime.MutableState

/** Clears the flash message after a three-second delay. */
internal suspend fun savePresetFlashReset(flash: MutableState<String>) {
    kotlinx.coroutines.delay(3000)
    flash.value = ""
}
