/*
 * The camera view for taking a photo: CameraX's preview with a shutter, the picture's format
 * (4:3 or 16:9) and, for an item, whether the shot becomes the item's picture. A shot is taken
 * through ImageCapture, turned upright, saved to the cache (saveCameraBitmap) and handed to onShot
 * with the picture choice; the view closes through onClose. [count] photos are on the item out of
 * [max], and the shutter is off at the limit and until the camera is bound. CameraCaptureListener keeps the capture's rotation
 * in step with the phone's; the binding is undone by CameraViewDisposable. A phone without a
 * camera (or a CameraX that can't start) shows why instead of the preview.
 */
package com.gallavo.app.presentation.add

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.OrientationEventListener
import android.view.Surface
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import java.io.File

/** The picture formats offered. */
val PHOTO_FORMATS = listOf("4:3", "16:9")

/** Turns the capture's target rotation with the phone. */
class CameraCaptureListener(context: Context, private val capture: ImageCapture) : OrientationEventListener(context) {
    // Orientation is in degrees from 0 to 359, or ORIENTATION_UNKNOWN when the phone is lying
    // flat. Unknown readings are skipped, so the last rotation set stays in force.
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Each quadrant is centred on a right angle. For example, 100 falls in 45..134 and gives
        // ROTATION_270, while 20 and 330 both fall to ROTATION_0.
        capture.targetRotation = when (orientation) {
            in 45..134 -> Surface.ROTATION_270
            in 135..224 -> Surface.ROTATION_180
            in 225..314 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
    }
}

@Composable
fun CameraCapture(
    format: String,
    onFormat: (String) -> Unit,
    count: Int,
    max: Int,
    onShot: (File, Boolean) -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    // problem holds the message shown over the preview. It is cleared only when a later binding
    // succeeds.
    var problem by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    // live turns true once the camera is bound. Until then, the shutter stays off.
    var live by remember { mutableStateOf(false) }
    // The photo becomes the item's picture by default only when the item has no photos yet.
    var asPicture by remember { mutableStateOf(count == 0) }
    // Any format other than "16:9" is shot as 4:3.
    val ratio = if (format == "16:9") AspectRatio.RATIO_16_9 else AspectRatio.RATIO_4_3
    // A new ImageCapture is built for each ratio. Both effects below are keyed on it, so changing
    // the format tears down the old binding and the orientation listener and starts fresh ones.
    val capture = remember(ratio) {
        ImageCapture.Builder()
            .setResolutionSelector(ResolutionSelector.Builder().setAspectRatioStrategy(AspectRatioStrategy(ratio, AspectRatioStrategy.FALLBACK_RULE_AUTO)).build())
            .build()
    }
    val view = remember { PreviewView(context) }
    DisposableEffect(capture) {
        // This is a one-slot holder that the listener fills after binding. CameraViewDisposable
        // gets the holder, not a value, so it sees whatever was bound by the time the effect is
        // disposed. If disposal comes first, the slot is still null.
        val bound = arrayOfNulls<Pair<ProcessCameraProvider, Array<UseCase>>>(1)
        val future = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor. That is where CameraX binding must happen and
        // where the Compose state below is written.
        future.addListener({
            runCatching {
                val provider = future.get()
                val preview = Preview.Builder().build().also { it.surfaceProvider = view.surfaceProvider }
                // This binds the back camera only. Any failure, such as no back camera, leaves
                // live false, so the shutter stays off and the message shows instead.
                provider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                bound[0] = provider to arrayOf(preview, capture)
                live = true
                problem = null
            }.onFailure { problem = "No camera can be used on this phone." }
        }, ContextCompat.getMainExecutor(context))
        CameraViewDisposable(bound, this)
    }
    DisposableEffect(capture) {
        // On a phone that cannot detect orientation, the listener is never enabled and the capture
        // keeps its default rotation.
        val listener = CameraCaptureListener(context, capture).apply { if (canDetectOrientation()) enable() }
        CameraCaptureDisposable(listener)
    }

    fun shoot() {
        // busy turns the shutter off from the moment of the tap until the capture either succeeds
        // or fails.
        busy = true
        // The callbacks run on the main thread, so they can write busy and problem directly.
        capture.takePicture(ContextCompat.getMainExecutor(context), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                // use closes the ImageProxy once the bitmap is made, which frees the frame for
                // later captures. The bitmap is then turned by the frame's rotation, for example
                // 90 degrees for a sideways sensor.
                val turned = image.use { upright(it.toBitmap(), it.imageInfo.rotationDegrees) }
                busy = false
                // The cache file and the picture choice go to the caller. busy is already cleared,
                // so the shutter is ready again straight away.
                onShot(saveCameraBitmap(context, turned), asPicture)
            }

            override fun onError(exception: ImageCaptureException) {
                busy = false
                // A failed shot only shows a message and re-enables the shutter. onShot is not
                // called.
                problem = "The photo couldn't be taken."
            }
        })
    }

    // The dialog is full-screen because the platform's default width is turned off. Back or
    // dismissal goes to onClose.
    Dialog(onClose, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(Pv.deep)) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                PvText("✕", 20f, Pv.parch, Modifier.tap(Role.Button, "Close camera", onClick = onClose).padding(8.dp))
                PvText("$count / $max photos", 12f, Pv.sage, Modifier.weight(1f), textAlign = TextAlign.Center)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    PHOTO_FORMATS.forEach { f ->
                        PvText(f, 12f, if (f == format) Pv.copper else Pv.sage, Modifier.tap(Role.RadioButton, "Format $f") { onFormat(f) }.padding(6.dp))
                    }
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The same remembered PreviewView is reused, so the surface provider given at
                // binding stays attached to what is shown.
                AndroidView({ view }, Modifier.fillMaxSize())
                // The message is drawn over the preview in the same box.
                problem?.let { PvText(it, 13f, Pv.parch, Modifier.padding(24.dp), textAlign = TextAlign.Center) }
            }
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                PvText(
                    (if (asPicture) "☑" else "☐") + " Use as the item's picture", 12f, Pv.parch,
                    Modifier.weight(1f).tap(Role.Checkbox) { asPicture = !asPicture },
                )
                // The shutter is ready only when the camera is live, no shot is in progress and
                // the item is under its limit. With count 5 and max 5, it stays off.
                val ready = live && !busy && count < max
                Box(
                    Modifier.size(64.dp).clip(CircleShape).background(if (ready) Pv.copper else Pv.white(0.15f))
                        .tap(Role.Button, "Take photo", enabled = ready, onClick = ::shoot),
                )
            }
        }
    }
}

/** [b] turned by [degrees]. */
private fun upright(b: Bitmap, degrees: Int): Bitmap =
    if (degrees == 0) b else Bitmap.createBitmap(b, 0, 0, b.width, b.height, Matrix().apply { postRotate(degrees.toFloat()) }, true)
