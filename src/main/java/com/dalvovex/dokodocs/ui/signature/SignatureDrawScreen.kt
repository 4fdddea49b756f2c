package com.dalvovex.dokodocs.ui.signature

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dalvovex.dokodocs.viewmodel.MainViewModel

@Composable
fun SignatureDrawScreen(viewModel: MainViewModel, onBack: () -> Unit) {
    Text("Draw signature")
}
