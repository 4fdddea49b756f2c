/*
 * Shows a scrolling list of tool cards built from a fixed private list, with a title as its first
 * item. Each card shows an icon on a tinted tile, a title and a description. Tapping a card picks
 * one of the two callbacks by checking the tool's id. The screen holds no state of its own, so it
 * draws the same list every time.
 */
package com.dalvovex.dokodocs.ui.tools

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Draw
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvovex.dokodocs.theme.AppleIndigo
import com.dalvovex.dokodocs.theme.AppleOrange

/**
 * Each id must be unique because it keys the lazy list; it also decides which callback a tap
 * calls.
 */
private val tools = listOf(
    ToolItem("signatures", "Signatures", "Draw and keep signatures to stamp on pages", Icons.Default.Draw, AppleIndigo),
    ToolItem("qr", "QR Scanner", "Read a QR code with the camera", Icons.Default.QrCodeScanner, AppleOrange),
)

/** The tools tab: one card a tool; tapping one calls its callback. */
@Composable
fun ToolsScreen(onSignatures: () -> Unit, onQrScanner: () -> Unit) {
    LazyColumn(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The title is a list item, so it scrolls away together with the cards.
        item { Text("Tools", fontSize = 30.sp, fontWeight = FontWeight.Bold) }
        // Keyed by id, so the ids in the tools list must not repeat.
        items(tools, key = { it.id }) { tool ->
            Card(
                Modifier.fillMaxWidth().clickable { if (tool.id == "qr") onQrScanner() else onSignatures() },
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.size(40.dp).background(tool.iconColor.copy(alpha = 0.15f), RoundedCornerShape(10.dp)),
                        contentAlignment = Alignment.Center,
                    ) { Icon(tool.icon, contentDescription = null, tint = tool.iconColor) }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(tool.title, fontWeight = FontWeight.SemiBold)
                        Text(tool.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                    }
                }
            }
        }
    }
}
