/*
 * Supplies the content of the tools destination: ToolsScreen gets two callbacks. They push the
 * signatures list route and the QR scanner route onto the back stack, leaving tools beneath them
 * to return to.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.tools.ToolsScreen

class ToolsComposable(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        ToolsScreen(
            { navController.navigate(Screen.SignaturesList.route) },
            { navController.navigate(Screen.QrScanner.route) },
        )
    }
}
