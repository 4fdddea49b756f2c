package com.dalvovex.dokodocs.ui.scan

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import com.dalvovex.dokodocs.core.image.ImageProcessor
import com.dalvovex.dokodocs.viewmodel.ScanViewModel
import com.dalvovex.dokodocs.viewmodel.ScannedPageItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Decodes every URI into a page, then routes to crop or review; an empty list still navigates to
 * review.
 */
internal suspend fun importGalleryUris(
    uris: List<Uri>,
    context: Context,
    viewModel: ScanViewModel,
    isBatchMode: State<Boolean>,
    onNavigateToCrop: (Int) -> Unit,
    scannedPages: State<List<ScannedPageItem>>,
    onNavigateToReview: () -> Unit
) {
    uris.forEach { uri ->
        val bitmap = ImageProcessor.decodeBitmapFromUri(context, uri)
        // URIs that fail to decode are skipped silently, so fewer pages than URIs may be added.
        if (bitmap != null) viewModel.addCapturedPage(bitmap)
    }
    // In single-capture mode (not batch), send the user to crop before review.
    if (!isBatchMode.value && uris.size == 1) {
        // Crop receives the new page's zero-based index, the last of the view model's pages.
        CoroutineScope(Dispatchers.Main).launch {
            onNavigateToCrop(viewModel.scannedPages.value.lastIndex)
        }
    } else {
        CoroutineScope(Dispatchers.Main).launch {
            onNavigateToReview()
        }
    }
}
