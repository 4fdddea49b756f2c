/*
 * Tests the signatures tool and signature placement. The first test checks that an untouched pad
 * is refused. A drawn stroke must be saved as a PNG under filesDir/signatures, listed by name and
 * deleted. The second test places a stored signature on page 2 of a stored two-page document and
 * checks that a drag is clamped inside the page. Applying it must stamp only page 2's image and
 * rebuild the PDF. Finally it calls loadPageEffect directly with a page index past the end.
 */
package com.dalvovex.dokodocs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.bottomRight
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.lifecycle.ViewModelProvider
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.core.pdf.PdfGenerator
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.data.model.Signature
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import com.dalvovex.dokodocs.ui.signature.loadPageEffect
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SignatureTest {
    @Test
    fun drawSaveListDeleteAndEmptyPadRefused() = runAppTest { activity ->
        passOnboarding()
        clickText("Tools")
        clickText("Signatures")
        waitForText("No signatures yet")
        clickText("New signature")
        waitForText("Draw signature")
        clickText("Save")
        // Saving with nothing drawn shows the error, and the dialog stays on the pad.
        waitForText("Draw your signature first")
        runOnUiThread {
            // The name field carries the "Signature" label, and one swipe across the tagged pad
            // draws a single stroke.
            onNodeWithText("Signature").performTextReplacement("Alice")
            onNodeWithTag("signature pad").performTouchInput { swipe(Offset(40f, 60f), Offset(300f, 150f)) }
        }
        clickText("Save")
        awaitCondition { onAllNodesWithContentDescription("Delete signature").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Alice").assertExists()
        // The PNG keeps the black stroke on a transparent background.
        val png = BitmapFactory.decodeFile(File(activity.filesDir, "signatures").listFiles()!!.single().path)
        val pixels = IntArray(png.width * png.height).also { png.getPixels(it, 0, png.width, 0, 0, png.width, png.height) }
        assertTrue(Color.BLACK in pixels)
        // The corner pixel is away from the stroke, so it checks the background.
        assertEquals(Color.TRANSPARENT, png.getPixel(0, 0))
        runOnUiThread { onNodeWithContentDescription("Delete signature").performClick() }
        waitForText("No signatures yet")
    }

    @Test
    fun placeOnPageTwoThenApplyStampsItAndRebuildsPdf() = runAppTest { activity ->
        val dir = activity.filesDir
        val doc = storeDocument(activity, "Contract", "general", LocalDate.of(2024, 1, 1), pages = 2)
        val id = doc.id
        val repo = DocumentRepository(activity)
        val pages = repo.getPagesForDocumentSync(id)
        val pdf = File(doc.localPdfPath)
        // Bob's signature is a solid red 200×100 image, so stamped pixels stand out on the white
        // pages that storeDocument writes.
        val red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        ImageProcessor.saveBitmapToFile(red, File(dir, "bob.png"))
        repo.insertSignature(Signature(name = "Bob", imagePath = File(dir, "bob.png").path))
        // Page 1's bytes are kept, so the test can show that stamping page 2 leaves page 1
        // unchanged.
        val page1Before = File(pages[0].localImagePath).readBytes()

        passOnboarding()
        clickText("Contract")
        // There is one " Sign" node per page, and index 1 is the second page's.
        awaitCondition { onAllNodesWithText(" Sign").fetchSemanticsNodes().size == 2 }
        runOnUiThread { onAllNodesWithText(" Sign")[1].performClick() }
        waitForText("Bob")
        clickText("Bob")
        awaitCondition { onAllNodesWithText("Apply").fetchSemanticsNodes().isNotEmpty() }
        // Dragging far past the bottom-right edge stops at (width - 100, height - 60).
        runOnUiThread { onNodeWithContentDescription("Placed signature").performTouchInput { swipe(center, bottomRight + Offset(2000f, 2000f)) } }
        val box = onNodeWithContentDescription("Page").fetchSemanticsNode().boundsInRoot
        waitForIdle()
        val sig = onNodeWithContentDescription("Placed signature").fetchSemanticsNode().boundsInRoot
        // A 1 px tolerance absorbs rounding in the screen bounds.
        assertEquals(box.width - 100f, sig.left - box.left, 1f)
        assertEquals(box.height - 60f, sig.top - box.top, 1f)
        clickText("Apply")
        waitForText("Tap 'Sign'")

        val page2 = BitmapFactory.decodeFile(pages[1].localImagePath)
        // These scale factors map screen positions to image pixels. For example, a 380 px box over
        // the 210 px wide page image gives sx ≈ 0.55.
        val sx = page2.width / box.width
        val sy = page2.height / box.height
        val centreX = ((sig.center.x - box.left) * sx).toInt()
        val centreY = ((sig.center.y - box.top) * sy).toInt()
        assertEquals(Color.RED, page2.getPixel(centreX, centreY))
        // Points 4 image pixels left of and above the stamp's edges must still be white, so the
        // stamp does not spill past the placed box.
        assertEquals(Color.WHITE, page2.getPixel(((sig.left - box.left) * sx - 4).toInt(), ((sig.center.y - box.top) * sy).toInt()))
        assertEquals(Color.WHITE, page2.getPixel(((sig.center.x - box.left) * sx).toInt(), ((sig.top - box.top) * sy - 4).toInt()))
        assertEquals(Color.WHITE, page2.getPixel(5, 5))
        assertTrue(page1Before.contentEquals(File(pages[0].localImagePath).readBytes()))
        // The PDF is rebuilt with the stamp: its page 2, rendered, is red there too.
        val rendered = PdfGenerator.renderPdfPage(pdf, 1, page2.width)!!
        val stamped = rendered.getPixel(centreX, centreY)
        assertTrue(Color.red(stamped) > 200 && Color.green(stamped) < 60 && Color.blue(stamped) < 60)
        // The PDF must be rebuilt with the same page count, not with a page added.
        assertEquals(2, Loader.loadPDF(pdf).use { it.numberOfPages })

        // A page index past the last page falls back to the first page.
        val vm = ViewModelProvider.create(activity)[MainViewModel::class]
        val page = mutableStateOf<Page?>(null)
        val bitmap = mutableStateOf<Bitmap?>(null)
        // Index 7 is past the document's two pages, and the Document state starts out null.
        runBlocking { loadPageEffect(vm, id, 7, mutableStateOf<Document?>(null), page, bitmap) }
        assertEquals(0, page.value!!.pageIndex)
        // 210 is the width storeDocument gives every page image, so the first page's image was
        // loaded at full size.
        assertEquals(210, bitmap.value!!.width)
    }
}
