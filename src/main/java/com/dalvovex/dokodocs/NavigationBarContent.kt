/*
 * Draws the bottom bar at a fixed 68dp height with a transparent, unelevated container, and fills
 * it with items from NavigationBarItemsContent run inside the bar's row scope.
 */
package com.dalvovex.dokodocs

import androidx.compose.foundation.layout.height
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

internal class NavigationBarContent(
    private val bottomNavItems: List<BottomNavItem>,
    private val currentRoute: String?,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        // The content lambda creates the item renderer and calls it with its RowScope receiver,
        // this.
        NavigationBar(
            modifier = Modifier.height(68.dp),
            containerColor = Color.Transparent,
            tonalElevation = 0.dp,
            content = { NavigationBarItemsContent(bottomNavItems, currentRoute, navController)(this) },
        )
    }
}
