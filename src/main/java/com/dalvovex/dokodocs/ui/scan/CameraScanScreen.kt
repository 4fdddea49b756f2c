package com.dalvovex.dokodocs.ui.scan

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

@Composable
fun CameraScanScreen(viewModel: ScanViewModel, onNavigateBack: () -> Unit, onNavigateToCrop: (Int) -> Unit, onNavigateToReview: () -> Unit) {
    Text("Scan")
}
