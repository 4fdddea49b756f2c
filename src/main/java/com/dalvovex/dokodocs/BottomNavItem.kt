package com.dalvovex.dokodocs

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight

/** One bottom-bar tab: its route, label and the icons for the unselected and selected states. */
data class BottomNavItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
)

internal fun NavItemIcon(selected: Boolean, item: BottomNavItem): @Composable () -> Unit = {
    Icon(if (selected) item.selectedIcon else item.icon, contentDescription = item.label)
}

internal fun NavItemLabel(item: BottomNavItem, selected: Boolean): @Composable () -> Unit = {
    Text(item.label, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
}
