/*
 * Prepares the selected labels, renders them to a PDF file off the main thread, starts printing
 * it, then reports completion and clears the busy flag.
 */
package com.gallavo.app.presentation.locations

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.gallavo.app.data.labels.LabelRenderer
import com.gallavo.app.data.security.AppLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Send the labels to the phone's print dialog. */
suspend fun printLabels(
    vm: LabelPrintViewModel, ids: List<String>, lock: AppLock?, context: Context,
    sheets: Int, wcm: State<Int>, showPath: State<Boolean>, scope: CoroutineScope,
    toast: MutableState<String?>, sel: MutableState<List<String>>, busy: MutableState<Boolean>,
) {
    try {
        val nodes = vm.prepare(ids)
        val pdf = withContext(Dispatchers.IO) {
            LabelRenderer.pdfFile(context, nodes, wcm.value, showPath.value)
        }
        // Does nothing when lock is null, and it is always called before print starts.
        lock?.suppressNextStop()
        LabelRenderer.print(context, pdf)
        // Plural endings are chosen separately: 5 labels on 2 sheets gives "5 labels on 2 A4 sheets",
        // while 1 label on 1 sheet gives "1 label on 1 A4 sheet".
        labelPrintScreenDone(
            scope, vm, toast, sel,
            "Sent to print — ${nodes.size} label${if (nodes.size > 1) "s" else ""} on $sheets A4 sheet" +
                (if (sheets <= 1) "" else "s") + ". Stick them on and Gallavo will recognise them.",
            nodes.map { it.loc.id },
            true,
        )
    } finally {
        // Reached whether or not every step above returns normally.
        busy.value = false
    }
}
