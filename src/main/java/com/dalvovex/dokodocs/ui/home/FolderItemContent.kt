/*
 * Renders one folder as a filter chip by index. Selection comes from comparing the shared
 * selectedFolderId state with the folder's id, and clicks go to a remembered FolderSelectAction
 * built from the view model, folder and that state.
 */
package com.dalvovex.dokodocs.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.dalvovex.dokodocs.data.model.Folder
import com.dalvovex.dokodocs.viewmodel.MainViewModel

internal class FolderItemContent(
    private val folders:        List<Folder>,
    private val viewModel:      MainViewModel,
    private val selectedFolderId: State<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val folder     = folders[index]
        // Reading value during composition makes this chip recompose when the selection changes.
        // For example, a state of 5 and a folder id of 5 gives selected.
        val isSelected = selectedFolderId.value == folder.id
        // Click handler is remembered per view model, selection state and folder.
        val toggleFolder = remember(viewModel, selectedFolderId, folder) {
            FolderSelectAction(viewModel = viewModel, folder = folder,
                selectedFolderId = selectedFolderId)
        }
        FilterChip(
            selected    = isSelected,
            onClick     = toggleFolder,
            label       = { FolderLabel(folder = folder) },
            leadingIcon = { FolderSelectedIcon(folder = folder, selectedFolderId = selectedFolderId) },
            shape       = RoundedCornerShape(10.dp),
        )
    }
}
