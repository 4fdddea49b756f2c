/*
 * Supplies the content of the onboarding destination. When OnboardingScreen reports completion, a
 * coroutine on the given scope marks onboarding done in the settings repository and then navigates
 * home.
 */
package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.onboarding.OnboardingScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnboardingComposable(
    private val coroutineScope: CoroutineScope,
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        OnboardingScreen(
            {
                // Persist completion first, then replace onboarding with home
                coroutineScope.launch {
                    // This runs before the navigate call in the same coroutine, so navigation
                    // starts only after it returns.
                    mainViewModel.settingsRepo.setOnboardingComplete()
                    navController.navigate(Screen.Home.route) {
                        // With inclusive set to true, the onboarding entry itself is removed as
                        // well, so pressing back from home cannot return to onboarding.
                        popUpTo(Screen.Onboarding.route) { inclusive = true }
                    }
                }
            },
        )
    }
}
