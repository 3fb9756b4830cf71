/*
 * Copies an item's stored attachment to a user-chosen URI off the main thread and reports the
 * result in a toast.
 */
package com.gallavo.app.presentation.inventory

import android.content.Context
import android.net.Uri
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.presentation.common.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies a stored document out to a file the user picked; toasts the outcome. */
private suspend fun showSaveResult(
    toaster: Toaster,
    attachment: ItemExtras.Attachment,
    store: PhotoStore?,
    context: Context,
    uri: Uri,
) {
    val copied = withContext(Dispatchers.IO) {
        // runCatching turns every failure into false: no store or document URI, a null stream, or
        // a copy error. The toast is then the only sign of it.
        runCatching {
            val source = checkNotNull(store?.documentUri(attachment)) { "missing" }
            // Nested use closes the output and then the input, even when copyTo throws.
            context.contentResolver.openInputStream(source)!!.use { input ->
                context.contentResolver.openOutputStream(uri)!!.use { output ->
                    input.copyTo(output)
                }
            }
        }.isSuccess
    }
    // Runs after withContext returns, back on the caller's dispatcher.
    toaster.show(
        if (copied) "Saved “${attachment.name}”." else "Couldn’t save that file.",
        null,
    ) {}
}
