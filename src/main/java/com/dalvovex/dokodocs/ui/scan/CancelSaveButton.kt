/*
 * Shows a Cancel text button that closes the save dialog by setting its shared visibility flag to
 * false.
 */
package com.dalvovex.dokodocs.ui.scan

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class CancelSaveButton(
    private val isSavingState: MutableState<Boolean>,
    private val showSaveDialogState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke() {
        // The button is left out while a save is running, so the dialog cannot be dismissed
        // mid-export.
        if (!isSavingState.value) {
            TextButton(
                onClick = { showSaveDialogState.value = false },
                content = { Text("Cancel") }
            )
        }
    }
}
