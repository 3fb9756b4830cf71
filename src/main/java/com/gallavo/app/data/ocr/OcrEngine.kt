/*
 * Shrinks oversized bitmaps before text recognition; smaller ones are returned as the same object.
 * OcrEngine is what recognises the text.
 */
package com.gallavo.app.data.ocr

import android.graphics.Bitmap

/**
 * The longest side we will hand to the OCR engine, in pixels.
 */
const val OCR_MAX_SIDE = 3264

/**
 * Downscales `b` to at most [OCR_MAX_SIDE] on its longest side, preserving its shape.
 */
fun forOcr(b: Bitmap): Bitmap {
    val longest = maxOf(b.width, b.height)
    if (longest <= OCR_MAX_SIDE) return b
    val scale = OCR_MAX_SIDE.toFloat() / longest.toFloat()
    // For 4000x3000 the scale is 0.816, giving 3264x2448; coerceAtLeast(1) stops a very thin side
    // truncating to zero.
    return Bitmap.createScaledBitmap(
        b,
        (b.width * scale).toInt().coerceAtLeast(1),
        (b.height * scale).toInt().coerceAtLeast(1),
        true
    )
}

/**
 * A text recogniser. [read] gives the lines read from a picture, in reading order (empty when
 * nothing is read). The photo store reads each new photo through it, at full size.
 */
interface OcrEngine {
    suspend fun read(bitmap: Bitmap): List<String>
}
