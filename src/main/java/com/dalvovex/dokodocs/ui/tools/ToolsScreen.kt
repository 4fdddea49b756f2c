package com.dalvovex.dokodocs.ui.tools

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable


@Composable
fun ToolsScreen(onSignatures: () -> Unit, onQrScanner: () -> Unit) {
    Text("QR Scanner")
}
