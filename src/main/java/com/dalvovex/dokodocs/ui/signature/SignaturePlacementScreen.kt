package com.dalvovex.dokodocs.ui.signature

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dalvovex.dokodocs.viewmodel.MainViewModel

@Composable
fun SignaturePlacementScreen(documentId: Long, pageIndex: Int, mainViewModel: MainViewModel, onBack: () -> Unit, onDone: () -> Unit) {
    Text("Place signature")
}
