package com.dalvovex.dokodocs.ui.folders

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dalvovex.dokodocs.viewmodel.MainViewModel

@Composable
fun FoldersScreen(viewModel: MainViewModel, onFolderSelected: (Long) -> Unit) {
    Text("My Folders")
}
