package com.dalvovex.dokodocs

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.dalvovex.dokodocs.ui.navigation.Screen
import com.dalvovex.dokodocs.ui.signature.SignaturesScreen
import com.dalvovex.dokodocs.viewmodel.MainViewModel

/**
 * Navigation destination content for the signatures list: the NavHost's destination calls it with
 * its scope and back-stack entry, and it shows the list with back and "add" navigation.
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
        SignaturesScreen(
            mainViewModel,
            { navController.popBackStack() },
            { navController.navigate(Screen.SignatureDraw.route) },
        )
    }
}
