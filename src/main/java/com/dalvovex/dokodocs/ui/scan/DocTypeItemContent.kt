/*
 * Renders one selectable document-type chip for a lazy list row. The index picks the option to
 * draw. The option's id is compared with the selected-type state, and that result sets the chip's
 * background, the label's colour and the label's weight. Tapping the chip runs the handler that
 * docTypeClick builds from the view model and the option.
 */
package com.dalvovex.dokodocs.ui.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

class DocTypeItemContent(
    private val items: List<DocTypeOption>,
    private val viewModel: ScanViewModel,
    private val selectedDocType: State<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws.
        val type = items[index]
        // Reading the state's value here makes the chip recompose whenever the selected type
        // changes, so only the matching chip shows as selected.
        val isSel = selectedDocType.value == type.id
        // Click handler is kept across recompositions for the same view model and option.
        val onClick = remember(viewModel, type) { docTypeClick(viewModel, type) }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(if (isSel) PrimaryLight else Color.White.copy(0.15f))
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = type.label,
                color = if (isSel) Color.White else Color.White.copy(0.8f),
                fontSize = 12.sp,
                fontWeight = if (isSel) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
