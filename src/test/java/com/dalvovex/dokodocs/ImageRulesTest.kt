package com.dalvovex.dokodocs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.dalvovex.dokodocs.core.image.DocumentQuad
import com.dalvovex.dokodocs.core.image.ImageFilter
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.core.image.PaperStandard
import com.dalvovex.dokodocs.core.image.Point2D
import com.dalvovex.dokodocs.core.redact.RedactionProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the page pipeline: warp, filters, redaction and the quad's geometry. */
@RunWith(RobolectricTestRunner::class)
class ImageRulesTest {
    /** Asserts a pixel's colour channel by channel, within tolerance. */
    private fun assertPixel(bitmap: Bitmap, x: Int, y: Int, r: Int, g: Int, b: Int, tolerance: Int = 3) {
        val p = bitmap.getPixel(x, y)
        val got = listOf(Color.red(p), Color.green(p), Color.blue(p))
        // Each channel may differ by the tolerance, which defaults to 3, to allow for rounding in
        // filters and resampling.
        assertTrue("($x,$y) is $got, not ${listOf(r, g, b)}", got.zip(listOf(r, g, b)).all { (a, e) -> kotlin.math.abs(a - e) <= tolerance })
    }

    /** A red marker at the quad's top-left corner lands top left; the other corners stay white. */
    @Test
    fun warpMapsTheQuadOntoItsOutputSizeCornerToCorner() {
        val photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The red 40×50 block covers the quad's top-left corner (20, 30) and none of the other
        // corners.
        Canvas(photo).drawRect(0f, 0f, 40f, 50f, Paint().apply { color = Color.RED })
        val quad = DocumentQuad(Point2D(20f, 30f), Point2D(180f, 40f), Point2D(170f, 280f), Point2D(30f, 260f))
        // The flat warp and the curved mesh must give the same size and the same corners.
        for (mesh in listOf(false, true)) {
            val out = ImageProcessor.warpPerspective(photo, quad.copy(isCurvedMesh = mesh))
            // Each side is the longer of the two opposite edges. Width is max(160.3, 141.4),
            // giving 160. Height is max(230.2, 240.2), giving 240.
            assertEquals(160 to 240, out.width to out.height)
            assertPixel(out, 3, 3, 255, 0, 0)
            // Samples are taken 3 px inside each of the other corners, away from blending at the
            // edges.
            for ((x, y) in listOf(156 to 3, 156 to 236, 3 to 236)) assertPixel(out, x, y, 255, 255, 255)
        }
    }

    /** Each filter on a known pixel, and the black box of a redaction with the pixels around it. */
    @Test
    fun filtersAndRedactionsChangeKnownPixels() {
        val page = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 100, 50)) }
        page.setPixel(99, 99, Color.rgb(220, 220, 220))
        // ORIGINAL returns the very same bitmap object, not a copy.
        assertSame(page, ImageProcessor.applyFilter(page, ImageFilter.ORIGINAL))
        // Grayscale keeps the luminance (0.213 R + 0.715 G + 0.072 B).
        assertPixel(ImageProcessor.applyFilter(page, ImageFilter.GRAYSCALE), 0, 0, 118, 118, 118)
        val bw = ImageProcessor.applyFilter(page, ImageFilter.BLACK_WHITE)
        // The orange body turns black, and the light 220 gray corner turns white.
        assertPixel(bw, 0, 0, 0, 0, 0)
        assertPixel(bw, 99, 99, 255, 255, 255)
        // Enhanced moves the channels apart on this pixel: red rises by 40, blue falls by 20, and
        // green is kept.
        assertPixel(ImageProcessor.applyFilter(page, ImageFilter.ENHANCED), 0, 0, 240, 100, 30)

        // Rects are fractions of the page. On 100 px, 0.2–0.5 × 0.2–0.6 covers x 20–50 and y
        // 20–60.
        val redacted = RedactionProcessor.applyRedactions(page, listOf(RectF(0.2f, 0.2f, 0.5f, 0.6f)))
        assertPixel(redacted, 30, 30, 0, 0, 0)
        // (49, 59) is the box's last pixel in both directions.
        assertPixel(redacted, 49, 59, 0, 0, 0)
        for ((x, y) in listOf(10 to 10, 60 to 30, 30 to 70)) assertPixel(redacted, x, y, 200, 100, 50)
        // Redaction does not draw on its input: the source page keeps its colour.
        assertPixel(page, 30, 30, 200, 100, 50)
    }

    /** The parallelogram rule for a missing corner, and A4 and Letter by their side ratios. */
    @Test
    fun quadInfersAMissingCornerAndDetectsPaperStandards() {
        val quad = DocumentQuad(Point2D(0f, 0f), Point2D(100f, 10f), Point2D(500f, 500f), Point2D(-10f, 150f))
        // Corner 2 is bottom-right. TR + BL − TL = (100 − 10 − 0, 10 + 150 − 0) = (90, 160).
        val parallelogram = quad.inferMissingCorner(2)
        assertEquals(Point2D(90f, 160f), parallelogram.bottomRight)
        // Corner 0 is rebuilt as TR + BL − BR = (100 − 10 − 90, 10 + 150 − 160) = (0, 0), so the
        // moved corner is replaced.
        assertEquals(Point2D(0f, 0f), parallelogram.copy(topLeft = Point2D(7f, 7f)).inferMissingCorner(0).topLeft)
        assertEquals(PaperStandard.A4, DocumentQuad.defaultFromSize(2100, 2970).detectPaperStandard())
        // Orientation does not matter: landscape A4 is still A4.
        assertEquals(PaperStandard.A4, DocumentQuad.defaultFromSize(2970, 2100).detectPaperStandard())
        // Letter is 8.5 × 11 in, a ratio of about 1.29. A4 is 210 × 297 mm, about 1.41.
        assertEquals(PaperStandard.LETTER, DocumentQuad.defaultFromSize(850, 1100).detectPaperStandard())
    }
}
