/*
 * Holds one tool entry's data: an id, title and description text, a vector icon and the icon's
 * color.
 */
package com.dalvovex.dokodocs.ui.tools

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ToolItem(
    val id: String,
    val title: String,
    val description: String,
    val icon: ImageVector,
    val iconColor: Color,
)
