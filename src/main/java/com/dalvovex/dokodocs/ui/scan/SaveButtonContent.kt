/*
 * Shows the save dialog's export button, which starts a save through the view model using the
 * current title and page format. The saving flag drives both whether the button is enabled and
 * what it shows. The completion callback clears the flag, closes the dialog and passes the saved
 * document's id on.
 */
package com.dalvovex.dokodocs.ui.scan

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.core.pdf.PageSizeFormat
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

internal class SaveButtonContent(
    private val viewModel: ScanViewModel,
    private val onDocumentSaved: (Long) -> Unit,
    private val isSavingState: MutableState<Boolean>,
    private val docTitleState: MutableState<String>,
    private val selectedPageFormatState: MutableState<PageSizeFormat>,
    private val showSaveDialogState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        val enabled = !isSavingState.value
        val colors = ButtonDefaults.buttonColors(
            containerColor = PrimaryLight
        )
        // Setting the saving flag before calling saveDocument disables the button on the next
        // recomposition, which keeps a second tap from starting a duplicate save.
        Button(
            onClick = {
                isSavingState.value = true
                viewModel.saveDocument(
                    title = docTitleState.value,
                    pageFormat = selectedPageFormatState.value
                ) { savedId ->
                    isSavingState.value = false
                    // The dialog flag is already false by the time onDocumentSaved receives the
                    // id.
                    showSaveDialogState.value = false
                    onDocumentSaved(savedId)
                }
            },
            enabled = enabled,
            colors = colors
        ) {
            // While saving, a 20dp white spinner replaces the label. The button is disabled at
            // that point, so it uses the default disabled colors rather than PrimaryLight.
            if (isSavingState.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White)
            } else {
                Text("Export PDF", fontWeight = FontWeight.Bold)
            }
        }
    }
}
