/*
 * Bundles one stroke's path with the color and width for drawing it.
 */
package com.dalvovex.dokodocs.ui.signature

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

data class DrawPathItem(
    val path: Path,
    val color: Color,
    val strokeWidth: Float
)
