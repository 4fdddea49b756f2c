/*
 * Shows the splash and, when it reports that it has finished, replaces it with Home or Onboarding
 * depending on the stored onboarding flag.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.onboarding.SplashScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

class SplashRouteContent(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        SplashScreen(onSplashFinished = { navigateFromSplash(mainViewModel, navController) })
    }

    private fun navigateFromSplash(
        mainViewModel: MainViewModel,
        navController: NavHostController,
    ) {
        // The settings value is read once, at the moment the splash finishes, and is not observed.
        val destination =
            if (mainViewModel.settings.value.onboardingComplete) {
                Screen.Home.route
            } else {
                Screen.Onboarding.route
            }
        navController.navigate(destination) {
            popUpTo(Screen.Splash.route) {
                // Inclusive pops Splash itself, so back from the next screen does not show the
                // splash again.
                inclusive = true
            }
        }
    }
}
