/*
 * Shows one document as a top bar with its title, page count and actions, an info card, and a
 * two-column grid of page thumbnails, each with a sign action. All screen state lives in
 * remembered holders created here. A LaunchedEffect keyed on documentId hands those holders to
 * loadDocumentPages, and the body picks a spinner, a not-found message or the content from what it
 * writes. The rename and date dialogs save through the view model and then patch the local
 * document copy, so the screen updates without a reload. Helper composables get the holders
 * themselves, so they can open dialogs or change the document.
 */
package com.dalvovex.dokodocs.ui.editor

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.core.calendar.DualCalendarPickerDialog
import com.dalvovex.dokodocs.data.model.Document
import com.dalvovex.dokodocs.data.model.Page
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * onNavigateToSign gets the zero-based grid index of the tapped thumbnail, and its default does
 * nothing.
 */
@Composable
fun DocumentDetailScreen(
    documentId: Long,
    viewModel: MainViewModel,
    onNavigateBack: () -> Unit,
    onNavigateToSign: (pageIndex: Int) -> Unit = {}
) {
    val context = LocalContext.current
    // Null here covers both "not loaded yet" and "not found"; the body tells them apart with
    // isLoading.
    val document = remember { mutableStateOf<Document?>(null) }
    val pages = remember { mutableStateOf<List<Page>>(emptyList()) }
    // The page grid is built from this list alone.
    val pageThumbnails = remember { mutableStateOf<List<Bitmap>>(emptyList()) }
    // Starts true so the first frames show the spinner instead of "Document not found" while the
    // document is still null.
    val isLoading = remember { mutableStateOf(true) }
    // Set from DocumentDetailActions, which receives this holder, and cleared by the rename
    // dialog's buttons.
    val showRenameDialog = remember { mutableStateOf(false) }
    // Opened from the info card, which receives this holder, and closed by either dialog callback.
    val showDatePickerDialog = remember { mutableStateOf(false) }
    // Handed to the loader and bound to the rename field. Cancel does not reset it, so reopening
    // the dialog shows whatever was last typed.
    val newTitle = remember { mutableStateOf("") }
    val dateFormatter = viewModel.dateFormatter
    
    // Load document data using IO thread
    LaunchedEffect(documentId) {
        // The whole load, including rendering every thumbnail, runs off the main thread. The
        // spinner stays up until all bitmaps are ready, because isLoading is cleared only after
        // rendering.
        withContext(Dispatchers.IO) {
            // The loader gets the state holders themselves and writes its results straight into
            // them, and recomposition picks up each change. If documentId changes, Compose cancels
            // this run and starts a new one.
            loadDocumentPages(viewModel, documentId, document, newTitle, pages, pageThumbnails, isLoading)
        }
    }
    
    // Date picker dialog
    if (showDatePickerDialog.value && document.value != null) {
        // The !! is covered by the null check in the enclosing if, and createdAt is taken as epoch
        // milliseconds.
        val currentDate = Date(document.value!!.createdAt)
        // On a pick, the new date is saved through the view model, then the local copy gets
        // createdAt from the pick and updatedAt set to now, so the card shows the change at once.
        DualCalendarPickerDialog(
            initialDate = currentDate,
            useBs = true,
            onDateSelected = { newDate ->
                viewModel.updateDate(documentId, newDate)
                document.value = document.value?.copy(
                    createdAt = newDate.time,
                    updatedAt = System.currentTimeMillis()
                )
                showDatePickerDialog.value = false
            },
            onDismiss = { showDatePickerDialog.value = false }
        )
    }
    
    // Rename dialog
    if (showRenameDialog.value && document.value != null) {
        // Save does nothing for an empty or whitespace-only title such as "   ", and the dialog
        // stays open. Any other text is saved as typed, without trimming, to both the view model
        // and the local copy.
        AlertDialog(
            onDismissRequest = { showRenameDialog.value = false },
            confirmButton = { Button(onClick = { if (newTitle.value.isNotBlank()) { viewModel.updateTitle(documentId, newTitle.value); document.value = document.value?.copy(title = newTitle.value); showRenameDialog.value = false } }) { Text("Save") } },
            dismissButton = { TextButton(onClick = { showRenameDialog.value = false }) { Text("Cancel") } },
            title = { Text("Rename Document") },
            text = { OutlinedTextField(value = newTitle.value, onValueChange = { newTitle.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Title") }, singleLine = true, shape = RoundedCornerShape(12.dp)) }
        )
    }
    
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // Falls back to the placeholder whenever the document holder is null.
                        Text(
                            text = document.value?.title ?: "Loading...",
                            fontWeight = FontWeight.Bold
                        )
                        if (document.value != null) {
                            // Only exactly 1 uses the singular, so 0 shows as "0 pages". This
                            // count comes from pageCount on the document, not from the loaded page
                            // list.
                            Text(
                                text = "${document.value!!.pageCount} ${if (document.value!!.pageCount == 1) "page" else "pages"}",
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // Leaves through the caller's onNavigateBack and does not touch any state
                        // here.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    DocumentDetailActions(
                        context = context,
                        viewModel = viewModel,
                        onNavigateBack = onNavigateBack,
                        showRenameDialogState = showRenameDialog,
                        documentState = document
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { padding ->
        val doc = document.value
        // Loading is checked first, so a null document during the load shows the spinner. Only
        // once isLoading is false does null lead to the not-found branch.
        if (isLoading.value) {
            Box(Modifier.fillMaxSize().padding(padding), Alignment.Center) {
                CircularProgressIndicator(color = PrimaryLight)
            }
        } else if (doc == null) {
            // Reached when loading has finished and the document holder is still null.
            Box(Modifier.fillMaxSize().padding(padding), Alignment.Center) {
                Text("Document not found")
            }
        } else {
            // The Scaffold insets come first, so the background starts below the top bar. The
            // inner 16dp padding comes after the background, so it is filled with the background
            // colour.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(MaterialTheme.colorScheme.background)
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Document info card
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
                ) {
                    // Receives the date picker flag so the card can open the date dialog defined
                    // above.
                    DocumentPageCardContent(doc, dateFormatter, showDatePickerDialog)
                }
                
                Spacer(modifier = Modifier.height(16.dp))
                
                // SpaceBetween pushes the heading to the left edge and the hint to the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Document Pages",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        "Tap 'Sign' to stamp signature",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                
                Spacer(modifier = Modifier.height(10.dp))
                
                // Document pages grid
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(bottom = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The list is read inside the grid content, so a new thumbnail list written by
                    // the loader rebuilds the items.
                    val thumbs = pageThumbnails.value
                    // The index passed to onNavigateToSign and used for the page number counts
                    // thumbnails, one for each page of the PDF, blank where a page failed to render.
                    itemsIndexed(thumbs) { index, bitmap ->
                        DocumentPageItem(
                            pageBitmap = bitmap,
                            pageNumber = index + 1,
                            onSignClick = { onNavigateToSign(index) }
                        )
                    }
                }
            }
        }
    }
}
