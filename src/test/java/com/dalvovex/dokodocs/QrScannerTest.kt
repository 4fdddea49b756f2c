/*
 * Checks the QR scanner tool, which takes its camera frames from the image file named by the
 * camera.images system property. A frame holding an encoded QR code must show its text, and Copy
 * must put that text on the clipboard. The property is then pointed at a blank frame, and "Scan
 * again" must report that no code was found.
 */
package com.dalvovex.dokodocs

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class QrScannerTest {
    @After
    fun clearCamera() {
        // The property is cleared so that frames set here do not reach the camera in later tests.
        System.clearProperty("camera.images")
    }

    @Test
    fun frameWithCodeGivesItsTextAndFrameWithoutSaysNoneFound() = runAppTest { activity ->
        val text = "https://example.com/doko?id=42"
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // Each true cell of the 240×240 matrix becomes a black pixel and each false cell a white
        // one.
        for (x in 0 until 240) for (y in 0 until 240) qr.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val qrFile = File(activity.filesDir, "qr.png").also { ImageProcessor.saveBitmapToFile(qr, it) }
        val blankFile = File(activity.filesDir, "blank.png")
        ImageProcessor.saveBitmapToFile(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }, blankFile)
        // The property is set before the scanner screen opens, so its first capture reads the QR
        // file.
        System.setProperty("camera.images", qrFile.path)

        passOnboarding()
        clickText("Tools")
        clickText("QR Scanner")
        waitForText(text)
        clickText("Copy")
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text)
        // The property is switched before "Scan again", so the next capture reads the blank frame.
        System.setProperty("camera.images", blankFile.path)
        clickText("Scan again")
        waitForText("No QR code found")
    }
}
