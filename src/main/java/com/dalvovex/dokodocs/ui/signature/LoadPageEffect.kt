/*
 * Fetches the document and its pages from the repository, then picks the requested page and
 * decodes its image. Each result is written into its Compose state as soon as it is known, filling
 * the page and document state that applySignature later requires.
 */
package com.dalvovex.dokodocs.ui.signature

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.viewmodel.MainViewModel

suspend fun loadPageEffect(
    viewModel: MainViewModel,
    documentId: Long,
    pageIndex: Int,
    documentState: MutableState<Document?>,
    pageEntityState: MutableState<Page?>,
    pageBitmapState: MutableState<Bitmap?>
) {
    val doc = viewModel.documentRepo.getDocumentById(documentId)
    documentState.value = doc

    val pages = viewModel.documentRepo.getPagesForDocumentSync(documentId)
    // Fall back to the first page when the requested index is out of range
    val page = pages.getOrNull(pageIndex) ?: pages.firstOrNull()
    pageEntityState.value = page

    // When the document has no pages, page is null and the bitmap state keeps its previous value.
    if (page != null) {
        pageBitmapState.value = ImageProcessor.decodeBitmap(page.localImagePath)
    }
}
