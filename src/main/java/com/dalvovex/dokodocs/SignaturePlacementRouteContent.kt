/*
 * Shows signature placement for a document page taken from the back-stack arguments. Back and done
 * only pop the stack, and the screen itself receives the shared MainViewModel.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvovex.dokodocs.ui.signature.SignaturePlacementScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

class SignaturePlacementRouteContent(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Missing arguments fall back to document 0 and page 0.
        val documentId = backStackEntry.arguments?.getLong("documentId") ?: 0L
        val pageIndex = backStackEntry.arguments?.getInt("pageIndex") ?: 0
        val onBack: () -> Unit = { navController.popBackStack() }
        // Done pops like back, returning to the previous entry, which is document detail when this
        // screen is reached through its sign action.
        val onDone: () -> Unit = { navController.popBackStack() }
        SignaturePlacementScreen(
            documentId = documentId,
            pageIndex = pageIndex,
            mainViewModel = mainViewModel,
            onBack = onBack,
            onDone = onDone,
        )
    }
}
