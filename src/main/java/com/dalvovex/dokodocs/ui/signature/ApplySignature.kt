/*
 * Draws the user's signature onto a page image, saves it over that page's image file, then
 * rebuilds the document's PDF from all its pages. It reads the page, signature, page entity and
 * document from Compose state, so these must be loaded first. On-screen position and scale are
 * converted from container pixels to page-bitmap pixels. At the end it clears isApplying and calls
 * onSignatureApplied on the main thread.
 */
package com.dalvovex.dokodocs.ui.signature

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.core.pdf.PdfGenerator
import com.dalvovex.dokodocs.core.pdf.PdfPageSource
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.viewmodel.MainViewModel

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applySignature(
    viewModel: MainViewModel,
    documentId: Long,
    context: Context,
    pageBitmapState: MutableState<Bitmap?>,
    signatureBitmapState: MutableState<Bitmap?>,
    pageEntityState: MutableState<Page?>,
    documentState: MutableState<Document?>,
    containerSize: MutableState<IntSize>,
    sigScale: MutableFloatState,
    sigOffset: MutableState<Offset>,
    onSignatureApplied: () -> Unit,
    isApplying: MutableState<Boolean>
) {
    // Each !! throws a NullPointerException if that state is still null, so call this only after
    // the page, document and signature have loaded.
    val pageBitmap = pageBitmapState.value!!
    val sigBitmap = signatureBitmapState.value!!
    val page = pageEntityState.value!!
    val document = documentState.value!!

    // Render signature onto page bitmap
    val resultBitmap = pageBitmap.copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(resultBitmap)
    // This is the ratio of bitmap pixels to on-screen container pixels per axis. For example, a
    // 2000-px-wide page shown 1000 px wide gives 2.0.
    val scaleFactorX = pageBitmap.width.toFloat() / containerSize.value.width
    val scaleFactorY = pageBitmap.height.toFloat() / containerSize.value.height

    // The preview shows the signature at 0.4 of its native size times the user's scale, and that
    // size is mapped to page pixels. For example, a 500-px-wide signature at scale 1.5 with factor
    // 2.0 becomes 500 × 0.4 × 1.5 × 2 = 600 px.
    val sigRenderW = sigBitmap.width * 0.4f * sigScale.floatValue * scaleFactorX
    val sigRenderH = sigBitmap.height * 0.4f * sigScale.floatValue * scaleFactorY
    val sigRenderX = sigOffset.value.x * scaleFactorX
    val sigRenderY = sigOffset.value.y * scaleFactorY

    // The offset is the signature's top-left corner, so the rectangle extends right and down from
    // it.
    val dstRect = RectF(
        sigRenderX,
        sigRenderY,
        sigRenderX + sigRenderW,
        sigRenderY + sigRenderH
    )

    // A null source rectangle stretches the whole signature into dstRect, and the filter flag
    // smooths the resampling.
    canvas.drawBitmap(
        sigBitmap, null, dstRect,
        Paint(Paint.FILTER_BITMAP_FLAG)
    )

    // Save modified bitmap back to page file
    ImageProcessor.saveBitmapToFile(
        resultBitmap,
        File(page.localImagePath)
    )

    // Regenerate PDF
    val allPages = viewModel.documentRepo.getPagesForDocumentSync(documentId)
    // Every page is listed with its filter and rotation, because the whole PDF is regenerated and
    // overwrites the document's PDF file.
    val pageSources = allPages.map { p ->
        PdfPageSource(
            localImagePath = p.localImagePath,
            filter = p.filter,
            rotation = p.rotation
        )
    }
    PdfGenerator.generatePdf(context, pageSources, File(document.localPdfPath))

    // Compose state writes and the callback are switched to the main dispatcher.
    withContext(Dispatchers.Main) {
        isApplying.value = false
        onSignatureApplied()
    }
}
