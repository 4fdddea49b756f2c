// Stand-in for Android Compose's Bitmap.asImageBitmap(), which the desktop build lacks: it copies the
// android.graphics.Bitmap's pixels into a Skia bitmap that desktop Compose draws.
package androidx.compose.ui.graphics

import android.graphics.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.jetbrains.skia.Bitmap as SkiaBitmap

/**
 * A copy: later Bitmap edits don't show, unlike Android.
 */
fun Bitmap.asImageBitmap(): ImageBitmap {
    val pixels = IntArray(width * height)
    // getPixels gives unpremultiplied ARGB ints: little-endian bytes B, G, R, A, which is Skia's N32.
    getPixels(pixels, 0, width, 0, 0, width, height)
    val bytes = ByteBuffer.allocate(pixels.size * 4).order(ByteOrder.LITTLE_ENDIAN)
    bytes.asIntBuffer().put(pixels)
    val skia = SkiaBitmap()
    skia.allocPixels(ImageInfo(width, height, ColorType.N32, ColorAlphaType.UNPREMUL))
    skia.installPixels(bytes.array())
    skia.setImmutable()
    return skia.asComposeImageBitmap()
}
