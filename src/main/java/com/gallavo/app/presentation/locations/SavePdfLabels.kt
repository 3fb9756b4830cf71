/*
 * Prepares the selected labels and streams them as a PDF into the picked document on the IO
 * dispatcher, reporting completion only when the write succeeds.
 */
package com.gallavo.app.presentation.locations

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.gallavo.app.data.labels.LabelRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Save the labels as a PDF into the picked file. */
suspend fun savePdfLabels(
    vm: LabelPrintViewModel, ids: List<String>, sheets: Int, context: Context, uri: Uri,
    wcm: State<Int>, showPath: State<Boolean>, scope: CoroutineScope,
    toast: MutableState<String?>, sel: MutableState<List<String>>,
) {
    val nodes = vm.prepare(ids)
    val ok = withContext(Dispatchers.IO) {
        // wcm and showPath are read when this block runs, so the PDF uses their current values.
        write(context, uri) { out -> LabelRenderer.pdf(nodes, wcm.value, showPath.value, out) }
    }
    // When ok is false no message is set; the reported ids come from the prepared nodes, not the
    // raw ids list.
    if (ok) labelPrintScreenDone(
        scope, vm, toast, sel,
        "Saved as PDF — ${nodes.size} label${if (nodes.size > 1) "s" else ""} on $sheets A4 sheet" +
            (if (sheets <= 1) "" else "s") + ". Stick them on and Gallavo will recognise them.",
        nodes.map { it.loc.id },
        true,
    )
}
