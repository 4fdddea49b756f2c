/*
 * Binds the scan review screen to navigation: back pops, crop editing and camera capture push
 * their routes, and a saved document opens its detail screen. Scan state lives in the shared
 * ScanViewModel.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.scan.ScanReviewScreen
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

class ScanReviewRouteContent(
    private val scanViewModel: ScanViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        currentEntry: NavBackStackEntry,
    ) {
        val onBack: () -> Unit = { navController.popBackStack() }
        // The Int from the review screen is passed unchanged into the crop editor route.
        val onCropEditor: (Int) -> Unit = {
            val route = Screen.CropEditor.createRoute(it)
            navController.navigate(route)
        }
        val onCameraScan: () -> Unit = { navController.navigate(Screen.CameraScan.route) }
        val onDocumentDetail: (Long) -> Unit = {
            val route = Screen.DocumentDetail.createRoute(it)
            navController.navigate(route) {
                // Home stays while the entries above it are popped, so back from detail returns to
                // Home, not to the review screen.
                popUpTo(Screen.Home.route)
            }
        }
        ScanReviewScreen(
            scanViewModel = scanViewModel,
            onBack = onBack,
            onCropEditor = onCropEditor,
            onCameraScan = onCameraScan,
            onDocumentDetail = onDocumentDetail,
        )
    }
}
