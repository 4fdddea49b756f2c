package com.dalvovex.dokodocs.core.redact

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/** Burns solid black boxes into a page image. */
object RedactionProcessor {
    /**
     * Returns a copy of the bitmap with each box filled; a box is given in fractions (0..1) of
     * the bitmap's width and height.
     */
    fun applyRedactions(bitmap: Bitmap, redactions: List<RectF>): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val paint = Paint().apply { color = Color.BLACK; style = Paint.Style.FILL }
        for (box in redactions) {
            canvas.drawRect(box.left * out.width, box.top * out.height, box.right * out.width, box.bottom * out.height, paint)
        }
        return out
    }
}
