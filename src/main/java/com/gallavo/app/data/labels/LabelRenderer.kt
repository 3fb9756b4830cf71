/*
 * LabelRenderer draws one label onto any Canvas at a given left, top and width, and several output
 * paths build on that. bitmap and png render a single label to an image, pdf tiles many labels
 * across A4 pages, pdfFile saves that PDF in the cache, and print streams an existing file to the
 * system print service. Inside draw, the text goes through wrap and fit so that it stays within
 * the column beside the QR code. The object keeps no state beyond constants, but print only copies
 * bytes from a file, so pdfFile (or another writer) must create the file first.
 */
package com.gallavo.app.data.labels

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import com.gallavo.app.domain.model.LabelNode
import com.gallavo.app.domain.model.Labels
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.time.LocalDate
import kotlin.math.roundToInt

/** A label is drawn into a 2:1 box: QR code on the left, name, path and type beside it.
 *  Every size is a proportion of the box, so the bitmap and the A4 PDF look the same. */
object LabelRenderer {

    /**
     * PDF canvases measure in points, 72 per inch, so dividing by 25.4 mm per inch gives about
     * 2.835 points per millimetre.
     */
    private const val PT_PER_MM = 72f / 25.4f
    /**
     * A4 size in points; it is truncated to 595 by 841 when pages are created.
     */
    private const val A4_W = 595.28f
    private const val A4_H = 841.89f
    private const val PREVIEW_CODE = "0000000000"

    fun draw(
        canvas: Canvas,
        left: Float,
        top: Float,
        width: Float,
        node: LabelNode,
        wcm: Int,
        showPath: Boolean,
        border: Boolean = false
    ) {
        // Every other size comes from width: width 400 gives height 200, pad 14 and a name size of
        // 30.
        val height = width / 2f
        val right = left + width
        val bottom = top + height

        // The opaque white fill is drawn first so the label is never transparent, even on a
        // freshly created ARGB_8888 bitmap.
        val body = Paint().apply { color = Color.WHITE }
        canvas.drawRect(left, top, right, bottom, body)

        if (border) {
            val rule = Paint().apply {
                color = 0xFFCCCCCC.toInt()
                style = Paint.Style.STROKE
                strokeWidth = height * 0.006f
            }
            canvas.drawRect(left, top, right, bottom, rule)
        }

        val pad = height * 0.07f
        val qrSide = height - 2 * pad
        // When the location has no qrCode, PREVIEW_CODE is encoded instead, so the QR square is
        // always filled.
        val matrix = Labels.qr(Labels.link(node.loc.qrCode ?: PREVIEW_CODE))
        val cells = matrix.size
        val quiet = 1 // quiet zone, in modules
        // The square is divided into the matrix size plus one module on each side: with a
        // 25-module matrix and qrSide 172, cell is 172/27, about 6.37.
        val cell = qrSide / (cells + 2 * quiet)
        val originX = left + pad + quiet * cell
        val originY = top + pad + quiet * cell

        val dark = Paint().apply {
            color = 0xFF111111.toInt()
            isAntiAlias = false // no anti-aliasing on the modules
        }
        // Each dark module is its own rectangle, extended 0.01 so that fractional edges of
        // neighbours meet without a visible seam.
        for (row in 0 until cells) for (col in 0 until cells) {
            if (matrix[row][col]) {
                canvas.drawRect(
                    originX + col * cell,
                    originY + row * cell,
                    originX + (col + 1) * cell + 0.01f, // overlap by a hair
                    originY + (row + 1) * cell + 0.01f,
                    dark
                )
            }
        }

        val gap = pad
        // With width 400 the text column starts at 14+172+14 = 200 and is 400-200-14 = 186 wide.
        val textLeft = left + pad + qrSide + gap
        val textWidth = right - textLeft - pad
        // y holds the next baseline and moves down after each name and path line.
        var y = top + pad + height * 0.17f

        val namePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF111111.toInt()
            textSize = height * 0.15f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        for (line in wrap("${node.icon} ${node.loc.name}", namePaint, textWidth, 2)) {
            canvas.drawText(line, textLeft, y, namePaint)
            y += namePaint.textSize * 1.2f
        }

        // Labels.showsPath decides from wcm and the showPath flag whether the path lines are drawn
        // at all.
        if (Labels.showsPath(wcm, showPath)) {
            val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xFF555555.toInt()
                textSize = height * 0.085f
            }
            for (line in wrap(node.path, pathPaint, textWidth, 2)) {
                // The path baseline sits 0.30 of its text size lower, which leaves some space
                // below the name.
                canvas.drawText(line, textLeft, y + pathPaint.textSize * 0.30f, pathPaint)
                y += pathPaint.textSize * 1.25f
            }
        }

        val typePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF888888.toInt()
            textSize = height * 0.06f
            letterSpacing = 0.06f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        // The type line is anchored to the bottom edge instead of y, and fit keeps it to a single
        // line.
        canvas.drawText(fit(Labels.typeLine(node), typePaint, textWidth), textLeft, bottom - pad - height * 0.02f, typePaint)
    }

    // ── layout helpers ─────────────────────────────────────────────────────

    private fun wrap(text: String, paint: Paint, width: Float, maxLines: Int): List<String> {
        // Greedy wrapping: words are added to current while the joined text still fits within the
        // width.
        val lines = mutableListOf<String>()
        var current = ""
        val words = text.split(' ')
        var taken = 0
        while (taken < words.size) {
            val candidate = if (current.isEmpty()) words[taken] else "$current ${words[taken]}"
            // A word is always taken when current is empty, even if it is too wide alone; fit
            // shortens it later.
            if (paint.measureText(candidate) <= width || current.isEmpty()) {
                current = candidate
                taken++
            } else {
                lines += current
                current = ""
                // Once maxLines lines are full, every word from index taken onward (including the
                // one that did not fit) is joined onto the last line, and fit ellipsises the
                // result.
                if (lines.size == maxLines) {
                    // out of room: fold what's left into the last line and ellipsise it
                    val trimmed = lines.last().let { fit("$it ${words.drop(taken).joinToString(" ")}", paint, width) }
                    return (lines.dropLast(1) + trimmed).map { fit(it, paint, width) }
                }
            }
        }
        // A leftover partial line is added only while there is still room under maxLines.
        if (current.isNotEmpty() && lines.size < maxLines) lines += current
        return lines.map { fit(it, paint, width) }
    }

    /**
     * If the text is too wide, characters are removed from the end one at a time until text plus
     * "…" fits; if nothing fits, only "…" is returned.
     */
    private fun fit(text: String, paint: Paint, width: Float): String {
        if (paint.measureText(text) <= width) return text
        var cut = text.length
        while (cut > 0 && paint.measureText(text.take(cut) + "…") > width) cut--
        return text.take(cut) + "…"
    }

    // ── outputs ────────────────────────────────────────────────────────────

    /** One label to a bitmap, px wide. */
    fun bitmap(node: LabelNode, wcm: Int, showPath: Boolean, px: Int): Bitmap {
        // The height is px/2 using integer division, so px 1181 gives 590.
        val bmp = Bitmap.createBitmap(px, px / 2, Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp), 0f, 0f, px.toFloat(), node, wcm, showPath)
        return bmp
    }

    fun png(node: LabelNode, wcm: Int, showPath: Boolean): ByteArray {
        // wcm is in centimetres: 10 cm is 10/2.54 inches, and at 300 dpi that rounds to 1181 px.
        val px = (wcm / 2.54f * 300f).roundToInt() // 300 dpi
        val bmp = bitmap(node, wcm, showPath, px)
        return ByteArrayOutputStream().also {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
            // The bitmap is recycled right after compression to free its pixels; it must not be
            // used after this point.
            bmp.recycle()
        }.toByteArray()
    }

    fun pngName(node: LabelNode): String {
        // Each run of characters other than ASCII letters and digits becomes one hyphen, so "Box
        // #3 (Attic)" gives "Box-3-Attic".
        val slug = node.loc.name.replace(Regex("[^A-Za-z0-9]+"), "-").trim('-')
        return "gallavo-label-$slug.png"
    }

    /** All the chosen labels, laid out on A4 pages, each with a border. */
    fun pdf(nodes: List<LabelNode>, wcm: Int, showPath: Boolean, out: OutputStream) {
        val doc = document(nodes, wcm, showPath)
        // The document is written out before close, because close releases it.
        try {
            doc.writeTo(out)
        } finally {
            doc.close()
        }
    }

    /** The labels laid out on A4 pages as an open document; the caller writes and closes it. */
    fun document(nodes: List<LabelNode>, wcm: Int, showPath: Boolean): PdfDocument {
        val across = Labels.across(wcm)
        val perSheet = Labels.perSheet(wcm)
        val pageMargin = 10f * PT_PER_MM
        // Label width in points: wcm 9 is 90 mm, about 255.1 pt, and each label is half as tall.
        val labelW = wcm * 10f * PT_PER_MM
        val doc = PdfDocument()

        // Nodes are split into groups of perSheet, one group per page; page numbers start at 1.
        nodes.chunked(perSheet).forEachIndexed { pageNo, sheet ->
            val page = doc.startPage(PdfDocument.PageInfo.Builder(A4_W.toInt(), A4_H.toInt(), pageNo + 1).create())
            sheet.forEachIndexed { i, node ->
                val x = pageMargin + (i % across) * labelW
                val y = pageMargin + (i / across) * (labelW / 2f)
                draw(page.canvas, x, y, labelW, node, wcm, showPath, border = true)
            }
            doc.finishPage(page)
        }
        return doc
    }

    /** Write the PDF to the app cache and return it. */
    fun pdfFile(context: Context, nodes: List<LabelNode>, wcm: Int, showPath: Boolean): File {
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        // Every file already in the exports folder is deleted first, so only the newest export
        // stays there.
        dir.listFiles()?.forEach { it.delete() } // clear earlier exports
        val file = File(dir, "gallavo-labels-${LocalDate.now()}.pdf")
        // use closes the stream even if pdf throws.
        file.outputStream().use { pdf(nodes, wcm, showPath, it) }
        return file
    }

    /** Hand the PDF to the system print dialog; false when the phone has no print service. */
    fun print(context: Context, file: File): Boolean {
        val manager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        return manager.print(
            "Gallavo labels",
            object : PrintDocumentAdapter() {
                override fun onLayout(
                    oldAttributes: PrintAttributes?,
                    newAttributes: PrintAttributes,
                    cancellationSignal: CancellationSignal?,
                    callback: LayoutResultCallback,
                    extras: Bundle?
                ) {
                    // A cancelled layout is reported as cancelled; otherwise the document is
                    // described without a page count and marked as changed.
                    if (cancellationSignal?.isCanceled == true) {
                        callback.onLayoutCancelled()
                        return
                    }
                    callback.onLayoutFinished(
                        PrintDocumentInfo.Builder(file.name)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .build(),
                        true // content changed
                    )
                }

                override fun onWrite(
                    pages: Array<out PageRange>,
                    destination: ParcelFileDescriptor,
                    cancellationSignal: CancellationSignal?,
                    callback: WriteResultCallback
                ) {
                    // The requested page ranges are ignored: the whole file is copied, ALL_PAGES
                    // is reported on success, and any failure message goes to onWriteFailed.
                    runCatching {
                        file.inputStream().use { input ->
                            FileOutputStream(destination.fileDescriptor).use { input.copyTo(it) }
                        }
                    }.onSuccess {
                        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                    }.onFailure {
                        callback.onWriteFailed(it.message)
                    }
                }
            },
            PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .build()
        ) != null
    }
}
