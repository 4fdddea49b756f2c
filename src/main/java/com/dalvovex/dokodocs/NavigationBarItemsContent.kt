package com.dalvovex.dokodocs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dalvovex.dokodocs.theme.PrimaryLight
import com.dalvovex.dokodocs.ui.navigation.Screen

/**
 * Builds one bottom-bar item per entry in bottomNavItems, in list order, for the given row scope.
 */
internal class NavigationBarItemsContent(
    private val bottomNavItems: List<BottomNavItem>,
    private val currentRoute: String?,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        rowScope: RowScope,
    ) {
        for (item in bottomNavItems) {
            // An item is selected only when the current route equals its route exactly; a null
            // current route selects none.
            val selected = currentRoute == item.route
            rowScope.NavigationBarItem(
                selected = selected,
                onClick = {
                    // Keep one copy of each tab on the back stack and restore its saved state
                    navController.navigate(item.route) {
                        // Popping to Home, the tabs' root (the graph's start destination, the splash,
                        // is gone by then), keeps back-stack depth bounded no matter how often tabs
                        // are switched.
                        popUpTo(Screen.Home.route) {
                            saveState = true
                        }
                        // Avoids stacking a second copy when the already-selected tab is tapped
                        // again.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon =
                    NavItemIcon(
                        selected,
                        item,
                    ),
                label =
                    NavItemLabel(
                        item = item,
                        selected = selected,
                    ),
                colors =
                    NavigationBarItemDefaults.colors(
                        selectedIconColor = PrimaryLight,
                        selectedTextColor = PrimaryLight,
                        indicatorColor = PrimaryLight.copy(0.12f),
                        unselectedIconColor = MaterialTheme.colorScheme.outline,
                        unselectedTextColor = MaterialTheme.colorScheme.outline,
                    ),
            )
        }
    }
}
