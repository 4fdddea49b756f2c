package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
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
private class SignaturesComposable(
    private val mainViewModel: MainViewModel,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // The changed flags are passed as 0, so the screen never skips recomposition based on the
        // caller's flags.
        SignaturesScreen(
            mainViewModel,
            { navController.popBackStack() },
            { navController.navigate(Screen.SignatureDraw.route) },
            composer,
            0,
        )
    }
}
