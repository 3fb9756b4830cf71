/*
 * Stand-in for Google ML Kit's text recognition (com.google.mlkit:text-recognition), whose
 * on-device recogniser can't run on the JVM. It keeps the members the app calls (getClient,
 * TextRecognizer.process, Text with its blocks and lines) and hands the picture to Tesseract
 * (tess4j over Debian's libtesseract5 with the English data of tesseract-ocr-eng), so the text is
 * really read from the picture: each paragraph Tesseract finds is a block, each of its lines a
 * line. The real TextRecognizerOptions is used as it is.
 */
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.sun.jna.Function
import java.nio.ByteBuffer
import net.sourceforge.tess4j.Tesseract

object TextRecognition {
    @JvmStatic
    fun getClient(@Suppress("UNUSED_PARAMETER") options: TextRecognizerOptionsInterface): TextRecognizer = TesseractRecognizer()
}

interface TextRecognizer {
    fun process(image: InputImage): Task<Text>
    fun close()
}

class Text(val text: String, val textBlocks: List<TextBlock>) {
    class TextBlock(val text: String, val lines: List<Line>)
    class Line(val text: String)
}

private class TesseractRecognizer : TextRecognizer {
    override fun process(image: InputImage): Task<Text> = Tasks.forResult(read(image))

    override fun close() {}

    private fun read(image: InputImage): Text {
        val b = image.bitmapInternal
        val pixels = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        val grey = ByteBuffer.allocateDirect(pixels.size)
        for (p in pixels) grey.put((((p shr 16 and 0xFF) * 299 + (p shr 8 and 0xFF) * 587 + (p and 0xFF) * 114) / 1000).toByte())
        grey.flip()
        // One thread: OpenMP's worker threads only spin against each other on a busy machine.
        Function.getFunction("c", "setenv").invoke(Int::class.java, arrayOf<Any>("OMP_THREAD_LIMIT", "1", 0))
        val tesseract = Tesseract().apply {
            setDatapath(System.getenv("TESSDATA_PREFIX") ?: "/usr/share/tesseract-ocr/5/tessdata")
            setLanguage("eng")
        }
        val all = tesseract.doOCR(b.width, b.height, grey, null, 8).trim()
        val blocks = all.split(Regex("\\n\\s*\\n")).map { it.trim() }.filter { it.isNotEmpty() }
            .map { block -> Text.TextBlock(block, block.lines().filter { it.isNotBlank() }.map { Text.Line(it.trim()) }) }
        return Text(all, blocks)
    }
}
