package com.dalvovex.dokodocs.core.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** The look a page is exported with. */
enum class ImageFilter(val displayName: String) {
    ORIGINAL("Original"),
    GRAYSCALE("Grayscale"),
    BLACK_WHITE("B&W"),
    ENHANCED("Enhanced"),
}

/** Decoding, saving, flattening and filtering page images on android.graphics. */
object ImageProcessor {
    private const val MESH = 16

    fun decodeBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    fun decodeBitmapFromUri(context: Context, uri: Uri): Bitmap? =
        try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }

    /** Writes a PNG when the file's name ends in .png, a JPEG otherwise. */
    fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        file.parentFile?.mkdirs()
        val png = file.name.endsWith(".png", ignoreCase = true)
        FileOutputStream(file).use {
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, if (png) 100 else 92, it)
        }
    }

    /**
     * Maps the quad onto an upright rectangle of its output size: one perspective transform, or
     * with isCurvedMesh a bilinear mesh, which follows each side in a straight line.
     */
    fun warpPerspective(bitmap: Bitmap, quad: DocumentQuad): Bitmap {
        val (w, h) = quad.outputSize()
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        if (quad.isCurvedMesh) {
            canvas.drawBitmapMesh(bitmap, MESH, MESH, meshVertices(bitmap, quad, w, h), 0, null, 0, paint)
        } else {
            val src = quad.corners.flatMap { listOf(it.x, it.y) }.toFloatArray()
            val dst = floatArrayOf(0f, 0f, w.toFloat(), 0f, w.toFloat(), h.toFloat(), 0f, h.toFloat())
            val matrix = Matrix().apply { setPolyToPoly(src, 0, dst, 0, 4) }
            canvas.drawBitmap(bitmap, matrix, paint)
        }
        return out
    }

    /**
     * drawBitmapMesh spreads an even grid over the source bitmap; each grid point goes to where
     * the bilinear quad map sends it, found by inverting that map with Newton's method.
     */
    private fun meshVertices(bitmap: Bitmap, quad: DocumentQuad, w: Int, h: Int): FloatArray {
        val (a, b, c, d) = quad.corners
        val verts = FloatArray((MESH + 1) * (MESH + 1) * 2)
        var k = 0
        for (j in 0..MESH) for (i in 0..MESH) {
            val sx = bitmap.width * i.toFloat() / MESH
            val sy = bitmap.height * j.toFloat() / MESH
            var u = 0.5f
            var v = 0.5f
            repeat(12) {
                val px = (1 - v) * ((1 - u) * a.x + u * b.x) + v * ((1 - u) * d.x + u * c.x) - sx
                val py = (1 - v) * ((1 - u) * a.y + u * b.y) + v * ((1 - u) * d.y + u * c.y) - sy
                val dux = (1 - v) * (b.x - a.x) + v * (c.x - d.x)
                val duy = (1 - v) * (b.y - a.y) + v * (c.y - d.y)
                val dvx = (1 - u) * (d.x - a.x) + u * (c.x - b.x)
                val dvy = (1 - u) * (d.y - a.y) + u * (c.y - b.y)
                val det = dux * dvy - duy * dvx
                if (det == 0f) return@repeat
                u -= (px * dvy - py * dvx) / det
                v -= (dux * py - duy * px) / det
            }
            verts[k++] = u * w
            verts[k++] = v * h
        }
        return verts
    }

    /** Returns the bitmap itself for ORIGINAL, else a filtered copy. */
    fun applyFilter(bitmap: Bitmap, filter: ImageFilter): Bitmap {
        val matrix = when (filter) {
            ImageFilter.ORIGINAL -> return bitmap
            ImageFilter.GRAYSCALE -> ColorMatrix().apply { setSaturation(0f) }
            ImageFilter.BLACK_WHITE -> luminanceMatrix(scale = 100f, offset = -128f * 100f)
            ImageFilter.ENHANCED -> ColorMatrix(
                floatArrayOf(
                    1.4f, 0f, 0f, 0f, -40f,
                    0f, 1.4f, 0f, 0f, -40f,
                    0f, 0f, 1.4f, 0f, -40f,
                    0f, 0f, 0f, 1f, 0f,
                ),
            )
        }
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        return out
    }

    /** Every colour channel becomes scale × luminance + offset: a steep scale thresholds at mid grey. */
    private fun luminanceMatrix(scale: Float, offset: Float): ColorMatrix {
        val r = 0.299f * scale
        val g = 0.587f * scale
        val b = 0.114f * scale
        return ColorMatrix(
            floatArrayOf(
                r, g, b, 0f, offset,
                r, g, b, 0f, offset,
                r, g, b, 0f, offset,
                0f, 0f, 0f, 1f, 0f,
            ),
        )
    }
}
