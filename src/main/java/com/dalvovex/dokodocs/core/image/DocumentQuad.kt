package com.dalvovex.dokodocs.core.image

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/** A point in bitmap pixels. */
data class Point2D(val x: Float, val y: Float)

/** How the quad's corners were found: detected, estimated, or placed by hand. */
enum class DetectionConfidence { HIGH, ESTIMATED, MANUAL }

/** Paper standards by their long-to-short side ratio. */
enum class PaperStandard(val displayName: String, val ratio: Float) {
    A4("A4 (210 × 297 mm)", 1.4142f),
    LETTER("US Letter (8.5 × 11 in)", 1.2941f),
    LEGAL("US Legal (8.5 × 14 in)", 1.6471f),
    ID_CARD("ID Card (85.6 × 54 mm)", 1.5858f),
    RECEIPT("Receipt", 2.8f),
}

/**
 * The four corners of a document in a photo, in bitmap pixels, clockwise from the top left.
 * isCurvedMesh asks the warp to follow a bilinear mesh rather than one perspective transform.
 */
data class DocumentQuad(
    val topLeft: Point2D,
    val topRight: Point2D,
    val bottomRight: Point2D,
    val bottomLeft: Point2D,
    val confidence: DetectionConfidence = DetectionConfidence.ESTIMATED,
    val isCurvedMesh: Boolean = false,
) {
    val corners: List<Point2D> get() = listOf(topLeft, topRight, bottomRight, bottomLeft)

    /** Width and height of the flattened page: the longer of each pair of opposite sides. */
    fun outputSize(): Pair<Int, Int> {
        val w = max(dist(topLeft, topRight), dist(bottomLeft, bottomRight))
        val h = max(dist(topLeft, bottomLeft), dist(topRight, bottomRight))
        return Pair(max(1, w.toInt()), max(1, h.toInt()))
    }

    /** The paper standard whose side ratio is nearest to this quad's. */
    fun detectPaperStandard(): PaperStandard {
        val (w, h) = outputSize()
        val ratio = max(w, h).toFloat() / min(w, h)
        return PaperStandard.entries.minBy { abs(it.ratio - ratio) }
    }

    /**
     * Places corner [index] (0 top left, 1 top right, 2 bottom right, 3 bottom left) so that the
     * quad becomes a parallelogram with the other three: it is the sum of its two neighbours less
     * the opposite corner.
     */
    fun inferMissingCorner(index: Int): DocumentQuad {
        val c = corners
        val prev = c[(index + 3) % 4]
        val next = c[(index + 1) % 4]
        val opposite = c[(index + 2) % 4]
        val inferred = Point2D(prev.x + next.x - opposite.x, prev.y + next.y - opposite.y)
        val confidence = DetectionConfidence.ESTIMATED
        return when (index) {
            0 -> copy(topLeft = inferred, confidence = confidence)
            1 -> copy(topRight = inferred, confidence = confidence)
            2 -> copy(bottomRight = inferred, confidence = confidence)
            else -> copy(bottomLeft = inferred, confidence = confidence)
        }
    }

    companion object {
        /** A quad inset 5% from each edge of a w × h bitmap, for the user to adjust. */
        fun defaultFromSize(width: Int, height: Int): DocumentQuad {
            val dx = width * 0.05f
            val dy = height * 0.05f
            return DocumentQuad(
                Point2D(dx, dy),
                Point2D(width - dx, dy),
                Point2D(width - dx, height - dy),
                Point2D(dx, height - dy),
            )
        }

        private fun dist(a: Point2D, b: Point2D) = hypot(a.x - b.x, a.y - b.y)
    }
}
