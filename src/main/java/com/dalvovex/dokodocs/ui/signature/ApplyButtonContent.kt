/*
 * Shows an Apply button in a row once the signature, page bitmap, page and document have all
 * loaded. Tapping it hands those values, the signature's placement and size, and the other state
 * holders to applySignature on an IO coroutine. The class keeps only shared MutableState handles,
 * so the screen that owns them and the running job see the same values. isApplying is set before
 * the launch, which disables the button and swaps its icon and label for a spinner.
 */
package com.dalvovex.dokodocs.ui.signature

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each state holder is passed on as the object itself, not its current value, so applySignature
 * reads whatever offset, scale and size are current when it runs.
 */
internal class ApplyButtonContent(
    private val coroutineScope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val documentId: Long,
    private val context: Context,
    private val onSignatureApplied: () -> Unit,
    private val signatureBitmap: MutableState<Bitmap?>,
    private val pageBitmap: MutableState<Bitmap?>,
    private val pageEntity: MutableState<Page?>,
    private val document: MutableState<Document?>,
    private val isApplying: MutableState<Boolean>,
    private val containerSize: MutableState<IntSize>,
    private val sigScale: MutableFloatState,
    private val sigOffset: MutableState<Offset>,
) {
    /**
     * The RowScope receiver means this can only be called from inside a Row's content.
     */
    @Composable
    operator fun RowScope.invoke() {
        // The button only appears once everything needed for applying is loaded
        if (signatureBitmap.value != null && pageBitmap.value != null && pageEntity.value != null && document.value != null) {
            Button(
                onClick = {
                    isApplying.value = true
                    coroutineScope.launch(Dispatchers.IO) {
                        // Nothing in this class sets isApplying back to false. When the button
                        // re-enables depends on what applySignature does with isApplying and
                        // onSignatureApplied.
                        applySignature(
                            viewModel,
                            documentId,
                            context,
                            pageBitmap,
                            signatureBitmap,
                            pageEntity,
                            document,
                            containerSize,
                            sigScale,
                            sigOffset,
                            onSignatureApplied,
                            isApplying
                        )
                    }
                },
                modifier = Modifier.padding(end = 8.dp),
                enabled = !isApplying.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryLight)
            ) {
                if (isApplying.value) {
                    // While applying, a white spinner the same 18 dp size as the check icon
                    // replaces the icon and label.
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = Color.White
                    )
                } else {
                    // With no content description here, the Apply text is the button's only
                    // accessible label.
                    Icon(
                        Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    Text("Apply", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
