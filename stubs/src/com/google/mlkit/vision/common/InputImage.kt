/*
 * Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), part of the text recognition
 * stand-in: it only holds the picture that fromBitmap is given, for the recogniser to read.
 */
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(val bitmapInternal: Bitmap) {
    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, @Suppress("UNUSED_PARAMETER") rotationDegrees: Int): InputImage = InputImage(bitmap)
    }
}
