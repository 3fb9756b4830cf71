/*
 * The app's text recogniser: Google ML Kit's on-device Latin text recognition. A picture is read
 * off the main thread, and its lines are given block by block in reading order, trimmed, blanks
 * dropped. The recogniser is made on first use and kept for the app's life.
 */
package com.gallavo.app.data.ocr

import android.graphics.Bitmap
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class MlKitOcr @Inject constructor() : OcrEngine {
    private val recognizer by lazy { TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS) }

    override suspend fun read(bitmap: Bitmap): List<String> = withContext(Dispatchers.Default) {
        val text = Tasks.await(recognizer.process(InputImage.fromBitmap(bitmap, 0)))
        text.textBlocks.flatMap { block -> block.lines.map { it.text.trim() } }.filter { it.isNotEmpty() }
    }
}
