package com.dalvovex.dokodocs.ui.qr

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable


@Composable
fun QrScannerScreen(onBack: () -> Unit) {
    Text("QR Scanner")
}
