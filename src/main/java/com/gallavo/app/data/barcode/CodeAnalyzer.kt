/*
 * Scans CameraX frames for barcodes: each frame's luminance plane is sampled for brightness,
 * cropped to a centered square that matches an on-screen square, rotated on odd frames, and
 * decoded by one shared ZXing reader. setWindow supplies the view geometry from another thread, so
 * those fields are volatile; until it is called, the crop is the frame's full short side.
 * One-dimensional hits are reported only after a repeated read, two-dimensional ones at once. The
 * pause flag is checked both before any work and before reporting.
 */
package com.gallavo.app.data.barcode

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

class CodeAnalyzer(
    private val onDark: (Boolean) -> Unit,
    private val onCode: (String, BarcodeFormat) -> Unit,
) : ImageAnalysis.Analyzer {

    @Volatile var paused = false
    @Volatile private var squarePx = 0f
    @Volatile private var viewW = 0f
    @Volatile private var viewH = 0f
    private var frameN = 0 // nur im Analyzer-Thread benutzt
    private var lastText: String? = null
    private var lastAt = 0L

    /**
     * The reader keeps state between calls, so decode resets it after every attempt.
     */
    private val reader = MultiFormatReader().apply {
        setHints(
            mapOf(
                DecodeHintType.POSSIBLE_FORMATS to listOf(
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                    BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                ),
                DecodeHintType.TRY_HARDER to true,
            )
        )
    }

    fun setWindow(squarePx: Float, viewW: Float, viewH: Float) {
        this.squarePx = squarePx; this.viewW = viewW; this.viewH = viewH
    }

    override fun analyze(image: ImageProxy) {
        try {
            if (paused) return
            val w = image.width
            val h = image.height
            val plane = image.planes[0]                // Y-Plane
            val buf = plane.buffer
            val stride = plane.rowStride
            frameN++

            if (frameN % 8 == 0) {
                var sum = 0L; var n = 0
                val lim = buf.limit()
                var i = 0
                // Samples every 97th byte and masks it to 0..255; a 307200-byte plane gives 3168
                // samples. A mean below 45 reports dark, and this check runs only on every eighth
                // frame.
                while (i < lim) { sum += buf.get(i).toInt() and 0xFF; n++; i += 97 }
                onDark(n > 0 && sum / n < 45)
            }

            // Portrait-Displaygröße der (rotierten) Bildebene
            val contentW = if (image.imageInfo.rotationDegrees % 180 == 0) w else h
            val contentH = if (image.imageInfo.rotationDegrees % 180 == 0) h else w

            // Frame-Auswahlrechteck simulieren -> Crop-Größe in Bildpixeln
            val crop: Int = if (squarePx > 0f && viewW > 0f && viewH > 0f) {
                // fillCenter scales the image by the larger ratio, so dividing squarePx by it
                // converts view pixels to image pixels. With a 1080x2400 view, 480x640 content and
                // squarePx 600, scale is 3.75 and the crop is 172.
                val scale = maxOf(viewW / contentW, viewH / contentH)   // PreviewView = fillCenter
                val target = (squarePx * 1.08f / scale).toInt()  // 8 % Rand als Puffer
                target.coerceIn(64, minOf(w, h))
            } else minOf(w, h)

            // Integer division centers the crop, rounding its offset down by at most one pixel.
            val left = (w - crop) / 2
            val top = (h - crop) / 2

            // nur Pixel des Crops umkopieren
            val crop0 = ByteArray(crop * crop)
            for (row in 0 until crop) {
                // Uses rowStride rather than width, because rows can be padded; the bulk get
                // advances the position, so the position is set again for every row.
                buf.position((top + row) * stride + left)
                buf.get(crop0, row * crop, crop)
            }

            // Jeder zweite Frame wird um 90° gedreht dekodiert
            val result = if (frameN % 2 == 0) decode(crop0, crop, crop)
                else decode(rotate(crop0, crop, crop), crop, crop)
            if (result != null && !paused && confirmed(result)) {
                onCode(result.text, result.barcodeFormat)
            }
        } finally {
            // Closing in finally releases the frame even on an early return or exception, so
            // CameraX keeps delivering frames.
            image.close()
        }
    }

    // 1D nur nach gleichem Text innerhalb 500 ms (Entprellung), 2D sofort.
    internal fun confirmed(result: com.google.zxing.Result, now: Long = System.currentTimeMillis()): Boolean {
        val twoD = result.barcodeFormat == BarcodeFormat.QR_CODE ||
            result.barcodeFormat == BarcodeFormat.DATA_MATRIX
        if (twoD) return true
        // Reads at 1000, 1300 and 1400 ms with the same text give false, true, false, because a
        // confirmation clears lastText.
        val dup = result.text == lastText && now - lastAt < 500
        lastText = result.text; lastAt = now
        if (!dup) return false
        lastText = null
        return true
    }

    // Liefert null, wenn nichts erkannt wurde; reader.reset() nach jedem Aufruf.
    internal fun decode(d: ByteArray, w: Int, h: Int): com.google.zxing.Result? = try {
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(
            PlanarYUVLuminanceSource(d, w, h, 0, 0, w, h, false))))
    } catch (e: ReaderException) {
        null
    } finally { reader.reset() }

    // Rotations-Helfer: 90° im Uhrzeigersinn.
    internal fun rotate(d: ByteArray, w: Int, h: Int): ByteArray {
        val r = ByteArray(d.size)
        // Source pixel (x, y) becomes row x, column h-1-y; with a 3x3 input, (0,0) lands at index
        // 2.
        for (y in 0 until h) for (x in 0 until w) r[x * h + (h - 1 - y)] = d[y * w + x]
        return r
    }
}
