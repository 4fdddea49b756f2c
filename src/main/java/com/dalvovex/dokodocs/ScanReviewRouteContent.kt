package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.scan.ScanReviewScreen
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

/**
 * Wires the scan review screen's callbacks to navigation routes.
 */
class ScanReviewRouteContent(
    private val scanViewModel: ScanViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        currentEntry: NavBackStackEntry,
    ) {
        val scanViewModelA = scanViewModel
        val navControllerA = navController
        val onBack: () -> Unit = { navControllerA.popBackStack() }
        // The Int is passed to Screen.CropEditor.createRoute to build the crop editor route.
        val onCropEditor: (Int) -> Unit = {
            val route = Screen.CropEditor.createRoute(it)
            navControllerA.navigate(route)
        }
        val onCameraScan: () -> Unit = { navControllerA.navigate(Screen.CameraScan.route) }
        // Popping to Home (not inclusive) drops the scan screens, so Back from the new document
        // returns to Home.
        val onDocumentDetail: (Long) -> Unit = {
            val route = Screen.DocumentDetail.createRoute(it)
            navControllerA.navigate(route) {
                popUpTo(Screen.Home.route)
            }
        }
        ScanReviewScreen(
            scanViewModel = scanViewModelA,
            onBack = onBack,
            onCropEditor = onCropEditor,
            onCameraScan = onCameraScan,
            onDocumentDetail = onDocumentDetail,
        )
    }
}
