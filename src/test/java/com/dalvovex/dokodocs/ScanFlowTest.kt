package com.dalvovex.dokodocs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import org.apache.pdfbox.Loader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The scan flow through the app's own screens: camera or gallery, crop, review and export. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    /**
     * A new temporary folder for each test; cleanUp deletes it.
     */
    private val dir = Files.createTempDirectory("scan").toFile()

    /**
     * A square white PNG with a red top-left 100 px square, in the test's folder (square, so the
     * crop editor shows no "A4").
     */
    private fun png(name: String) = File(dir, name).apply {
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        Canvas(bitmap).drawRect(0f, 0f, 100f, 100f, Paint().apply { color = Color.RED })
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens the camera screen with Home's Scan button (its text is found in the unmerged tree). */
    private fun ComposeUiTest.openCamera() = runOnUiThread { onNodeWithText("Scan", useUnmergedTree = true).performClick() }

    /** Presses the camera screen's capture button. */
    private fun ComposeUiTest.capture() = runOnUiThread { onNodeWithContentDescription("Capture").performClick() }

    /** Forgets the camera frames and the test folder. */
    @After
    fun cleanUp() {
        System.clearProperty("camera.images")
        dir.deleteRecursively()
    }

    /**
     * Two single-mode captures, each cropped (the loupe shows the dragged corner), exported as A4:
     * the detail screen and the stored PDF.
     */
    @Test
    fun captureCropReviewAndExportStoresAnA4Pdf() {
        png("frame.png")
        // Here the property names the folder rather than a file; the folder holds frame.png.
        System.setProperty("camera.images", dir.path)
        runAppTest { activity ->
            passOnboarding()
            openCamera()
            waitForText("Single")
            capture()
            waitForText("Apply Perspective Crop")
            // The 420×900 scene's editor box is 380×640 at (20, 130): the page is drawn 380 px
            // wide from y 260, so its top-left corner (15, 15) shows at (39, 279).
            runOnUiThread { onRoot().performTouchInput { down(Offset(39f, 279f)); moveBy(Offset(15f, 15f)); moveBy(Offset(15f, 15f)) } }
            // Beside the bullseye the loupe shows the red corner, not the page's white middle.
            val loupe = runOnUiThread { onNodeWithContentDescription("Magnifier").captureToImage().toPixelMap() }
            // The sample is 10 px right of and below the loupe's centre.
            assertEquals(androidx.compose.ui.graphics.Color.Red, loupe[loupe.width / 2 + 10, loupe.height / 2 + 10])
            // The pointer is released only after the loupe has been checked.
            runOnUiThread { onRoot().performTouchInput { up() } }
            clickText("Apply Perspective Crop")
            waitForText("Page 1 of 1")
            clickText("Add page")
            waitForText("Single")
            capture()
            waitForText("Apply Perspective Crop")
            clickText("Apply Perspective Crop")
            waitForText("Page 1 of 2")
            clickText("Export")
            waitForText("Export PDF")
            // Letter is chosen first and A4 second. The page size check below then shows that the
            // last choice is the one used.
            clickText("Letter (8.5 × 11 in)")
            clickText("A4 (210 × 297 mm)")
            clickText("Export PDF")
            waitForText("Document Pages")
            val doc = DocumentRepository(activity).getAllDocuments().single()
            // The exported document is titled with its folder and today's date.
            assertEquals("General ${LocalDate.now()}", doc.title)
            waitForText(doc.title)
            Loader.loadPDF(File(doc.localPdfPath)).use { pdf ->
                assertEquals(2, pdf.numberOfPages)
                pdf.pages.forEach {
                    // A4 in PDF points: 210 mm and 297 mm at 72/25.4 points per mm give 595.28 ×
                    // 841.89.
                    assertEquals(595.28f, it.mediaBox.width, 0.01f)
                    assertEquals(841.89f, it.mediaBox.height, 0.01f)
                }
            }
        }
    }

    /**
     * Without frames a capture shows the error; one picked image in single mode opens the crop editor.
     * Review's "Add page" with a batch import returns to that same review, which keeps its page.
     */
    @Test
    fun cameraErrorIsShownAndGalleryImportInSingleModeOpensCropThenBatchReturnsToTheSameReview() {
        val image = png("picked.png")
        runAppTest { activity ->
            fun pick() = runOnUiThread {
                val shadow = shadowOf(activity)
                // Answers the gallery's pending activity-for-result with the picked PNG's file
                // URI.
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
            }
            passOnboarding()
            openCamera()
            waitForText("Gallery")
            // With camera.images unset, a capture has no frames to read and shows the camera
            // error.
            capture()
            waitForText("Camera: No camera available")
            clickText("Gallery")
            pick()
            // In single mode, one picked image goes straight to the crop editor.
            clickText("Apply Perspective Crop")
            clickText("Add page")
            // Leaves single mode, so the next gallery pick is a batch import.
            clickText("Single")
            clickText("Gallery")
            pick()
            // The batch import skips cropping and returns to the same review, which now holds both
            // pages.
            waitForText("Page 1 of 2")
            runOnUiThread { onNodeWithContentDescription("Next page").performClick() }
            clickText("Crop")
            clickText("Apply Perspective Crop")
            waitForText("Page 2 of 2")
            // Back leads to the camera, and from there home: no second review is on the stack.
            runOnUiThread { onNodeWithContentDescription("Back").performClick() }
            waitForText("2 pages")
            // Closing the camera leads home, and the unexported scan is not stored.
            runOnUiThread { onNodeWithContentDescription("Close").performClick() }
            waitForText("No documents yet")
        }
    }
}
