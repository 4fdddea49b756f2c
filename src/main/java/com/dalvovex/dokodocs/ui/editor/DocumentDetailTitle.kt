/*
 * Shows the current document's title as one semibold line, cut with an ellipsis when too long.
 */
package com.dalvovex.dokodocs.ui.editor

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.dalvovex.dokodocs.data.model.Document

@Composable
internal fun DocumentDetailTitle(documentState: MutableState<Document?>) {
    // While the document state is null, because it is not loaded yet or not found, the generic
    // label "Document" is shown.
    Text(
        text = documentState.value?.title ?: "Document",
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.titleMedium
    )
}
