/*
 * Lists the view model's saved signatures as cards, each with a thumbnail, a name and a delete
 * button. Deleting goes through the view model, and its reload publishes the new list, so the card
 * disappears when the screen recomposes. The screen asks for a refresh when it opens so that the
 * list is current. The top-bar button only calls onDraw; drawing happens elsewhere.
 */
package com.dalvovex.dokodocs.ui.signature

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvovex.dokodocs.theme.AppleRed
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/** The saved signatures, each with a delete action, and a button that opens the drawing pad. */
@Composable
fun SignaturesScreen(viewModel: MainViewModel, onBack: () -> Unit, onDraw: () -> Unit) {
    // Recomposes whenever the view model publishes a new list.
    val signatures by viewModel.signatures.collectAsState()
    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition; the refresh reloads every list on the IO dispatcher.
    LaunchedEffect(Unit) { viewModel.refresh() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Signatures", fontWeight = FontWeight.Bold) },
                navigationIcon = { NavigateBackIcon(onBack) },
                actions = { TextButton(onClick = onDraw) { Text("New signature", color = PrimaryLight) } },
            )
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Also shown briefly before the first reload finishes, because the flow starts with an
            // empty list.
            if (signatures.isEmpty()) item { Text("No signatures yet", color = MaterialTheme.colorScheme.outline) }
            // Keying by id keeps each card tied to its signature when one above it is deleted.
            items(signatures, key = { it.id }) { sig ->
                Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                    // A fixed 100dp white area holds the thumbnail, so every card is the same
                    // height whatever the drawing's size.
                    Column(Modifier.fillMaxWidth().height(100.dp).background(Color.White).padding(8.dp)) {
                        with(SignatureThumbnail(sig)) { invoke() }
                    }
                    Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) lets the name take the free width and pushes the delete
                        // button to the end.
                        Text(sig.name, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                        // One tap deletes with no confirmation; the card goes away after the view
                        // model's reload.
                        IconButton(onClick = { viewModel.deleteSignature(sig) }) {
                            Icon(Icons.Default.Delete, contentDescription = "Delete signature", tint = AppleRed)
                        }
                    }
                }
            }
        }
    }
}
