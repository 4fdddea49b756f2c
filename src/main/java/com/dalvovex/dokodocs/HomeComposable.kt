/*
 * Supplies the content of the home destination: HomeScreen gets the MainViewModel plus two
 * callbacks. One resets the scan session and opens the camera scan route. The other opens the
 * detail route built from a document id.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.home.HomeScreen
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.viewmodel.MainViewModel
import com.dalvovex.dokodocs.viewmodel.ScanViewModel

class HomeComposable(
    private val mainViewModel: MainViewModel,
    private val scanViewModel: ScanViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        HomeScreen(
            mainViewModel,
            {
                // The session is cleared before the camera route is pushed, so the camera screen
                // always opens after the reset.
                scanViewModel.clearSession()
                navController.navigate(Screen.CameraScan.route)
            },
            { docId: Long -> navController.navigate(Screen.DocumentDetail.createRoute(docId)) },
        )
    }
}
