package com.dalvovex.dokodocs.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvovex.dokodocs.core.image.DocumentQuad
import com.dalvovex.dokodocs.core.image.ImageFilter
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.core.pdf.PageSizeFormat
import com.dalvovex.dokodocs.core.pdf.PdfGenerator
import com.dalvovex.dokodocs.core.pdf.PdfPageSource
import com.dalvovex.dokodocs.core.redact.RedactionProcessor
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.data.repository.DocumentRepository
import com.dalvovex.dokodocs.ui.scan.docTypeOptions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A captured page: the photo, the crop quad (null for the whole photo), the filter and the
 * redaction boxes, each a rectangle in fractions of the cropped page's width and height.
 */
data class ScannedPageItem(
    val bitmap: Bitmap,
    val quad: DocumentQuad? = null,
    val filter: ImageFilter = ImageFilter.ORIGINAL,
    val redactions: List<RectF> = emptyList(),
)

/**
 * The scan session: the pages captured or imported so far and the chosen document type, until
 * they are exported as one PDF document.
 */
class ScanViewModel(
    private val appContext: Context,
    private val documentRepo: DocumentRepository,
) : ViewModel() {
    private val _scannedPages = MutableStateFlow<List<ScannedPageItem>>(emptyList())
    val scannedPages: StateFlow<List<ScannedPageItem>> = _scannedPages.asStateFlow()

    /**
     * A session starts with the first document type option.
     */
    private val _selectedDocType = MutableStateFlow(docTypeOptions.first().id)
    val selectedDocType: StateFlow<String> = _selectedDocType.asStateFlow()

    fun selectDocType(id: String) {
        _selectedDocType.value = id
    }

    fun clearSession() {
        _scannedPages.value = emptyList()
    }

    fun addCapturedPage(bitmap: Bitmap) {
        // New pages go on the end; a page's index is its position in this list.
        _scannedPages.update { it + ScannedPageItem(bitmap) }
    }

    /**
     * update retries on contention, so two edits made at the same time are both kept. An index
     * outside the list matches no page and changes nothing.
     */
    private fun updatePage(index: Int, change: (ScannedPageItem) -> ScannedPageItem) {
        _scannedPages.update { pages -> pages.mapIndexed { i, p -> if (i == index) change(p) else p } }
    }

    fun updatePageQuad(index: Int, quad: DocumentQuad) = updatePage(index) { it.copy(quad = quad) }

    fun updatePageFilter(index: Int, filter: ImageFilter) = updatePage(index) { it.copy(filter = filter) }

    /**
     * Boxes add up in order; only clearRedactions removes them.
     */
    fun addRedaction(index: Int, box: RectF) = updatePage(index) { it.copy(redactions = it.redactions + box) }

    fun clearRedactions(index: Int) = updatePage(index) { it.copy(redactions = emptyList()) }

    /**
     * An index outside the list changes nothing. Pages after the removed one move down by one
     * index.
     */
    fun deletePage(index: Int) {
        _scannedPages.update { pages -> pages.filterIndexed { i, _ -> i != index } }
    }

    /**
     * Off the main thread: crops and redacts each page into an image file, writes the PDF (which
     * applies each page's filter), stores the document in the folder of the chosen type, clears
     * the session and hands the new id to onSaved on the main thread.
     */
    fun saveDocument(title: String, pageFormat: PageSizeFormat, onSaved: (Long) -> Unit) {
        // The pages and type are read before launching, so edits made after this call do not reach
        // the saved document.
        val pages = scannedPages.value
        val docType = selectedDocType.value
        viewModelScope.launch(Dispatchers.IO) {
            // Names the folder and also serves as the document's creation time.
            val stamp = System.currentTimeMillis()
            val dir = File(appContext.filesDir, "documents/doc_$stamp").apply { mkdirs() }
            val sources = pages.mapIndexed { i, page ->
                val cropped = page.quad?.let { ImageProcessor.warpPerspective(page.bitmap, it) } ?: page.bitmap
                // Redactions come after the crop because their boxes are fractions of the cropped
                // page.
                val redacted = RedactionProcessor.applyRedactions(cropped, page.redactions)
                // File names count from 1; pageIndex below counts from 0.
                val file = File(dir, "page_${i + 1}.jpg")
                ImageProcessor.saveBitmapToFile(redacted, file)
                // The JPEG holds the unfiltered image; the filter is passed along and applied when
                // the PDF is written.
                PdfPageSource(localImagePath = file.absolutePath, filter = page.filter, rotation = 0)
            }
            val pdf = File(dir, "document.pdf")
            PdfGenerator.generatePdf(appContext, sources, pdf, pageFormat)
            val document = Document(
                title = title,
                localPdfPath = pdf.absolutePath,
                createdAt = stamp,
                pageCount = sources.size,
                folderId = documentRepo.getFolderIdForType(docType),
            )
            // The pages go in in capture order, with pageIndex matching their position.
            val id = documentRepo.insertDocument(
                document,
                sources.mapIndexed { i, s ->
                    Page(documentId = 0, pageIndex = i, localImagePath = s.localImagePath, filter = s.filter, rotation = s.rotation)
                },
            )
            // The session is cleared before onSaved, so the screen opened by the callback finds no
            // leftover pages.
            withContext(Dispatchers.Main) {
                clearSession()
                onSaved(id)
            }
        }
    }
}
