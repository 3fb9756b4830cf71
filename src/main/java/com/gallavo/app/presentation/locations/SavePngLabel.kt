package com.gallavo.app.presentation.locations

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import com.gallavo.app.data.labels.LabelRenderer
import com.gallavo.app.domain.model.LabelNode

/** Write one label’s PNG into the picked file. */
suspend fun savePngLabel(
    context: Context,
    uri: Uri,
    node: LabelNode,
    wcm: State<Int>,
    showPath: State<Boolean>,
): Boolean = write(context, uri) { out ->
    out.write(LabelRenderer.png(node, wcm.value, showPath.value))
}
