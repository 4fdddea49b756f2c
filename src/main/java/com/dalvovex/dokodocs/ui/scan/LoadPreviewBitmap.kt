/*
 * Builds one scanned page's preview by applying its edits in a fixed order: a perspective warp to
 * the stored quad, then the chosen filter, then redactions. The result is written into the given
 * state.
 */
package com.dalvovex.dokodocs.ui.scan

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.core.redact.RedactionProcessor
import com.dalvovex.dokodocs.viewmodel.ScannedPageItem

internal suspend fun loadPreviewBitmap(
    currentPage: ScannedPageItem,
    previewBitmap: MutableState<Bitmap?>
) {
    val warped = if (currentPage.quad != null) {
        ImageProcessor.warpPerspective(currentPage.bitmap, currentPage.quad)
    } else {
        currentPage.bitmap
    }
    val filtered = ImageProcessor.applyFilter(warped, currentPage.filter)
    // With an empty redaction list, the filtered bitmap is published unchanged.
    val redacted = if (currentPage.redactions.isNotEmpty()) {
        RedactionProcessor.applyRedactions(filtered, currentPage.redactions)
    } else {
        filtered
    }
    previewBitmap.value = redacted
}
