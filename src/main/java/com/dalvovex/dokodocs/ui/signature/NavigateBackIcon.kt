/*
 * Shows a back-arrow button that only forwards clicks to onNavigateBack, with "Back" as its
 * accessibility description.
 */
package com.dalvovex.dokodocs.ui.signature

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
fun NavigateBackIcon(onNavigateBack: () -> Unit) {
    IconButton(onClick = onNavigateBack) {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
    }
}
