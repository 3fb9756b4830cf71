/*
 * Gets an attachment's URI from the view model, asks another app to view it, and reports a failed
 * launch through the toaster.
 */
package com.gallavo.app.presentation.add

import android.content.Context
import android.content.Intent

import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.presentation.common.Toaster

/**
 * Open an attachment in an external viewer. The viewer gets read access to
 * the URI. If no app can handle it, a toast says so.
 */
internal suspend fun openAttachment(
    vm: ItemEditViewModel,
    a: ItemExtras.Attachment,
    context: Context,
    toaster: Toaster,
) {
    // A null URI ends the call silently, with no toast.
    val uri = vm.attachmentUri(a) ?: return
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, a.mime ?: "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
        )
    }.onFailure {
        toaster.show("No app on this phone can open that file.", null) {}
    }
}
