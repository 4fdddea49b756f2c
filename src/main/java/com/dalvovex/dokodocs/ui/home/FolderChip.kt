package com.dalvovex.dokodocs.ui.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.dalvovex.dokodocs.data.model.Folder
import com.dalvovex.dokodocs.viewmodel.MainViewModel

@Composable
internal fun FolderLabel(folder: Folder) {
    Text(folder.name)
}

/** The check on the selected folder's chip; nothing on the others. */
@Composable
internal fun FolderSelectedIcon(folder: Folder, selectedFolderId: State<Long?>) {
    if (selectedFolderId.value == folder.id) {
        Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(FilterChipDefaults.IconSize))
    }
}

/** Selects the folder, or clears the filter when it is the selected one. */
internal class FolderSelectAction(
    private val viewModel: MainViewModel,
    private val folder: Folder,
    private val selectedFolderId: State<Long?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setSelectedFolder(if (selectedFolderId.value == folder.id) null else folder.id)
    }
}
