/*
 * Drives the home and detail screens over documents written straight into the repository with
 * storeDocument. The first test checks newest-first order by on-screen position. It counts Share
 * buttons, one per listed document, to check filtering by folder chip and by the Folders tab. It
 * then checks that the favourite star reaches the repository and survives a tab switch, and that
 * Share sends the PDF. The second test checks the detail page's page count and thumbnails, that
 * rename refuses a blank title, and that delete removes the row, the PDF and every page image.
 */
package com.dalvovex.dokodocs

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class HomeDocumentsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The repository is opened lazily, so it is created only when a test first reads from it.
     */
    private val repo by lazy { DocumentRepository(context) }

    @Test
    fun homeListsNewestFirstFiltersByFolderFavoritesAndShares() {
        // The dates are a month apart, so newest-first order is unambiguous. Each docType is
        // mapped to a folder through getFolderIdForType.
        storeDocument(context, "Alpha receipt", "receipt", LocalDate.of(2024, 1, 1))
        storeDocument(context, "Beta invoice", "invoice", LocalDate.of(2024, 2, 1))
        val gamma = storeDocument(context, "Gamma receipt", "receipt", LocalDate.of(2024, 3, 1))
        runAppTest { activity ->
            passOnboarding()
            waitForText("Gamma receipt")
            // This gives a title node's top edge in root coordinates; a smaller value means higher
            // on screen.
            val top = { title: String -> onNodeWithText(title).fetchSemanticsNode().boundsInRoot.top }
            assertTrue(top("Gamma receipt") < top("Beta invoice") && top("Beta invoice") < top("Alpha receipt"))

            // A chip filters to its folder; tapping the selected chip again clears the filter.
            clickText("Receipts")
            // Two receipts are stored, so the receipt filter must leave exactly two Share buttons.
            awaitCondition { onAllNodesWithContentDescription("Share").fetchSemanticsNodes().size == 2 }
            onNodeWithText("Beta invoice").assertDoesNotExist()
            // Tapping the chip that is already selected clears the filter, so the invoice shows
            // again.
            clickText("Receipts")
            waitForText("Beta invoice")

            // The folders tab filters home to the chosen folder.
            clickText("Folders")
            waitForText("My Folders")
            clickText("Invoices")
            waitForText("Documents")
            // Only Beta invoice is in Invoices, which leaves a single Share button.
            awaitCondition { onAllNodesWithContentDescription("Share").fetchSemanticsNodes().size == 1 }
            onNodeWithText("Gamma receipt").assertDoesNotExist()
            // Tapping Invoices again clears the folder filter, so the receipts come back.
            clickText("Invoices")
            waitForText("Gamma receipt")

            // The newest document's star; it stays after leaving home and coming back.
            runOnUiThread { onAllNodesWithContentDescription("Favorite")[0].performClick() }
            awaitCondition { repo.getDocumentById(gamma.id)!!.isFavorite }
            clickText("Tools")
            clickText("Home")
            // After Tools and back, home is built again, and exactly one Unfavorite must show, for
            // Gamma.
            awaitCondition { onAllNodesWithContentDescription("Unfavorite").fetchSemanticsNodes().size == 1 }

            runOnUiThread { onAllNodesWithContentDescription("Share")[0].performClick() }
            // Share starts a chooser, which Robolectric records; the SEND intent is carried inside
            // it as EXTRA_INTENT.
            val chooser = shadowOf(activity).nextStartedActivity
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("application/pdf", send.type)
            assertEquals("Gamma receipt", send.getStringExtra(Intent.EXTRA_SUBJECT))
            // The stream URI's path is "/files" followed by the PDF's file path, so removing that
            // prefix must give localPdfPath.
            assertEquals(gamma.localPdfPath, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.path!!.removePrefix("/files"))
        }
    }

    @Test
    fun detailShowsPagesRenamesAndDeletesWithFiles() {
        val doc = storeDocument(context, "Lease", "general", LocalDate.of(2024, 5, 1), pages = 2)
        val pageFiles = repo.getPagesForDocumentSync(doc.id).map { File(it.localImagePath) }
        runAppTest {
            passOnboarding()
            clickText("Lease")
            waitForText("2 pages")
            // Each page thumbnail has the description "Page N", so "Page 2" proves both pages were
            // drawn.
            awaitCondition { onAllNodesWithContentDescription("Page 2").fetchSemanticsNodes().isNotEmpty() }

            // A blank title is refused: the dialog stays open.
            runOnUiThread { onNodeWithContentDescription("Rename").performClick() }
            waitForText("Rename Document")
            // The only node with a set-text action is the rename field, and clearing it leaves a
            // blank title.
            runOnUiThread { onNode(hasSetTextAction()).performTextClearance() }
            clickText("Save")
            // waitForIdle lets the Save click settle before the checks that the dialog stayed open
            // and the stored title is still "Lease".
            waitForIdle()
            onNodeWithText("Rename Document").assertExists()
            assertEquals("Lease", repo.getDocumentById(doc.id)!!.title)
            // The field is empty, so this input makes the title exactly "Tax 2026".
            runOnUiThread { onNode(hasSetTextAction()).performTextInput("Tax 2026") }
            clickText("Save")
            awaitCondition { onAllNodesWithText("Rename Document").fetchSemanticsNodes().isEmpty() }
            waitForText("Tax 2026")
            assertEquals("Tax 2026", repo.getDocumentById(doc.id)!!.title)

            // Going back and reopening from the list checks that the list shows the new title too.
            runOnUiThread { onNodeWithContentDescription("Back").performClick() }
            waitForText("Tax 2026")
            clickText("Tax 2026")
            waitForText("2 pages")
            runOnUiThread { onNodeWithContentDescription("Delete").performClick() }
            // Delete returns to an empty home, and the row, the PDF and both page images must all
            // be gone.
            waitForText("No documents yet")
            awaitCondition { repo.getDocumentById(doc.id) == null }
            assertFalse(File(doc.localPdfPath).exists())
            assertTrue(pageFiles.none { it.exists() })
        }
    }
}
