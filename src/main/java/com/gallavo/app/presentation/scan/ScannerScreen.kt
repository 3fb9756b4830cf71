/*
 * The Scan tab: the camera's preview with the square that codes are read in, the torch and the way
 * to read a label's text instead. Frames go to CodeAnalyzer, which is paused while a result shows.
 * A product barcode shows the items that carry it (to open, or to add another) or the product the
 * lookup found (to add as a new item); a location's QR label opens that location's items, or, for
 * a label no location holds, offers the locations to give it to. With auto-torch on, the torch
 * lights while the picture is dark.
 */
package com.gallavo.app.presentation.scan

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.barcode.CodeAnalyzer
import com.gallavo.app.presentation.add.CameraViewDisposable
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.RowDivider
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt
import java.util.concurrent.Executors

/**
 * Binds the back camera's preview and analysis while this is composed; codes go to vm.onCode, and
 * the result panel follows state.hit, with a Location hit opened straight away.
 */
@Composable
fun ScannerScreen(
    onOpenItem: (id: String) -> Unit,
    onAddItem: (barcode: String) -> Unit,
    onOpenLocation: (id: String) -> Unit,
    onReadLabel: () -> Unit,
    vm: ScannerViewModel = hiltViewModel(),
) {
    val state by vm.state.collectAsStateWithLifecycle()
    val autoTorch by vm.autoTorch.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    var torch by remember { mutableStateOf(false) }
    var dark by remember { mutableStateOf(false) }
    var camera by remember { mutableStateOf<Camera?>(null) }
    var problem by remember { mutableStateOf<String?>(null) }
    // Remembered so one analyzer lives across recompositions; its first callback records whether
    // the frame is dark, and the second passes the read text on and drops its other argument.
    val analyzer = remember { CodeAnalyzer({ dark = it }) { text, _ -> vm.onCode(text) } }
    // Reset on every recomposition from state, so frames stop being read while a lookup runs or a
    // result shows; onCode also ignores codes in both cases.
    analyzer.paused = state.busy || state.hit != null
    val view = remember { PreviewView(context) }
    // One thread, so frames are analyzed one at a time and in order.
    val executor = remember { Executors.newSingleThreadExecutor() }
    DisposableEffect(executor) { CameraPreviewDisposable(executor) }
    DisposableEffect(analyzer) {
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy and keeps only the
        // newest.
        val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        analysis.setAnalyzer(executor, analyzer)
        // A one-slot holder: it is handed to CameraViewDisposable below before the listener fills
        // it, so the holder is shared rather than a value.
        val bound = arrayOfNulls<Pair<ProcessCameraProvider, Array<UseCase>>>(1)
        val future = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, so writing camera and problem here changes
        // Compose state on the main thread.
        future.addListener({
            // Any failure getting the provider or binding leaves camera null and shows the problem
            // text over the preview.
            runCatching {
                val provider = future.get()
                val preview = Preview.Builder().build().also { it.surfaceProvider = view.surfaceProvider }
                camera = provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                bound[0] = provider to arrayOf(preview, analysis)
            }.onFailure { problem = "No camera can be used on this phone." }
        }, ContextCompat.getMainExecutor(context))
        CameraViewDisposable(bound, this)
    }
    // The manual torch wins; otherwise auto-torch lights only while the analyzer reports dark,
    // e.g. auto on, dark true and torch off gives lit.
    val lit = torch || (autoTorch && dark)
    // Reruns when the camera binds or lit changes; errors from enableTorch are dropped.
    LaunchedEffect(camera, lit) { camera?.let { c -> runCatching { c.cameraControl.enableTorch(lit) } } }
    val hit = state.hit
    // Keyed on hit so each Location result opens once; clearing first leaves a fresh scanner for
    // when the user comes back.
    LaunchedEffect(hit) {
        if (hit is ScanHit.Location) {
            vm.clear()
            onOpenLocation(hit.id)
        }
    }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Scan", "A barcode, or a location's QR label") {
            // Shows lit, not torch, so while auto-torch lights the camera the text reads On even
            // though a tap only flips the manual switch.
            PvText(if (lit) "\uD83D\uDD26 On" else "\uD83D\uDD26 Off", 12f, if (lit) Pv.copper else Pv.sage,
                Modifier.tap(Role.Switch, "Torch") { torch = !torch }.padding(8.dp))
        }
        Box(
            Modifier.weight(1f).fillMaxWidth().onSizeChanged { s ->
                val side = minOf(s.width, s.height) * 0.7f
                analyzer.setWindow(side, s.width.toFloat(), s.height.toFloat())
            },
            contentAlignment = Alignment.Center,
        ) {
            AndroidView({ view }, Modifier.fillMaxSize())
            Box(Modifier.fillMaxWidth(0.7f).heightIn(min = 120.dp).border(2.dp, Pv.copper, RoundedCornerShape(12.dp)))
            problem?.let { PvText(it, 13f, Pv.parch, Modifier.padding(24.dp), textAlign = TextAlign.Center) }
        }
        Column(Modifier.fillMaxWidth().background(Pv.forest).verticalScroll(rememberScrollState()).padding(14.dp)) {
            when (hit) {
                null -> {
                    PvText(if (state.busy) "Looking it up…" else "Hold a code inside the square.", 13f, Pv.parch)
                    PvButton("\uD83D\uDD24 Read a label's text", onReadLabel, Modifier.fillMaxWidth().padding(top = 10.dp), PvButtonStyle.Ghost)
                }
                is ScanHit.Items -> {
                    PvText("On hand with code ${hit.code}", 12f, Pv.sage)
                    for (i in hit.items) {
                        // Clears before leaving so the scanner is ready again on return.
                        Row(Modifier.fillMaxWidth().tap(Role.Button, i.name) { vm.clear(); onOpenItem(i.id) }.padding(vertical = 9.dp)) {
                            PvText(i.name, 14f, Pv.parch, Modifier.weight(1f), FontWeight.SemiBold)
                            PvText("Qty ${Fmt.qty(i.quantity)} \u203a", 12f, Pv.copper)
                        }
                        RowDivider()
                    }
                    // Add another passes the same code on, so the new item can start with it.
                    Actions(vm, "Add another") { vm.clear(); onAddItem(hit.code) }
                }
                is ScanHit.NewProduct -> {
                    val p = hit.product
                    // A found product shows its name and whichever of brand, quantity and source
                    // exist; otherwise the code shows with the lookup's note, such as a limit or
                    // failure message.
                    if (p != null) {
                        PvText(p.name, 15f, Pv.parch, fontWeight = FontWeight.Bold)
                        PvText(listOfNotNull(p.brand, p.quantity, p.source).joinToString(" · "), 12f, Pv.sage)
                    } else {
                        PvText("Code ${hit.code}", 15f, Pv.parch, fontWeight = FontWeight.Bold)
                        hit.note?.let { PvText(it, 12f, Pv.sage) }
                    }
                    Actions(vm, "Add item") { vm.clear(); onAddItem(hit.code) }
                }
                is ScanHit.UnknownLabel -> {
                    PvText("This label isn't on a location yet. Give it to:", 13f, Pv.parch)
                    // Collected only in this branch, so the tree flow is subscribed just while an
                    // unknown label shows.
                    val tree by vm.tree.collectAsStateWithLifecycle()
                    for (n in tree.nodes) {
                        // Assigning makes the view model set a Location hit, which the
                        // LaunchedEffect above then opens.
                        PvText(tree.breadcrumb(n.id), 13f, Pv.parch,
                            Modifier.fillMaxWidth().tap(Role.Button) { vm.assign(n.id, hit.code) }.padding(vertical = 8.dp))
                    }
                    // With no main action, only Scan again shows, at full width.
                    Actions(vm, null) {}
                }
                is ScanHit.DeletedLocation -> {
                    PvText("This label belongs to ${hit.name}, which was deleted.", 13f, Pv.parch)
                    Actions(vm, null) {}
                }
                is ScanHit.Location -> PvText("Opening ${hit.name}…", 13f, Pv.parch)
            }
        }
    }
}

/**
 * Scan again always comes first; the second button and the gap before it appear only when main is
 * given.
 */
@Composable
private fun Actions(vm: ScannerViewModel, main: String?, onMain: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(top = 10.dp)) {
        PvButton("Scan again", { vm.clear() }, Modifier.weight(1f).padding(end = if (main != null) 6.dp else 0.dp), PvButtonStyle.Muted)
        if (main != null) PvButton(main, onMain, Modifier.weight(1f))
    }
}
