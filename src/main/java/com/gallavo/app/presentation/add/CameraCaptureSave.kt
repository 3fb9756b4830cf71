/*
 * Saves a bitmap as a JPEG in the app cache, naming it by the current nanoTime, and returns the
 * written file.
 */
package com.gallavo.app.presentation.add

/**
 * Write a `Bitmap` out to `cacheDir/camera/gallavo-<nanoTime>.jpg`
 * at 92% JPEG quality. Runs on the calling thread.
 */
internal fun saveCameraBitmap(context: android.content.Context, bitmap: android.graphics.Bitmap): java.io.File {
    val outputFile = java.io.File(context.cacheDir, "camera/gallavo-${System.nanoTime()}.jpg").apply {
        // Creates cacheDir/camera on the first save; on later saves the folder already exists.
        parentFile?.mkdirs()
    }
    outputFile.outputStream().use { stream ->
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 92, stream)
    }
    return outputFile
}
