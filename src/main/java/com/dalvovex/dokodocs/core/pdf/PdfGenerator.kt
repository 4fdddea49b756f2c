package com.dalvovex.dokodocs.core.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.dalvovex.dokodocs.core.image.ImageFilter
import com.dalvovex.dokodocs.core.image.ImageProcessor
import java.awt.image.BufferedImage
import java.io.File
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory
import org.apache.pdfbox.rendering.PDFRenderer

/** Page sizes in PDF points (1/72 in); FIT sizes each page to its image. */
enum class PageSizeFormat(val displayName: String, val width: Float, val height: Float) {
    A4("A4 (210 × 297 mm)", 595.28f, 841.89f),
    LETTER("Letter (8.5 × 11 in)", 612f, 792f),
    LEGAL("Legal (8.5 × 14 in)", 612f, 1008f),
    FIT("Fit to image", 0f, 0f),
}

/** One page to write: its image file, and the filter and rotation (degrees) applied to it. */
data class PdfPageSource(
    val localImagePath: String,
    val filter: ImageFilter = ImageFilter.ORIGINAL,
    val rotation: Int = 0,
)

/** Writes and renders PDFs with Apache PDFBox. */
object PdfGenerator {
    /**
     * Writes one page per source, the image centred and fitted inside the page. Without a format,
     * the page sizes of the file being replaced are kept (A4 when there is none).
     */
    fun generatePdf(context: Context, pages: List<PdfPageSource>, file: File, format: PageSizeFormat? = null) {
        val keptSizes = if (format == null && file.exists()) {
            runCatching { Loader.loadPDF(file).use { old -> old.pages.map { it.mediaBox } } }.getOrDefault(emptyList())
        } else {
            emptyList()
        }
        PDDocument().use { pdf ->
            pages.forEachIndexed { i, source ->
                var bitmap = ImageProcessor.decodeBitmap(source.localImagePath) ?: return@forEachIndexed
                if (source.rotation % 360 != 0) {
                    val rotate = Matrix().apply { postRotate(source.rotation.toFloat()) }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotate, true)
                }
                bitmap = ImageProcessor.applyFilter(bitmap, source.filter)
                val size = when {
                    format == PageSizeFormat.FIT -> PDRectangle(bitmap.width.toFloat(), bitmap.height.toFloat())
                    format != null -> PDRectangle(format.width, format.height)
                    else -> keptSizes.getOrNull(i) ?: PDRectangle(PageSizeFormat.A4.width, PageSizeFormat.A4.height)
                }
                val page = PDPage(size)
                pdf.addPage(page)
                val image = JPEGFactory.createFromImage(pdf, bitmap.toBufferedImage(), 0.9f)
                val scale = minOf(size.width / bitmap.width, size.height / bitmap.height)
                val w = bitmap.width * scale
                val h = bitmap.height * scale
                PDPageContentStream(pdf, page).use {
                    it.drawImage(image, (size.width - w) / 2, (size.height - h) / 2, w, h)
                }
            }
            file.parentFile?.mkdirs()
            pdf.save(file)
        }
    }

    /** Renders page [index] of the PDF [width] pixels wide, or null when it cannot. */
    fun renderPdfPage(file: File, index: Int, width: Int): Bitmap? =
        try {
            Loader.loadPDF(file).use { pdf ->
                val scale = width / pdf.getPage(index).mediaBox.width
                PDFRenderer(pdf).renderImage(index, scale).toAndroidBitmap()
            }
        } catch (e: Exception) {
            null
        }

    private fun Bitmap.toBufferedImage(): BufferedImage {
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)
        return BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, width, height, pixels, 0, width) }
    }

    private fun BufferedImage.toAndroidBitmap(): Bitmap {
        val pixels = getRGB(0, 0, width, height, null, 0, width)
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
