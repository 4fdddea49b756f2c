/*
 * Loads a document and its pages from the repository into the caller's Compose states, then
 * renders page thumbnails from the stored PDF. isLoadingState is cleared on each normal return.
 */
package com.dalvovex.dokodocs.ui.editor

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.dalvovex.dokodocs.core.pdf.PdfGenerator
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import java.io.File

internal suspend fun loadDocumentPages(
    viewModel: MainViewModel,
    documentId: Long,
    documentState: MutableState<Document?>,
    newTitleState: MutableState<String>,
    pagesState: MutableState<List<Page>>,
    pageThumbnailsState: MutableState<List<Bitmap>>,
    isLoadingState: MutableState<Boolean>
) {
    val doc = viewModel.documentRepo.getDocumentById(documentId)
    documentState.value = doc
    // A missing document stops here and leaves documentState null, so the title falls back and the
    // actions ignore taps.
    if (doc == null) {
        isLoadingState.value = false
        return
    }
    
    newTitleState.value = doc.title
    pagesState.value = viewModel.documentRepo.getPagesForDocumentSync(documentId)
    
    val file = File(doc.localPdfPath)
    // If the PDF file is gone, the title and pages stay loaded but no thumbnails are produced.
    if (!file.exists()) {
        isLoadingState.value = false
        return
    }

    // Render a thumbnail for every page; a page that fails to render keeps its place as a blank
    // A4-shaped thumbnail, so thumbnail indices stay page indices.
    val thumbnails = mutableListOf<Bitmap>()
    // The loop runs to doc.pageCount rather than the page list's size, so thumbnails and pages
    // differ in length if those disagree.
    for (i in 0 until doc.pageCount) {
        thumbnails.add(PdfGenerator.renderPdfPage(file, i, 400) ?: Bitmap.createBitmap(400, 566, Bitmap.Config.ARGB_8888))
    }
    pageThumbnailsState.value = thumbnails
    isLoadingState.value = false
}
