/*
 * Shows the document detail destination: it reads the document id from the back-stack entry and
 * gives the detail screen two callbacks, one that pops back and one that opens signature placement
 * for this document at the chosen page index.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvovex.dokodocs.ui.editor.DocumentDetailScreen
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

class DocumentDetailRouteContent(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing arguments bundle or a missing key gives 0L, so the screen always receives an
        // id.
        val documentId = backStackEntry.arguments?.getLong("documentId") ?: 0L
        val onBack: () -> Unit = { navController.popBackStack() }
        val onSignature: (Int) -> Unit = { pageIndex ->
            val route = Screen.SignaturePlacement.createRoute(documentId, pageIndex)
            navController.navigate(route)
        }
        DocumentDetailScreen(
            documentId = documentId,
            viewModel = mainViewModel,
            onNavigateBack = onBack,
            onNavigateToSign = onSignature,
        )
    }
}
