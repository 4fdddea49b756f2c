package com.dalvovex.dokodocs.ui.qr

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import androidx.camera.view.LifecycleCameraController
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.theme.AppleRed
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.ui.signature.NavigateBackIcon
import com.google.zxing.BinaryBitmap
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Takes a camera frame and reads the QR code in it; scans once when the screen opens. */
@Composable
fun QrScannerScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val camera = remember { LifecycleCameraController(context) }
    val scope = rememberCoroutineScope()
    var text by remember { mutableStateOf<String?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    val scan: () -> Unit = {
        text = null
        message = null
        scope.launch(Dispatchers.IO) {
            camera.takePicture(
                onImageCaptured = { frame -> text = decodeQr(frame).also { if (it == null) message = "No QR code found" } },
                onError = { e -> message = e.message ?: "Camera error" },
            )
        }
    }
    LaunchedEffect(Unit) { scan() }
    Scaffold(
        topBar = { TopAppBar(title = { Text("QR Scanner", fontWeight = FontWeight.Bold) }, navigationIcon = { NavigateBackIcon(onBack) }) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Box(Modifier.weight(1f).fillMaxWidth().background(Color.Black, RoundedCornerShape(16.dp)), Alignment.Center) {
                Box(Modifier.size(220.dp).border(3.dp, Color.White, RoundedCornerShape(16.dp)))
            }
            text?.let { Text(it, fontWeight = FontWeight.SemiBold) }
            message?.let { Text(it, color = AppleRed) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                text?.let { found ->
                    OutlinedButton(onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("QR code", found))
                    }) { Text("Copy") }
                }
                Button(onClick = scan, colors = ButtonDefaults.buttonColors(containerColor = PrimaryLight)) {
                    Text(if (text == null) "Scan" else "Scan again")
                }
            }
        }
    }
}

/** Reads a QR code from the bitmap with ZXing; null when none can be read. */
private fun decodeQr(bitmap: Bitmap): String? {
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
    return try {
        QRCodeReader().decode(image).text
    } catch (e: ReaderException) {
        null
    }
}
