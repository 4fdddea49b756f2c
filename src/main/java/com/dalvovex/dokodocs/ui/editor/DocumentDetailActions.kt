/*
 * Supplies the rename, share and delete buttons for a document's top bar. Each handler reads the
 * shared document state only when tapped, so share and delete do nothing while that state is null.
 */
package com.dalvovex.dokodocs.ui.editor

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.ui.home.sharePdf
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/**
 * Rename only sets the caller-owned flag to true; showing the dialog and resetting the flag are
 * left to whoever holds that state.
 */
@Composable
internal fun RowScope.DocumentDetailActions(
    context: Context,
    viewModel: MainViewModel,
    onNavigateBack: () -> Unit,
    showRenameDialogState: MutableState<Boolean>,
    documentState: MutableState<Document?>
) {
    // Rename
    IconButton(
        onClick = {
            showRenameDialogState.value = true
        },
        content = DocumentDetailIcons.renameIcon
    )
    // Share
    IconButton(
        onClick = {
            val doc = documentState.value
            if (doc != null) {
                context.sharePdf(doc.localPdfPath, doc.title)
            }
        },
        content = DocumentDetailIcons.shareIcon
    )
    // Delete and leave the screen
    IconButton(
        onClick = {
            val doc = documentState.value
            if (doc != null) {
                // onNavigateBack runs right after deleteDocument returns; nothing here waits on or
                // checks the outcome.
                viewModel.deleteDocument(doc)
                onNavigateBack()
            }
        },
        content = DocumentDetailIcons.deleteIcon
    )
}
