/*
 * Adds a picked URI as an attachment of the kind currently held in the state.
 */
package com.gallavo.app.presentation.add

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.gallavo.app.presentation.common.Toaster

internal suspend fun pickAttachment(
    vm: ItemEditViewModel,
    uri: Uri,
    kindState: MutableState<String>,
    toaster: Toaster,
) {
    // A non-null result is shown as a toast.
    vm.addAttachment(uri, kindState.value)?.let {
        toaster.show(it, null) {}
    }
}
