package com.dalvovex.dokodocs.ui.scan

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.LifecycleCameraController
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.theme.AppleRed
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.theme.SurfaceDark
import com.dalvovex.dokodocs.viewmodel.ScanViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The camera screen: a dark viewfinder, the document-type chips, capture, gallery import and the
 * batch/single toggle. In single mode each new page goes straight to the crop editor.
 */
@Composable
fun CameraScanScreen(viewModel: ScanViewModel, onNavigateBack: () -> Unit, onNavigateToCrop: (Int) -> Unit, onNavigateToReview: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val camera = remember { LifecycleCameraController(context) }
    val scannedPages = viewModel.scannedPages.collectAsState()
    val selectedDocType = viewModel.selectedDocType.collectAsState()
    val isBatchMode = remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        scope.launch(Dispatchers.IO) {
            importGalleryUris(uris, context, viewModel, isBatchMode, onNavigateToCrop, scannedPages, onNavigateToReview)
        }
    }
    val capture = {
        camera.takePicture(
            onImageCaptured = { bitmap ->
                error = null
                viewModel.addCapturedPage(bitmap)
                if (!isBatchMode.value) onNavigateToCrop(viewModel.scannedPages.value.lastIndex)
            },
            onError = { e -> error = "Camera: ${e.message}" },
        )
    }
    val count = scannedPages.value.size

    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onNavigateBack) { Icon(Icons.Default.Close, "Close", tint = Color.White) }
            Text("$count ${if (count == 1) "page" else "pages"}", color = Color.White, fontWeight = FontWeight.SemiBold)
            FilterChip(
                selected = isBatchMode.value,
                onClick = { isBatchMode.value = !isBatchMode.value },
                label = { Text(if (isBatchMode.value) "Batch" else "Single") },
                colors = FilterChipDefaults.filterChipColors(
                    labelColor = Color.White,
                    selectedContainerColor = PrimaryLight,
                    selectedLabelColor = Color.White,
                ),
            )
        }
        // No live preview here: the viewfinder is a dark frame with a hint.
        Box(
            Modifier.weight(1f).fillMaxWidth().padding(16.dp).clip(RoundedCornerShape(16.dp)).background(SurfaceDark),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Fit the document inside the frame", color = Color.White.copy(0.7f), fontSize = 14.sp)
                error?.let { Text(it, color = AppleRed, fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp)) }
            }
        }
        LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val keyAt = ItemKeyAt({ (it as DocTypeOption).id }, docTypeOptions)
            items(docTypeOptions.size, key = { keyAt(it)!! }, contentType = ItemContentTypeAt(ItemsDefaultKey, docTypeOptions)) { index ->
                DocTypeItemContent(docTypeOptions, viewModel, selectedDocType)(this, index)
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                Modifier.clip(RoundedCornerShape(12.dp)).clickable { gallery.launch("image/*") }.padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(Icons.Default.PhotoLibrary, null, tint = Color.White)
                Text("Gallery", color = Color.White, fontSize = 12.sp)
            }
            IconButton(onClick = capture, modifier = Modifier.size(72.dp).clip(CircleShape).background(Color.White)) {
                Icon(Icons.Default.CameraAlt, "Capture", tint = PrimaryLight, modifier = Modifier.size(32.dp))
            }
            Button(
                onClick = onNavigateToReview,
                enabled = count > 0,
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryLight),
            ) { Text("Done") }
        }
    }
}
