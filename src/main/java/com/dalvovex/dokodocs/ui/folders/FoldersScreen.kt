package com.dalvovex.dokodocs.ui.folders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/** The folders tab: every folder with its document count; choosing one calls onFolderSelected. */
@Composable
fun FoldersScreen(viewModel: MainViewModel, onFolderSelected: (Long) -> Unit) {
    val folders by viewModel.folders.collectAsState()
    val documents by viewModel.documents.collectAsState()
    LaunchedEffect(Unit) { viewModel.refresh() }
    LazyColumn(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item { Text("My Folders", fontSize = 30.sp, fontWeight = FontWeight.Bold) }
        items(folders, key = { it.id }) { folder ->
            val count = documents.count { it.folderId == folder.id }
            Card(
                Modifier.fillMaxWidth().clickable { onFolderSelected(folder.id) },
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Folder, contentDescription = null, tint = PrimaryLight)
                    Spacer(Modifier.width(12.dp))
                    Text(folder.name, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                    Text("$count ${if (count == 1) "document" else "documents"}", color = MaterialTheme.colorScheme.outline)
                }
            }
        }
    }
}
