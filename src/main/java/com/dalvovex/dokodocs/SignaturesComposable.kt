package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.signature.SignaturesScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/**
 * Navigation destination content for the signatures list, implemented as the lambda type a
 * composable destination expects: scope, back-stack entry, composer and change flags.
 */
class SignaturesComposable(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The changed flags are passed as 0, so the screen never skips recomposition based on the
        // caller's flags.
        SignaturesScreen(
            mainViewModel,
            { navController.popBackStack() },
            { navController.navigate(Screen.SignatureDraw.route) },
        )
    }
}
