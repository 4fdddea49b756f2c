// Stand-in for a CameraX camera controller: the camera is a device and is not rebuilt here. Its
// frames come from image files named by the system property `camera.images` (an image file, or a
// folder whose images are taken in name order, cycling). With nothing named, a capture fails.
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class LifecycleCameraController(@Suppress("UNUSED_PARAMETER") context: Context) {
    /**
     * This calls back at once on the caller's thread. CameraX delivers an ImageProxy through an
     * executor.
     */
    fun takePicture(onImageCaptured: (Bitmap) -> Unit, onError: (Exception) -> Unit) {
        val frame = try {
            nextFrame()
        } catch (e: IOException) {
            onError(e)
            return
        }
        onImageCaptured(frame)
    }

    private fun nextFrame(): Bitmap {
        val named = System.getProperty("camera.images")?.takeIf { it.isNotBlank() }
            ?: throw IOException("No camera available")
        val source = File(named)
        val files = if (source.isDirectory) {
            source.listFiles { f -> f.isFile && f.extension.lowercase() in IMAGE_TYPES }.orEmpty().sortedBy { it.name }
        } else {
            listOf(source).filter { it.isFile }
        }
        if (files.isEmpty()) throw IOException("No camera frames in $named")
        val file = files[Math.floorMod(captures.getAndIncrement(), files.size)]
        return BitmapFactory.decodeFile(file.absolutePath) ?: throw IOException("Unreadable frame ${file.name}")
    }

    private companion object {
        val IMAGE_TYPES = setOf("png", "jpg", "jpeg", "webp", "bmp")
        val captures = AtomicInteger()
    }
}
