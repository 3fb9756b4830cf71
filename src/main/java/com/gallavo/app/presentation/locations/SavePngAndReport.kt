/*
 * Saves one location's label as a PNG by asking the view model for the prepared node, writing it
 * on the IO dispatcher, and only then passing a confirmation message to the shared completion
 * routine.
 */
package com.gallavo.app.presentation.locations

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.gallavo.app.domain.model.LabelNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the label for [p], writes it to [uri] as a PNG and reports the result. */
internal suspend fun savePngAndReport(
    vm: LabelPrintViewModel, p: LabelNode, hcm: String, ctx: Context, uri: Uri,
    wcm: MutableState<Int>, showPath: MutableState<Boolean>, scope: CoroutineScope,
    toast: MutableState<String?>, sel: MutableState<List<String>>
) {
    // If prepare finds no node for this id, the function returns quietly with no message.
    val full = vm.prepare(listOf(p.loc.id)).firstOrNull() ?: return
    // The write runs on the IO dispatcher, which keeps it off the caller's thread while this
    // coroutine waits for the result.
    val ok = withContext(Dispatchers.IO) { savePngLabel(ctx, uri, full, wcm, showPath) }
    // Only a true result reports anything; the message reads wcm at this moment.
    if (ok) labelPrintScreenDone(
        scope, vm, toast, sel,
        "Saved “${p.loc.name}” as a PNG (${wcm.value} × ${hcm} cm, 300 dpi). " +
            "Print it at 100% scale and stick it on.", listOf(p.loc.id), false
    )
}
