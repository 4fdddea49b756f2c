package com.dalvovex.dokodocs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.InternalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.unit.Density
import androidx.compose.ui.test.runInternalSkikoComposeUiTest
import kotlinx.coroutines.test.StandardTestDispatcher
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.core.pdf.PageSizeFormat
import com.dalvovex.dokodocs.core.pdf.PdfGenerator
import com.dalvovex.dokodocs.core.pdf.PdfPageSource
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric

/**
 * Runs MainActivity and hosts its content in a Compose test scene whose effects are queued and run
 * on the UI thread, as in the app's window (the default unconfined dispatcher would resume them
 * on whichever thread finished the awaited work).
 */
@OptIn(ExperimentalTestApi::class, InternalComposeUiApi::class, InternalTestApi::class)
fun runAppTest(block: ComposeUiTest.(MainActivity) -> Unit) =
    runInternalSkikoComposeUiTest(420, 900, Density(1f), EmptyCoroutineContext, null, StandardTestDispatcher()) {
    // The scene is 420×900 at density 1, so dp equal pixels; ScanFlowTest's touch offsets rely on
    // this. setup() takes the activity through create, start and resume.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The !! fails the test if MainActivity has not provided its content by the time setup()
    // returns.
    setContent { activity.content!!() }
    block(activity)
}

/**
 * Waits until the condition holds, checking every 50 ms of real time. Compose's waitUntil cannot
 * time out here: Robolectric's clock stands still for the code it loads.
 */
fun awaitCondition(what: String = "the condition", timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    // With the default 10 000 ms timeout, this makes 200 checks. The sleeps are real, since the
    // test clock does not advance.
    repeat((timeoutMillis / 50).toInt()) {
        if (condition()) return
        Thread.sleep(50)
    }
    // One last check after the final sleep, so a condition met right at the deadline still passes.
    if (!condition()) throw AssertionError("Timed out waiting for $what")
}

/** Waits until some node shows the text (substring). */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.waitForText(text: String, timeoutMillis: Long = 10_000) =
    awaitCondition("\"$text\"", timeoutMillis) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/**
 * Clicks the node showing the text once it shows. Input is sent from the UI thread, as the window sends it:
 * navigation and lifecycles accept changes only there.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.clickText(text: String, substring: Boolean = false) {
    waitForText(text)
    runOnUiThread { onNodeWithText(text, substring).performClick() }
}

/** Completes onboarding and waits for the home tab. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.passOnboarding() {
    waitForText("Get started")
    clickText("Get started")
    waitForText("Documents")
}

/** Noon of the day in the host's zone, as epoch millis. */
fun noonOf(date: LocalDate): Long = date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

/** Stores a document of white pages (lossless PNGs), with their PDF, in the folder of docType. */
fun storeDocument(context: Context, title: String, docType: String, date: LocalDate, pages: Int = 1): Document {
    // use closes the repository even when storing throws.
    DocumentRepository(context).use { repo -> return storeDocument(repo, context, title, docType, date, pages) }
}

private fun storeDocument(repo: DocumentRepository, context: Context, title: String, docType: String, date: LocalDate, pages: Int): Document {
    // Files go under stored/<title>, so documents with equal titles share a folder and write the
    // same file names.
    val dir = File(context.filesDir, "stored/$title").apply { mkdirs() }
    val sources = (1..pages).map { i ->
        val file = File(dir, "page_$i.png")
        // 210×297 px has A4's side ratio.
        ImageProcessor.saveBitmapToFile(Bitmap.createBitmap(210, 297, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }, file)
        PdfPageSource(file.absolutePath)
    }
    val pdf = File(dir, "document.pdf")
    PdfGenerator.generatePdf(context, sources, pdf, PageSizeFormat.A4)
    // createdAt is noon in the host's zone, and reading it back in that zone gives the same date.
    val doc = Document(title = title, localPdfPath = pdf.absolutePath, createdAt = noonOf(date), pageCount = pages, folderId = repo.getFolderIdForType(docType))
    val id = repo.insertDocument(doc, sources.mapIndexed { i, s -> Page(documentId = 0, pageIndex = i, localImagePath = s.localImagePath) })
    // The returned Document carries the id that insertDocument gave the stored row.
    return doc.copy(id = id)
}
