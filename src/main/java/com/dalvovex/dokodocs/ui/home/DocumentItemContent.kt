/*
 * Renders one document row by index: it looks up the document and builds click, favorite, delete
 * and share handlers. Those handlers route to navigation by id, the view model and a PDF share on
 * the context, and are then passed to DocumentCard.
 */
package com.dalvovex.dokodocs.ui.home

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.dalvovex.dokodocs.core.calendar.DateFormatter
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.viewmodel.MainViewModel

internal class DocumentItemContent(
    private val documents:           List<Document>,
    private val dateFormatter:       DateFormatter,
    private val onNavigateToDocument: (Long) -> Unit,
    private val viewModel:           MainViewModel,
    private val context:             Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within documents; otherwise the list lookup throws
        // IndexOutOfBoundsException.
        val doc = documents[index]
        // Each handler is remembered against the values it captures and the document.
        val onClick     = remember(onNavigateToDocument, doc) { { onNavigateToDocument(doc.id) } }
        // remember compares keys with equals, so these handlers are rebuilt whenever doc compares
        // unequal to the previous one.
        val onFavorite  = remember(viewModel, doc)            { { viewModel.toggleFavorite(doc) } }
        val onDelete    = remember(viewModel, doc)            { { viewModel.deleteDocument(doc) } }
        val onShare     = remember(context, doc)              {
            { context.sharePdf(doc.localPdfPath, doc.title) }
        }
        // Arguments are positional, so their order must match DocumentCard's parameter order.
        DocumentCard(doc, dateFormatter, onClick, onFavorite, onDelete, onShare)
    }
}
