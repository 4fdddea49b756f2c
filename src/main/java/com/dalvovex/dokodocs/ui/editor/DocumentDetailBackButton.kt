/*
 * Draws the back-arrow icon button, which calls onNavigateBack directly when tapped.
 */
package com.dalvovex.dokodocs.ui.editor

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun DocumentDetailBackButton(onNavigateBack: () -> Unit) {
    IconButton(
        onClick = onNavigateBack,
        content = DocumentDetailIcons.backIcon
    )
}
